/*
 * Rejects a move into an inactive state while any child folio of this folio is still active. When
 * the target state is inactive, performAction walks the folio's relationships, keeps those of
 * stereotype parent_child whose source is this folio, and looks up each child among the related
 * folios by id. The first child whose state is not inactive stops the action with an
 * ActionHandlerException naming that child and the target state.
 */
package com.ibm.cf.folio.handler;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.List;
import java.util.logging.Logger;

public class CheckChildrenInactiveActionHandler implements IActionHandler {
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"IBM Corp.\n\n"; //$NON-NLS-1$

	private static final String CLS = CheckChildrenInactiveActionHandler.class.getName();

	private static Logger _logger = Logger.getLogger(CheckChildrenInactiveActionHandler.class.getPackage().getName());

	public void performAction(IActionHandlerInput input)  throws ActionHandlerException {
		final String METHOD_NAME = "performAction"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { input.getFolio(), input.getRelatedFolios(), input.getActionProperties(), input.getTargetState() });
		
		// The check runs only for a move into an inactive state; any other target, or a null
		// target state or folio, passes straight through.
		if(input.getTargetState()!=null&&input.getTargetState().isInactive()&&input.getFolio()!=null){
			List<Relationship> relationships = input.getFolio().getRelationships();
			if(relationships!=null){
				for(Relationship r:relationships){
					// In a parent_child relationship the source is the parent and the target is
					// the child, so matching the source id selects this folio's children.
					if(r.getType().getStereotype().equals("parent_child")&&r.getSourceFolioId().equals(input.getFolio().getId())){//this folio is the parent //$NON-NLS-1$
						Folio child = getFolioById(r.getTargetFolioId(),input.getRelatedFolios());
						State childState = child.getState();
						if(!childState.isInactive()){//the child is not inactive
							// The reason code becomes a localized message with the child id and
							// target state name as its arguments.
							DAOInputException exception = new DAOInputException(CFReason.ACTION_HANDLER_CHILDREN_NOT_INACTIVE
									, new Object[] { child.getId(), input.getTargetState().getName()});
							throw new ActionHandlerException(exception.getLocalizedMessage(), exception.getCause());
									
						}
					}
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME, input.getFolio());
	}
	
	/**
	 * Linear search of the related folios by id; returns the first match, or null when no folio
	 * has that id.
	 */
	private Folio getFolioById(Long id,List<Folio> folios){
		for(Folio f:folios){
			if(f.getId().equals(id))return f;
		}
		return null;
	}
}

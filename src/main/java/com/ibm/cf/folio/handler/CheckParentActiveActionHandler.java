/*
 * Rejects a move into a non-inactive state while this folio's parent is inactive, mirroring the
 * children check for the opposite direction. For such a target, performAction walks the folio's
 * relationships, keeps those of stereotype parent_child whose target is this folio, and finds each
 * parent among the related folios by id. The first inactive parent stops the action with an
 * ActionHandlerException naming the parent and the target state.
 */
package com.ibm.cf.folio.handler;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.List;
import java.util.logging.Logger;

public class CheckParentActiveActionHandler implements IActionHandler {
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"IBM Corp.\n\n"; //$NON-NLS-1$

	private static final String CLS = CheckParentActiveActionHandler.class.getName();

	private static Logger _logger = Logger.getLogger(CheckParentActiveActionHandler.class.getPackage().getName());


	@Override
	public void performAction(IActionHandlerInput input)  throws ActionHandlerException {
		final String METHOD_NAME = "performAction"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { input.getFolio(), input.getRelatedFolios(), input.getActionProperties(), input.getTargetState() });
		
		// A null target state or folio, or a target that is inactive, skips the check entirely.
		if(input.getTargetState()!=null&&!input.getTargetState().isInactive()&&input.getFolio()!=null){//the target is not inactive.  we're checking to ensure the parent is active
			List<Relationship> relationships = input.getFolio().getRelationships();
			if(relationships!=null){
				for(Relationship r:relationships){
					// Matching the target id picks relationships in which this folio is the child,
					// so the source id is its parent.
					if(r.getType().getStereotype().equals("parent_child")&&r.getTargetFolioId().equals(input.getFolio().getId())){//this folio is the child //$NON-NLS-1$
						Folio parent = getFolioById(r.getSourceFolioId(),input.getRelatedFolios());
						// Despite its name, childState holds the parent's state here.
						State childState = parent.getState();
						if(childState.isInactive()){//the parent is inactive
							// The message arguments are the parent's id and the name of the state
							// the folio is moving to.
							DAOInputException exception = new DAOInputException(CFReason.ACTION_HANDLER_PARENT_NOT_ACTIVE
									, new Object[] { parent.getId(), input.getTargetState().getName()});
							throw new ActionHandlerException(exception.getLocalizedMessage(), exception.getCause());
						}
					}
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME, input.getFolio());
	}
	/**
	 * Returns the first related folio with the given id, or null when none matches.
	 */
	private Folio getFolioById(Long id,List<Folio> folios){
		for(Folio f:folios){
			if(f.getId().equals(id))return f;
		}
		return null;
	}
}

package com.ibm.cf.folio.handler;

import com.ibm.cf.dao.folio.pojo.Property;

import java.util.logging.Logger;

/**
 * Sets the folio's assignee from the first user property whose type stereotype is "assignee".
 * Every call writes an assignee, either that value or the NUL-character marker.
 */
public class AssigneeActionHandler implements IActionHandler {
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"IBM Corp.\n\n"; //$NON-NLS-1$

	private static final String CLS = AssigneeActionHandler.class.getName();

	private static Logger _logger = Logger.getLogger(AssigneeActionHandler.class.getPackage().getName());

    /** Stereotype for the assignee property type */
    private static final String PROPERTY_STEREOTYPE_ASSIGNEE = "assignee"; //$NON-NLS-1$

	@Override
	public void performAction(IActionHandlerInput input) {
		final String METHOD_NAME = "performAction"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { input.getFolio(), input.getRelatedFolios(), input.getActionProperties(), input.getTargetState() });

		// Identify the userID value to set in the folio.  This is gathered from the user properties
		// provided with the action input.
		boolean assigneePropertyFound = false;
		// Scroll through the user property list.  We're looking for one of type 'assignee'
		if (input.getUserProperties() != null) {
			// Only the first matching property counts; the break skips any later duplicates, so
			// list order decides which one wins.
			for (Property property : input.getUserProperties()) {
				if (property.getType() != null && property.getType().getStereotype() != null &&
					property.getType().getStereotype().equals(PROPERTY_STEREOTYPE_ASSIGNEE))	
				{
					// Found the assignee.  Get the value.  If this is NULL or empty, then set
					// the folio's assignee to the null marker.
					String assignee = property.getValue();
					// A null and an empty value are treated the same: both clear the assignee with
					// the marker instead of writing an empty string.
					if (assignee != null && assignee.isEmpty() == false) {
						input.getFolio().setAssignee(assignee);
						_logger.fine(CLS + " " + METHOD_NAME + " Set folio assignee to [" + assignee + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					else {
						// A NUL character is used as the null marker rather than null itself.
						input.getFolio().setAssignee(String.valueOf(Character.MIN_VALUE));
						_logger.fine(CLS + " " + METHOD_NAME + " Set folio assignee to null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// Without this flag the fallback below would overwrite an assignee that was
					// just set.
					assigneePropertyFound = true;
					break;
				}
			}
		}
		
		// The user didn't supply an assignee property.  In this case, set the assignee of the folio to null.
		if (!assigneePropertyFound) {
			// A NUL character is used as the null marker rather than null itself.
			input.getFolio().setAssignee(String.valueOf(Character.MIN_VALUE));
			_logger.fine(CLS + " " + METHOD_NAME + " Set folio assignee to null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		// Logs the folio after the change, so the trace shows the assignee that was written.
		_logger.exiting(CLS, METHOD_NAME, input.getFolio());
	}

}

/*
 * Decides whether a role may run a folio action on a folio, records action history, moves folios
 * along configured transitions, and runs the handler classes an action names. The public
 * validation methods and validateAutoAssign open and close their own transaction. Every other
 * method takes the caller's transactionId and works inside it. Transition lookups keyed by the
 * folio's context id and the action id supply the next state, the target basket and the handlers'
 * target state. Handler invocation reads class names from the action's "actionHandler" properties,
 * runs each one by reflection with a freshly loaded folio, and saves the folio the handler leaves
 * in its input.
 */
package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.ActionHistory;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.folios.ActionDAO;
import com.ibm.cf.dao.folios.ActionHistoryDAO;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.folios.PropertyDAO;
import com.ibm.cf.dao.folios.PropertyDAOFactory;
import com.ibm.cf.dao.folios.TransitionDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.folio.handler.ActionHandlerException;
import com.ibm.cf.folio.handler.ActionHandlerInput;
import com.ibm.cf.folio.handler.IActionHandler;
import com.ibm.cf.folio.handler.IActionHandlerInput;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Declares no instance fields, so every instance works through the same static DAOs and any
 * instance behaves like any other.
 */
public class ActionExtension {

	public static final String COPYRIGHT = 
	"\n" 
	+"\n" 
	+"Licensed Materials - Property of Sample Vendor" 
	+"\n" 
	+"\n" 
	+"PID 5725-P56"  
	+"\n" 
	+"\n" 
	+"(C) Copyright Sample Vendor 2013, 2017  All Rights Reserved" 
	+"\n" 
	+"\n" 
	+"US Government Users Restricted Rights - Use, duplication or" 
	+"\n" 
	+"disclosure restricted by GSA ADP Schedule Contract with" 
	+"\n" 
	+"Sample Vendor." 
	+"\n" 
	+"\n";

	/**
	 * Passed as the source class name to every entering, exiting and logp call.
	 */
	private static final String CLS = ActionExtension.class.getName();

	/**
	 * The logger is named after the package, so its level settings apply to every class in that
	 * package.
	 */
	protected static final CFMLogger _logger = CFMLogger.getLogger(ActionExtension.class.getPackage().getName());
	
	/**
	 * These DAOs are created once when the class loads and are shared by all instances and calls;
	 * each call passes its own transactionId, so no per-call state is held in them.
	 */
	private static final ActionDAO actionDao = new ActionDAO();
	private static final ActionHistoryDAO actionHistoryDao = new ActionHistoryDAO();
	/**
	 * Stores the properties attached to action history rows; createActionHistory links each
	 * property to its history row by setting the property id before handing it to this DAO.
	 */
	private static final PropertyDAO actionHistoryPropertyDao = PropertyDAOFactory.getActionHistoryPropertyDAO();
	private static final FolioDAO folioDao = new FolioDAO();
	private static final TransitionDAO transitionDao = new TransitionDAO();
	
	//Common Folio Action stereotypes
	public static final String ACTION_CREATE_ALERT					= "createAlert";
	public static final String ACTION_CREATE_CASE					= "createCase";
	public static final String ACTION_COPY							= "copy";
	public static final String ACTION_ASSIGN_TO_BASKET				= "assignToBasket";
	public static final String ACTION_ASSIGN_TO_USER				= "assignToUser";
	public static final String ACTION_ADD_RELATED_OBJECT			= "addRelatedObject";
	public static final String ACTION_REMOVE_RELATED_OBJECT			= "removeRelatedObject";
	public static final String ACTION_ADD_NOTE						= "addNote";
	public static final String ACTION_REMOVE_NOTE					= "removeNote";
	public static final String ACTION_ADD_PROPERTY					= "addProperty";
	public static final String ACTION_REMOVE_PROPERTY				= "removeProperty";
	public static final String ACTION_MODIFY_PROPERTY				= "modifyProperty";
	public static final String ACTION_ADD_RELATIONSHIP				= "addRelationship";
	public static final String ACTION_REMOVE_RELATIONSHIP			= "removeRelationship";
	public static final String ACTION_ADD_DOCUMENT					= "addDocument";
	public static final String ACTION_REMOVE_DOCUMENT				= "removeDocument";
	public static final String ACTION_MODIFY_DOCUMENT				= "modifyDocument";
	public static final String ACTION_ADD_EXTERNAL_REFERENCE		= "addExternalRef";
	public static final String ACTION_REMOVE_EXTERNAL_REFERENCE		= "removeExternalRef";
	public static final String ACTION_LOCK							= "lock";
	public static final String ACTION_UNLOCK						= "unlock";
	public static final String ACTION_EDIT							= "edit";
	/**
	 * The only stereotype constant this class compares against itself, in validateAutoAssign; the
	 * rest are for callers that name actions by stereotype.
	 */
	public static final String ACTION_AUTO_ASSIGN					= "autoAssign";
	public static final String ACTION_VALIDATE_WORKFLOW				= "validateWorkflow";
	public static final String ACTION_CREATE_WORKFLOW				= "createWorkflow";
	public static final String ACTION_RETRIEVE_WORKFLOW				= "retrieveWorkflow";
	public static final String ACTION_DELETE_WORKFLOW				= "deleteWorkflow";
	public static final String ACTION_ADD_TASK						= "addTask";
	public static final String ACTION_EDIT_TASK						= "editTask";
	public static final String ACTION_DELETE_TASK					= "deleteTask";
	
	
	
	
	
	/**
	 * Validate if the action is applicable for the user role and folio
	 * 
	 * @param actionStereotype
	 * @param role
	 * @param folioId
	 * @param isWorkflow
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public void validateAction(String actionStereotype, String role, Long folioId, boolean isWorkflow) throws DAOException, DAOInputException {
		// The stereotype is resolved to an id inside the same transaction before validation runs.
		// Unlike the Long overload, this overload never checks whether assignments are complete. A
		// SQLException is logged and rethrown as DATABASE_ERROR, and the finally block ends the
		// transaction on every path, including when validation throws.
		String METHOD_NAME = "validateAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { actionStereotype, role, folioId, isWorkflow });

		UUID transactionId = null;

		try {
			transactionId = TransactionManager.getInstance().startTransaction();
			// An unknown stereotype ends here with STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, and the
			// transaction state is marked unsuccessful before the exception leaves.
			Long actionId = getActionId(actionStereotype, transactionId);
			this.validateAction(actionId, role, folioId, isWorkflow, transactionId);
		} catch (SQLException se) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, se.getLocalizedMessage(), se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			TransactionManager.getInstance().endTransaction(transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME);
	}



	/**
	 * Validate if the actionId is applicable for the user role and folio
	 * 
	 * @param actionId
	 * @param role
	 * @param folioId
	 * @param isWorkflow
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public void validateAction(Long actionId, String role, Long folioId, boolean isWorkflow) throws DAOException, DAOInputException {
		String METHOD_NAME = "validateAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { actionId, role, folioId, isWorkflow });
		
		UUID transactionId = null;

		try {
			transactionId = TransactionManager.getInstance().startTransaction();

			this.validateAction(actionId, role, folioId, isWorkflow, transactionId);

			// Runs only for workflow calls and only after the role check has passed. For example,
			// a role that may perform action 12 on folio 40 is still refused with
			// ASSIGNMENTS_NOT_COMPLETE while that folio's assignments are open.
			if (isWorkflow && !ExtensionFactory.getAssignmentsExtension().areAssignmentsComplete(folioId, transactionId)) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ASSIGNMENTS_NOT_COMPLETE, new Object[] { actionId, folioId, role });
}
		} catch (SQLException se) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, se.getLocalizedMessage(), se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			TransactionManager.getInstance().endTransaction(transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Validate if the actionId is applicable for the user role and folio
	 * 
	 * @param actionId
	 * @param role
	 * @param folioId
	 * @param isWorkflow
	 * @param transactionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void validateAction(Long actionId, String role, Long folioId, boolean isWorkflow, UUID transactionId) throws DAOException, DAOInputException {
		// Uses the caller's transaction and either returns normally, meaning the action is
		// allowed, or throws. The action is allowed when its id appears in the manual list or in
		// the automatic list for the given folio and role. When it appears in neither, a
		// non-workflow call gets a more specific error if the action would pass with the relaxed
		// lookups.
		String METHOD_NAME = "validateAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { actionId, role, folioId, isWorkflow, transactionId });

		// Validate actionId and role
		if (actionId == null) {
			// The null id check comes first, so a null actionId with a null role reports actionId,
			// not role.
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "actionId", "undefined" });
		}
		else if (role == null || Utilities.isNullByte(role)) {
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "role", "undefined" });
		}
		else {
			List<Long> folioIds = null;

			// A null folioId leaves folioIds null, and that null is passed to the DAO rather than
			// an empty list.
			if ( folioId != null ) {
				folioIds = Arrays.asList(new Long [] { folioId });
			}
			
			// Validate if given actionId contain the role provided
			List<Action> manualAllowedActions = actionDao.getAuthorizedActions(folioIds, role, true, true, isWorkflow, transactionId, true);

			for (Action action : manualAllowedActions) {
				if (actionId.longValue() == action.getId().longValue()) {
					_logger.exiting(CLS, METHOD_NAME);
					return;
				}
			}
			
			// do detailed check for automatic actions as well
			List<Action> automaticAllowedActions = actionDao.getAuthorizedActions(folioIds, role, true, false, isWorkflow, transactionId, true);

			for (Action action : automaticAllowedActions) {
				if (actionId.longValue() == action.getId().longValue()) {
					_logger.exiting(CLS, METHOD_NAME);
					return;
				}
			}
			
			// The literal text "null" is substituted so the final error message still has a folio
			// value when no folio was given.
			String folioIdValue = "null";
			
			if ( folioId != null ) {
				folioIdValue = folioId.toString();
			}

			// And if this is not a workflow call, check to see if the Action ID would be valid without the inactive state check
			if ( !isWorkflow ) {

				List<Action> allowedActionsNoInactiveStateCheck = actionDao.getAuthorizedActions(null, role, true, true, false, transactionId, false);

				for (Action action : allowedActionsNoInactiveStateCheck) {
					if (actionId.longValue() == action.getId().longValue()) {
						throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_ACTION_DISABLED_IN_INACTIVE_STATE, new Object[] { });
					}
				}

				List<Action> allowedAutomaticActionsNoInactiveStateCheck = actionDao.getAuthorizedActions(null, role, true, false, false, transactionId, false);

				for (Action action : allowedAutomaticActionsNoInactiveStateCheck) {
					if (actionId.longValue() == action.getId().longValue()) {
						throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_ACTION_DISABLED_IN_INACTIVE_STATE, new Object[] { });
					}
				}
			}
			
			// Reached when no list contained the id; the message carries the action id, the folio
			// id text and the role.
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_ACTION, new Object[] { actionId, folioIdValue, role });				
		}
	}

	/**
	 * Validate if the given role is allowed to perform the automatic autoassign action
	 * 
	 * @param role
	 * @return - Boolean - the role is valid for autoassign
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public boolean validateAutoAssign(String role)
			throws DAOException, DAOInputException {
		// Opens its own transaction and reports whether the automatic actions allowed for the
		// role, looked up with no folio ids, include one with the autoAssign stereotype.
		String METHOD_NAME = "validateAutoAssign";

		_logger.entering(CLS, METHOD_NAME, role);

		UUID transactionId = null;

		boolean isValid = false;

		try {
			transactionId = TransactionManager.getInstance()
					.startTransaction();

			// This check sits inside the try, so the finally block still ends the transaction when
			// it throws. Unlike validateAction, only null is rejected; the isNullByte test is not
			// applied here.
			if (role == null) {
				throw new DAOInputException(
						CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
						new Object[] { "role", "undefined" });
			}
			else {
				// Look for the autoassign action among the automatic actions allowed for the role
				List<Action> allowedActions = actionDao.getAuthorizedActions(null, role, true, false, false, transactionId, true);

				// The stereotype is compared by exact string equality, and the loop stops at the
				// first match. An empty list leaves isValid false, so the method returns false
				// rather than throwing.
				for (Action action : allowedActions) {
					if (ACTION_AUTO_ASSIGN.equals(action.getStereotype())) {
						isValid = true;
						break;
					}
				}
			}
		} catch (SQLException se) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, se.getLocalizedMessage(), se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			TransactionManager.getInstance().endTransaction(transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME, isValid);
		return isValid;
	}

	
	
	
	/**
	 * Create Action History
	 * 
	 * @param folioId
	 * @param actionStereotype
	 * @param userId
	 * @param role
	 * @param actionHistoryProperties
	 * @param transactionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public void createActionHistory(Long folioId, String actionStereotype,
			String userId, String role, List<Property> actionHistoryProperties, UUID transactionId) throws DAOException,
			DAOInputException {
		// The stereotype lookup runs in the caller's transaction. When the lookup fails, that
		// transaction's state is marked unsuccessful before the exception propagates.
		createActionHistory(folioId, getActionId(actionStereotype, transactionId), userId, role, actionHistoryProperties, transactionId);
	}
	
	
	
	/**
	 * Writes one history row that links the folio, the action, and the user and role when they are
	 * given. The new row's id is then stamped onto each supplied property before that property is
	 * stored, so callers see their Property objects modified.
	 */
	public void createActionHistory(Long folioId, Long actionId, String userId, String role, List<Property> actionHistoryProperties, UUID transactionId) throws DAOException,
	DAOInputException {

		String METHOD_NAME = "createActionHistory";
		_logger.entering(CLS, METHOD_NAME, new Object[] {folioId, actionId, userId, role, actionHistoryProperties, transactionId});

		ActionHistory actionHistory  = new ActionHistory();
		actionHistory.setFolioId(folioId);
		// A null userId or role is simply not set, so the ActionHistory keeps whatever default it
		// holds for that field.
		if (userId != null) {
			actionHistory.setUserId(userId);
		}
		if (role != null) {
			actionHistory.setRole(role);
		}
		// Only the id is filled in on this Action; it serves purely as a reference for the history
		// row.
		Action pojo = new Action();
		pojo.setId(actionId);
		actionHistory.setAction(pojo);

		Long id = actionHistoryDao.create(actionHistory, transactionId);
		// Create Action History Properties, if available
		if (actionHistoryProperties != null) {
			// A null property list writes no properties. Each property is created separately with
			// the id returned by the history insert, so the history row must be created first.
			for (Property property : actionHistoryProperties) {
				property.setPropertyId(id);
				actionHistoryPropertyDao.create(property, transactionId);
			}

		}
		_logger.exiting(CLS, METHOD_NAME, id);
	}
	
	
	
	/**
	 * Update Folio last modified time. This method should be called when any
	 * modification being made which impact the folio
	 * 
	 * @param folioId
	 * @param transactionId
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public void updateFolioTimestamp(Long folioId, UUID transactionId) throws DAOInputException, DAOException {
		// Only forwards the folio id to the DAO within the caller's transaction; callers invoke it
		// after any change that affects the folio.
		String METHOD_NAME = "updateFolioTimestamp";
		_logger.entering(CLS, METHOD_NAME, new Object[] {folioId, transactionId});
		//Update last modified time
		folioDao.updateTimestamp(folioId, transactionId);
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * get the next state value for the action
	 * 
	 * @param actionId
	 * @param folio
	 * @param transactionId
	 * @return - Long - the id of the target state of the transition
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public Long getNextState(Long actionId, Folio folio, UUID transactionId)
			throws DAOException, DAOInputException {
		String METHOD_NAME = "getNextState";

		_logger.entering(CLS, METHOD_NAME, new Object[] { actionId, folio, transactionId });

		// The folio must carry a context with an id, or building the query fails before any search
		// runs.
		CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();

		queryParms.add("contextId", folio.getContext().getId().toString());
		queryParms.add("actionId", actionId.toString());

		// The search can match more than one transition, but only the first result returned is
		// used.
		SearchResponse<Transition> searchResponse = transitionDao.search(queryParms, new SearchRequest(), true, transactionId);

		Long nextStateId = null;

		// The missing-result case and the transition-without-target case both report the action id
		// as an invalid value, so callers cannot tell the two apart from the reason code.
		if (searchResponse.getData() == null || searchResponse.getData().isEmpty() || (searchResponse.getData().get(0)).getTo() == null ) {
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "actionId", actionId.toString() });
		}

		nextStateId = searchResponse.getData().get(0).getTo().getId();

		_logger.exiting(CLS, METHOD_NAME, nextStateId);
		return nextStateId;
	}

	/**
	 * Method to set Folio state to new state
	 * 
	 * @param folio
	 * @param stateId
	 * @param transactionId
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	public void setFolioState(Folio folio, Long stateId, UUID transactionId) throws DAOException, DAOInputException {
		String METHOD_NAME = "setFolioState";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio, stateId, transactionId });
		// The update sends a fresh Folio that holds only the new state, so no other field of the
		// caller's folio is written. The same State object is also set on the caller's folio so
		// its in-memory copy matches the stored state.
		Folio updatedFolio = new Folio();
		State state = new State();
		state.setId(stateId);
		updatedFolio.setState(state);
		folio.setState(state);
		MultivaluedMap<String, String> parms = new CFMultivaluedMap<String, String>();
		// Passed through to the DAO update together with the partial Folio; this class does not
		// read the parameter itself.
		parms.add("ignoreProps", "true");
		folioDao.update(folio.getId(), updatedFolio, parms, transactionId);
		
		_logger.exiting(CLS, METHOD_NAME, folio);		
	}

	
	/**
	 * Retrieve the assigned basket after performing transition
	 * @param actionId
	 * @param folio
	 * @param transactionId
	 * @return - Long - the basket id of the transition, or null if none
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	public Long getTransitionBasket(Long actionId, Folio folio, UUID transactionId) throws DAOException, DAOInputException {
		String METHOD_NAME = "getTransitionBasket";
		
		_logger.entering(CLS, METHOD_NAME, new Object[] {actionId, folio, transactionId});

		// Uses the same transition search as getNextState. Here a missing transition or a missing
		// basket is not an error; the method returns null instead.
		CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();

		queryParms.add("contextId", folio.getContext().getId().toString());
		queryParms.add("actionId", actionId.toString());

		SearchResponse<Transition> searchResponse = transitionDao.search(queryParms, new SearchRequest(), true, transactionId);

		Long basketId = null;
		
		if (searchResponse.getData() != null && !searchResponse.getData().isEmpty() && (searchResponse.getData().get(0)).getBasket() != null) {
			basketId = searchResponse.getData().get(0).getBasket().getId();
		}
		
		_logger.exiting(CLS, METHOD_NAME, basketId);
		return basketId;
	}

	/**
	 * Returns the id of the valid automatic action if it exists for the role
	 * 
	 * @param role
	 * @param folio
	 * @param isWorkflow
	 * @param transactionId
	 * @return - Long - Automatic actionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public Long getValidAutomaticActionId(String role, Folio folio, boolean isWorkflow, UUID transactionId) throws DAOException,
			DAOInputException {
		String METHOD_NAME = "getValidAutomaticActionId";

		_logger.entering(CLS, METHOD_NAME, new Object[] { role, folio, isWorkflow, transactionId });

		// The result has three cases. No automatic action gives null, exactly one gives its id,
		// and two or more throw. A null role is rejected before any lookup.
		if (role == null) {
			throw new DAOInputException(
					CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
					new Object[] { "role", "undefined" });
		}

		List<Long> folioIds = null;

		// A folio without an id is treated like no folio: folioIds stays null.
		if (folio != null && folio.getId() != null) {
			folioIds = Arrays.asList(new Long [] { folio.getId() });
		}

		List<Action> allowedAutoActions = actionDao.getAuthorizedActions(folioIds, role, true, false, isWorkflow, transactionId, true);

		_logger.logp(Level.FINE, CLS, METHOD_NAME, "Found automatic actions [{0}]", allowedAutoActions);
		
		// For example, three matching actions throw MULTIPLE_AUTOMATIC_ACTIONS with the count "3".
		if (allowedAutoActions.size() > 1) {

			// The list of ids is built only when FINE logging is enabled, so the extra work is
			// skipped otherwise.
			if (_logger.isLoggable(Level.FINE)) {
				List<Long> actionIds = new ArrayList<Long>();

				for (Action action : allowedAutoActions) {
					actionIds.add(action.getId());
				}

				// Log the list as well as the size..
				_logger.logp(Level.FINE, CLS, METHOD_NAME, "Multiple valid ActionIds detected: [{0}]", Arrays.asList(actionIds.toArray()));	
			}
			
			throw new DAOInputException(
					CFReason.FOLIO_MANAGEMENT_MULTIPLE_AUTOMATIC_ACTIONS,
					new Object[] { String.valueOf(allowedAutoActions.size())});
		}

		Long actionId = null;

		// Reached only with zero or one action left; with zero, actionId stays null.
		if (allowedAutoActions.size() == 1) {
			actionId = allowedAutoActions.get(0).getId();
		}

		_logger.exiting(CLS, METHOD_NAME, actionId);
		return actionId;
	}
	
	/**
	 * Invoke handlers defined in the action
	 * 
	 * @param actionId
	 * @param folio
	 * @param userProperties
	 * @param request
	 * @param role
	 * @param transactionId
	 * @return - Folio - the folio as updated by the handlers
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public Folio invokeHandlers(Long actionId, Folio folio,
			List<Property> userProperties, HttpServletRequest request,
			String role, UUID transactionId) throws DAOException,
			DAOInputException {
		String METHOD_NAME = "invokeHandlers";
		
		_logger.entering(CLS, METHOD_NAME, new Object[] {actionId, folio, userProperties, transactionId});

		// If the action has no handler properties or no non-empty handler names, the caller's
		// folio is returned unchanged.
		Folio newFolio = folio;
		
		// Invoke handler the action
		Action action = actionDao.get(actionId, null, false, transactionId);

		// Each property whose type stereotype is exactly "actionHandler" holds a JSON array of
		// handler class names. A property can list several handlers, and several such properties
		// are processed in order.
		List<Property> properties = action.getProperties();

		if (properties != null) {
			for (Property property : properties) {
				if (property.getType() != null
						&& property.getType().getStereotype() != null
						&& property.getType().getStereotype()
								.equals("actionHandler")) {
					JSONArray handlerNames = null;
					try {
						_logger.logp(Level.FINE, CLS, METHOD_NAME, "Found action handlers [{0}]", property.getValue());	
						
						// property value will be in JSON array representation
						handlerNames = (JSONArray) JSON.parse(property
								.getValue());
					} catch (Exception e1) {
						// The value failed to parse as JSON. The reason includes the expected
						// array format so the configuration can be corrected.
						throw new DAOInputException(
								CFReason.FOLIO_MANAGEMENT_INVALID_HANDLER_PROPERTY_VALUE, new Object[] {
										property.getValue(), "[\"<class_name>\"]" });
					}


					// Handlers run one after another within the same transaction. Each handler
					// sees the folio that the previous handler stored, because the folio is
					// reloaded before every call.
					for (int i = 0; i < handlerNames.size(); i++) {
						String actionHandlerName = (String) handlerNames.get(i);
						
						_logger.logp(Level.FINE, CLS, METHOD_NAME, "Found action handler [{0}]", actionHandlerName);	
						
						// Null and empty names in the array are skipped silently, not reported.
						if (actionHandlerName != null
								&& !actionHandlerName.isEmpty()) {
							try {
								// The name is resolved with this class's own class loader. A class
								// that does not implement IActionHandler is refused with
								// INVALID_HANDLER before any DAO work is done.
								Class<?> actionHandlerClass = getClass()
										.getClassLoader().loadClass(
												actionHandlerName);
								if (IActionHandler.class
										.isAssignableFrom(actionHandlerClass)) {

									// The folio is reread from the database rather than taken from
									// the argument, so the handler works on the stored version
									// that includes any update from an earlier handler.
									Folio fullFolio = folioDao.get( folio.getId(), null, false, transactionId);
									List<Folio> linkedFolios = new ArrayList<Folio>();
									if (fullFolio.getRelationships() != null) {
										for (Relationship relationship : fullFolio.getRelationships()) {
											// For each relationship the folio at the other end is
											// loaded. If this folio is the source, the target is
											// loaded; otherwise the source is loaded. One related
											// folio is added per relationship, so a folio that
											// appears in two relationships is added twice.
											if (relationship.getSourceFolioId().equals(fullFolio.getId())) {
												linkedFolios.add(folioDao.get(relationship.getTargetFolioId(), null, false, transactionId));
											} else {
												linkedFolios.add(folioDao.get(relationship.getSourceFolioId(), null, false, transactionId));
											}
										}
									}

									// now we have the necessary items to construct the action input object 
									State targetState = null;
									MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
									queryParms.add("actionId", actionId.toString());
									queryParms.add("contextId", fullFolio.getContext().getId().toString());
									// The target state comes from the first matching transition.
									// If there is none, targetState stays null and the handler
									// still runs, unlike getNextState, which throws in that case.
									SearchResponse<Transition> response = transitionDao.search(queryParms, new SearchRequest(), false, transactionId);
									List<Transition> transitions = response.getData();

									if (transitions != null && !transitions.isEmpty()) {
										targetState = transitions.get(0).getTo();
									} 
									
									ActionHandlerInput input = new ActionHandlerInput();
									input.setFolio(fullFolio);
									input.setRelatedFolios(linkedFolios);
									input.setActionProperties(properties);
									input.setTargetState(targetState);
									input.setUserProperties(userProperties);
									// The user name is taken from the request principal, so both
									// the request and its principal must be present.
									input.setUser(request.getUserPrincipal().getName());
									input.setRole(role);
									input.setTransactionId(transactionId);

									// getDeclaredMethod finds only a performAction declared on the
									// handler class itself, taking exactly IActionHandlerInput. An
									// inherited method leads to ACTION_HANDLER_NO_METHOD_FOUND.
									// newInstance needs an accessible no-argument constructor.
									Method performAction = actionHandlerClass
									.getDeclaredMethod("performAction",
											new Class[]{ IActionHandlerInput.class});

									performAction.invoke(
											actionHandlerClass.newInstance(),
											new Object[]{ input });

									// Whatever folio the handler left in the input is saved with
									// null update parameters, and it becomes the return value.
									folioDao.update(input.getFolio().getId(), input.getFolio(), null, transactionId);
									newFolio = input.getFolio();
								} else {

									throw new DAOInputException(
											CFReason.FOLIO_MANAGEMENT_INVALID_HANDLER,
											new Object[] { actionHandlerName });
								}
							} catch (ClassNotFoundException e) {
								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_CLASSNOTFOUND_HANDLER,
										new Object[] { actionHandlerName });
							} catch (NoSuchMethodException e) {
								throw new DAOInputException(
										CFReason.ACTION_HANDLER_NO_METHOD_FOUND,
										new Object[] { actionHandlerName });
							} catch (InvocationTargetException e) {
								// An exception thrown by the handler arrives wrapped. An
								// ActionHandlerException contributes its plain message, while any
								// other cause contributes its localized message; both use the same
								// reason code.
								logException(e, METHOD_NAME);
								if ( e.getCause() instanceof ActionHandlerException ) {
									throw new DAOInputException(
											CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
											new Object[] { actionHandlerName, e.getCause().getMessage() });									
								}
								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
										new Object[] { actionHandlerName, e.getCause().getLocalizedMessage() });
							} catch (Exception e) {
								// A DAOInputException raised inside the try, such as the
								// INVALID_HANDLER case above, passes through unchanged. Any other
								// Exception is logged at FINE and wrapped with its toString text.
								if (e instanceof DAOInputException) {
									throw (DAOInputException) e;
								}
								logException(e, METHOD_NAME);

								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
										new Object[] { actionHandlerName,
												e.toString() });
							}
						}
					}
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, folio);

		// After several handlers, this is the folio saved by the last one that ran.
		return newFolio;
	}

	/**
	 * Invoke handlers defined in the action, similar to above invokeHandlers, but for multiple object action items
	 * 
	 * @param actionStereoType
	 * @param folioId
	 * @param userProperties
	 * @param items
	 * @param request
	 * @param role
	 * @param transactionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public void invokeHandlers(String actionStereoType, Long folioId,
			List<Property> userProperties, List<?> items,
			HttpServletRequest request, String role, UUID transactionId) throws DAOException,
			DAOInputException {
		// Handlers are found the same way as in the id-based overload, but here the action is
		// looked up by stereotype and the handlers also receive the items. The folio is optional,
		// no target state is supplied, and nothing is returned.
		String METHOD_NAME = "invokeHandlers";
		
		_logger.entering(CLS, METHOD_NAME, new Object[] {actionStereoType, folioId, userProperties, items, transactionId});

		// Invoke handler the action
		GenericTypePOJO actionType = GenericTypeDAO.getByStereotype(StereotypeLookupType.FOLIO_ACTION, actionStereoType);
		
		// This stereotype lookup uses the overload that takes no connection, unlike getActionId,
		// which reads through the transaction's connection.
		Action action = actionDao.get(actionType.getId(), null, false, transactionId);

		List<Property> properties = action.getProperties();
		
		// Holds only the folio the last handler saved, and is used solely for the exit log.
		Folio newFolio = null;

		if (properties != null) {
			for (Property property : properties) {
				if (property.getType() != null
						&& property.getType().getStereotype() != null
						&& property.getType().getStereotype()
								.equals("actionHandler")) {
					JSONArray handlerNames = null;
					try {
						_logger.logp(Level.FINE, CLS, METHOD_NAME, "Found action handlers [{0}]", property.getValue());	
						
						// property value will be in JSON array representation
						handlerNames = (JSONArray) JSON.parse(property
								.getValue());
					} catch (Exception e1) {
						throw new DAOInputException(
								CFReason.FOLIO_MANAGEMENT_INVALID_HANDLER_PROPERTY_VALUE, new Object[] {
										property.getValue(), "[\"<class_name>\"]" });
					}


					for (int i = 0; i < handlerNames.size(); i++) {
						String actionHandlerName = (String) handlerNames.get(i);
						
						_logger.logp(Level.FINE, CLS, METHOD_NAME, "Found action handler [{0}]", actionHandlerName);	
						
						if (actionHandlerName != null
								&& !actionHandlerName.isEmpty()) {
							try {
								Class<?> actionHandlerClass = getClass()
										.getClassLoader().loadClass(
												actionHandlerName);
								if (IActionHandler.class
										.isAssignableFrom(actionHandlerClass)) {

									Folio fullFolio = null;
									List<Folio> linkedFolios = new ArrayList<Folio>();
									// With a null folioId, the handler receives a null folio and
									// an empty list of related folios, and no folio is saved
									// afterwards.
									if ( folioId != null ) {
										fullFolio = folioDao.get( folioId, null, false, transactionId);
										
										if (fullFolio.getRelationships() != null) {
											for (Relationship relationship : fullFolio.getRelationships()) {
												if (relationship.getSourceFolioId().equals(fullFolio.getId())) {
													linkedFolios.add(folioDao.get(relationship.getTargetFolioId(), null, false, transactionId));
												} else {
													linkedFolios.add(folioDao.get(relationship.getSourceFolioId(), null, false, transactionId));
												}
											}
										}
									}
									
									// now we have the necessary items to construct the action input object 
									ActionHandlerInput input = new ActionHandlerInput();
									input.setFolio(fullFolio);
									input.setRelatedFolios(linkedFolios);
									input.setActionProperties(properties);
									input.setUserProperties(userProperties);
									// The items list is passed to the handler as given; this
									// method neither reads nor checks it.
									input.setItems(items);
									input.setUser(request.getUserPrincipal().getName());
									input.setRole(role);
									input.setTransactionId(transactionId);

									Method performAction = actionHandlerClass
									.getDeclaredMethod("performAction",
											new Class[]{ IActionHandlerInput.class});

									performAction.invoke(
											actionHandlerClass.newInstance(),
											new Object[]{ input });

									// The folio is saved only when a folioId was given, because
									// otherwise there is no stored folio to update.
									if ( folioId != null ) {
										folioDao.update(input.getFolio().getId(), input.getFolio(), null, transactionId);
										newFolio = input.getFolio();
									}
								} else {

									throw new DAOInputException(
											CFReason.FOLIO_MANAGEMENT_INVALID_HANDLER,
											new Object[] { actionHandlerName });
								}
							} catch (ClassNotFoundException e) {
								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_CLASSNOTFOUND_HANDLER,
										new Object[] { actionHandlerName });
							} catch (NoSuchMethodException e) {
								throw new DAOInputException(
										CFReason.ACTION_HANDLER_NO_METHOD_FOUND,
										new Object[] { actionHandlerName });
							} catch (InvocationTargetException e) {
								logException(e, METHOD_NAME);
								if ( e.getCause() instanceof ActionHandlerException ) {
									throw new DAOInputException(
											CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
											new Object[] { actionHandlerName, e.getCause().getMessage() });									
								}
								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
										new Object[] { actionHandlerName, e.getCause().getLocalizedMessage() });
							} catch (Exception e) {
								if (e instanceof DAOInputException) {
									throw (DAOInputException) e;
								}
								logException(e, METHOD_NAME);

								throw new DAOInputException(
										CFReason.FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER,
										new Object[] { actionHandlerName,
												e.toString() });
							}
						}
					}
				}
			}
		}

		// Only logged; callers get nothing back, so they must reread the folio to see the changes
		// the handlers made.
		_logger.exiting(CLS, METHOD_NAME, newFolio);


	}
	
	/**
	 * Look up the id of the folio action with the given stereotype
	 * 
	 * @param stereotype
	 * @param transactionId
	 * @return - Long - the action id
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	private Long getActionId(String stereotype, UUID transactionId) throws DAOInputException, DAOException {
		// Resolves a folio action stereotype to its id through the transaction's own connection.
		// On every exit it records in the transaction whether the lookup succeeded.
		String METHOD_NAME  = "getActionId";
		_logger.entering(CLS, METHOD_NAME, new Object[]{ stereotype, transactionId});

		Connection connection = null;
		boolean success = false;
		try {
			connection = TransactionManager.getInstance().getConnection(transactionId);
			GenericTypePOJO gt = GenericTypeDAO.getByStereotype(connection, StereotypeLookupType.FOLIO_ACTION, stereotype);
			
			// A stereotype with no matching type is reported as
			// STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, naming both the stereotype and the FOLIO_ACTION
			// lookup type.
			if ( gt == null ) {
				throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[]{stereotype, StereotypeLookupType.FOLIO_ACTION.name()});
			}
			
			// Set just before the return, so every exception path leaves success false when the
			// finally block records the transaction state.
			success = true;
			
			_logger.exiting(CLS, METHOD_NAME, gt.getId());
			return gt.getId();
			
		} catch (DAOException de) {
			// A DAO failure during the lookup is reported with the same input error as a missing
			// stereotype, so callers see a single reason for both.
			throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[]{stereotype, StereotypeLookupType.FOLIO_ACTION.name()});
		} finally {
			// This runs on success and on failure alike, recording the outcome against the
			// caller's transaction.
			TransactionManager.getInstance().updateTransactionState(transactionId, success);
		}			
	}
	
	/**
	 * Writes the full stack trace only when FINE is enabled; otherwise the exception is not logged
	 * here at all.
	 */
	private void logException(Exception e, String METHOD_NAME) {
		if (_logger.isLoggable(Level.FINE)) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Exception [{0}]", sw.toString());
		}	
	}
}

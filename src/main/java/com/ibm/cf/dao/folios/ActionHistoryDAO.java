/*
 * Turns action-history rows into ActionHistory objects and enriches them with the related workflow
 * data. The base class runs the query and calls getPojoListFromResultSet to map rows. get and
 * search then pass each result through augment. augment looks up the transition for the row's
 * action to set the source and target states, and, as the configured attribute list directs, swaps
 * the Action stub for a fully loaded Action and appends the properties. create and update write
 * any attached properties through the property DAO before the base write.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.ActionHistory;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class ActionHistoryDAO extends BaseDAO<ActionHistory> {

	private static final String CLS = ActionHistoryDAO.class.getName();
	private static final String PKG = ActionHistoryDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * These collaborating DAOs are static, so every ActionHistoryDAO instance shares the same
	 * three objects.
	 */
	private static final ActionDAO actionDao = new ActionDAO();
	private static final TransitionDAO transitionDao = new TransitionDAO();
	private static final PropertyDAO propertyDao = PropertyDAOFactory.getActionHistoryPropertyDAO();

	/**
	 * pojoType is the prefix for every configuration key read below, e.g. "ActionHistory.Core" and
	 * "ActionHistory.Id".
	 */
	public ActionHistoryDAO() {
		pojoType = "ActionHistory";
		pojoClassName = ActionHistory.class.getName();
		requestType = "workflow management";
	}

	/**
	 * @param resultSet
	 * @param isSummary
	 * @param countValue (optional)
	 * @return the resulting pojo list
	 * @throws DAOException
	 */
	@Override
	public List<ActionHistory> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS, methodName, new Object[] {resultSet, isSummary, countValue});
		List<ActionHistory> items = new ArrayList<ActionHistory>();
		try {
			// The attribute list is the comma-separated value of "ActionHistory.Core" for
			// summaries or "ActionHistory.Full" otherwise. Each entry must exactly equal one of
			// the names tested below for its field to be filled.
			List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (resultSet.next()) {

				// The total is taken from the first row only, and only when the caller passed an
				// empty list. A null list skips the count, and a list that already holds a value
				// is left unchanged.
				if ((countValue != null) && (0 == countValue.size()))
					countValue.add(resultSet.getLong("TOTAL_RESULTS"));

				ActionHistory actionhistory = new ActionHistory();
				if (attributes.contains("Id")) {
					// ResultSet.getLong returns 0 for SQL NULL, so a missing id arrives as 0
					// rather than null.
					Long value = resultSet.getLong(Utilities.getPropertyValue("ActionHistory.Id"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", value);
					actionhistory.setId(value);
				}
				if (attributes.contains("UserId")) {
					String value = resultSet.getString(Utilities.getPropertyValue("ActionHistory.UserId"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [UserId={0}]", value);
					actionhistory.setUserId(value);
				}
				if (attributes.contains("Timestamp")) {
					Timestamp timestamp = resultSet.getTimestamp(Utilities.getPropertyValue("ActionHistory.Timestamp"));
					// A NULL timestamp leaves the field unset instead of producing a formatted
					// string.
					if (null != timestamp) {
						String value = StringUtils.convertToISOFormat(timestamp);
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Timestamp={0}]", value);
						actionhistory.setTimestamp(value);
					}
				}
				if (attributes.contains("ActionId")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("ActionHistory.ActionId"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [ActionId={0}]", value);
					// Only the id is set on this Action. augment reads it to query transitions and
					// may replace it with the full Action.
					Action action = new Action();
					action.setId(value);
					actionhistory.setAction(action);
				}
				if (attributes.contains("FolioId")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("ActionHistory.FolioId"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [FolioId={0}]", value);
					actionhistory.setFolioId(value);
				}
				if (attributes.contains("Role")) {
					String value = resultSet.getString(Utilities.getPropertyValue("ActionHistory.Role"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Role={0}]", value);
					actionhistory.setRole(value);
				}
				items.add(actionhistory);
			}
		} catch (Exception e) {
			logException(e, methodName);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] {e.getLocalizedMessage()});
		}
		_logger.exiting(CLS, methodName, items);
		return items;
	}

	/**
	 * @param translator
	 * @param connection
	 * @param pojo to be created
	 * @return the generated Id
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public Long create(IStereotypeTranslator translator, Connection connection, ActionHistory pojo) throws DAOException, DAOInputException {
		// Properties are created on the same connection before the history row itself. A failing
		// property throws before super.create runs.
		if (null != pojo.getProperties()) {
			for (Property property : pojo.getProperties()) {
				propertyDao.create(translator, connection, property);
			}
		}
		return super.create(translator, connection, pojo);
	}

	/**
	 * @param translator
	 * @param connection
	 * @param id of pojo to be updated
	 * @param pojo to be updated
	 * @param queryParms (optional)
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public void update(IStereotypeTranslator translator, Connection connection, Long id, ActionHistory pojo, MultivaluedMap<String, String> queryParms) throws DAOException, DAOInputException {
		// Each property update receives the action-history id, not a property id, followed by the
		// base update of the row.
		if (null != pojo.getProperties()) {
			for (Property property : pojo.getProperties()) {
				propertyDao.update(translator, connection, id, property, queryParms);
			}
		}
		super.update(translator, connection, id, pojo, queryParms);
	}

	/**
	 * @param id
	 * @param queryParms (optional)
	 * @param isSummary
	 * @param transactionId
	 * @return the resulting pojo
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public ActionHistory get(Long id, MultivaluedMap<String, String> queryParms, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "get";
		_logger.entering(CLS, methodName, new Object[] {id, queryParms, isSummary, transactionId});
		// augment dereferences getAction().getId(), so the attribute list in use must contain
		// ActionId for this call to succeed.
		ActionHistory actionhistory = super.get(id, queryParms, isSummary, transactionId);
		augment(actionhistory, isSummary, transactionId);
		_logger.exiting(CLS, methodName, actionhistory);
		return actionhistory;
	}

	/**
	 * @param queryParms (optional)
	 * @param request
	 * @param isSummary
	 * @param transactionId
	 * @return the resulting pojo list
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public SearchResponse<ActionHistory> search(MultivaluedMap<String, String> queryParms, SearchRequest request, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "search";
		_logger.entering(CLS, methodName, new Object[] {queryParms, request, isSummary, transactionId});
		SearchResponse<ActionHistory> response = super.search(queryParms, request, isSummary, transactionId);
		// Augmentation runs per row, so a page of N results costs at least N additional transition
		// searches.
		for (ActionHistory actionHistory : response.getData()) {
			augment(actionHistory, isSummary, transactionId);
		}
		_logger.exiting(CLS, methodName, response);
		return response;
	}

	/**
	 * Adds transition states, and optionally the full Action and the properties, to one
	 * already-loaded ActionHistory by issuing further DAO queries.
	 */
	private void augment(ActionHistory actionHistory, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "augment";
		_logger.entering(CLS, methodName, new Object[] {actionHistory, isSummary, transactionId});

		List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));

		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<>();
		queryParms.add("actionId", actionHistory.getAction().getId().toString());

		// The transition search uses a default SearchRequest with full detail. Only the first
		// match sets the states, and an empty or null result leaves them unset.
		List<Transition> transitions = transitionDao.search(queryParms, new SearchRequest(), false, transactionId).getData();
		if ((null != transitions) && (!transitions.isEmpty())) {
			actionHistory.setSourceState(transitions.get(0).getFrom());
			actionHistory.setTargetState(transitions.get(0).getTo());
		}

		for (String attribute : attributes) {
			// Plain field names are skipped. Only entries naming a nested DAO with a ".Core" or
			// ".Full" suffix trigger lookups.
			if (!attribute.endsWith(".Core") && !attribute.endsWith(".Full"))
				continue;
			// For example, "Action.Core" splits into daoType "Action" and detailType "Core", which
			// requests a summary load.
			String daoType = attribute.substring(0, attribute.indexOf("."));
			String detailType = attribute.substring(attribute.indexOf(".") + 1);
			_logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);

			if (daoType.equals("Action")) {
				// The Action is fetched without query parameters and replaces the id-only stub
				// built from the row.
				Action action = actionDao.get(actionHistory.getAction().getId(), null, detailType.equals("Core"), transactionId);
				_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Action={0}]", action);
				actionHistory.setAction(action);
			}
			
			// This uses contains rather than equals, so any daoType whose name includes
			// ActionHistoryProperty matches.
			if (daoType.contains("ActionHistoryProperty")) {
				queryParms = new CFMultivaluedMap<>();
				// The properties are filtered by key "PropertyId" set to this history's id. Each
				// returned property is appended to whatever the object already holds.
				queryParms.add("PropertyId", actionHistory.getId().toString());
				SearchResponse<Property> response = propertyDao.search(queryParms, new SearchRequest(), detailType.equals("Core"), transactionId);
				List<Property> actionHistoryProperties = response.getData();
				_logger.logp(Level.FINEST, CLS, methodName, "Attribute [ActionHistoryProperties={0}]", actionHistoryProperties);
				for(Property actionHistoryProperty: actionHistoryProperties) {
					actionHistory.addProperty(actionHistoryProperty);
				}
			}

		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Neither translation nor validation applies to action histories: translate returns the object
	 * as given and validate accepts everything.
	 */
	@Override
	protected ActionHistory translate(IStereotypeTranslator translator, ActionHistory pojo, Connection connection) throws DAOException, DAOInputException {
		return pojo;
	}

	@Override
	protected void validate(ActionHistory pojo, Connection connection) throws DAOException, DAOInputException {
	}

}

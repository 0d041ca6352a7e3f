/*
 * Turns role-authorization rows into RoleAuthorization objects and then fills in each one's Action
 * with a second lookup. getPojoListFromResultSet copies only the columns named in the configured
 * attribute list, which is keyed by pojoType plus ".Core" or ".Full", and leaves each Action
 * holding only its id. get and search call the base lookups and then pass every result to augment,
 * which swaps that stub for a core or full Action fetched through the shared ActionDAO. Before a
 * write, translate turns an Action given only by stereotype into an id.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.RoleAuthorization;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 *
 * RoleAuthorizationDAO class
 *
 * <p>This class provides data access operations for the RoleAuthorization POJO.</p>
 *
 */
public class RoleAuthorizationDAO extends BaseDAO<RoleAuthorization> {
	
	private static final String CLS = RoleAuthorizationDAO.class.getName();
	private static final String PKG = RoleAuthorizationDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/** The Action DAO. */
	private static final ActionDAO actionDao = new ActionDAO();

	/**
	 * Instantiates a new RoleAuthorization DAO.
	 */
	public RoleAuthorizationDAO () {
		// pojoType builds the property keys read later, such as "RoleAuthorization.Full" for the
		// attribute list and "RoleAuthorization.Id" for the column name.
		this.pojoType = "RoleAuthorization";
		this.pojoClassName = RoleAuthorization.class.getName();
		this.requestType = "workflow management";
	}
	
	@Override
	public List<RoleAuthorization> getPojoListFromResultSet (ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS,methodName,new Object[] {resultSet, isSummary, countValue});
		List<RoleAuthorization> items = new ArrayList<RoleAuthorization>();
		try {
			// The property value is split on commas without trimming, and contains() matches whole
			// tokens exactly; for example, "Id,Role" runs only the Id and Role setters, and "
			// Role" with a leading space would match nothing.
			List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType+(isSummary?".Core":".Full")).split(","));
			while (resultSet.next()) {
				// The total is read once, from the first row's TOTAL_RESULTS column, and only when
				// the caller passed an empty list; a null list skips counting, and a list that
				// already has a value keeps it.
				if (countValue!=null && countValue.size()==0) {
					countValue.add(resultSet.getLong("TOTAL_RESULTS"));
				}
				RoleAuthorization roleAuth = new RoleAuthorization(); 
				if (attributes.contains("Id")) {
					// JDBC getLong returns 0 for SQL NULL, so a null column becomes 0L rather than
					// null; in the same way getBoolean below gives false.
					Long value = resultSet.getLong(Utilities.getPropertyValue("RoleAuthorization.Id"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Id={0}]",value);
					roleAuth.setId(value);
				}
				if (attributes.contains("Role")) {
					String value = resultSet.getString(Utilities.getPropertyValue("RoleAuthorization.Role"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Role={0}]",value);
					roleAuth.setRole(value);
				}
				if (attributes.contains("Allowed")) {
					Boolean value = resultSet.getBoolean(Utilities.getPropertyValue("RoleAuthorization.Allowed"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Allowed={0}]",value);
					roleAuth.setAllowed(value);
				}
				if (attributes.contains("ActionId")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("RoleAuthorization.ActionId"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [ActionId={0}]",value);
					// This Action carries only its id, and augment replaces it when a nested
					// Action entry is configured.
					Action action = new Action();
					action.setId(value);
					roleAuth.setAction(action);
				}
				items.add(roleAuth);
			}
		} catch (Exception e) {
			// Any failure, including a missing property or column, is rethrown as a DAOException
			// with reason BASE_INVALID_PARAMETER carrying the original message.
			logException(e,methodName);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER,new Object[] {e.getLocalizedMessage()});
		}
		_logger.exiting(CLS,methodName,items);
		return items;
	}
    
	@Override
	public RoleAuthorization get(Long id, final MultivaluedMap<String,String> queryParms,
			boolean isSummary, UUID transactionId)  throws DAOException, DAOInputException {
		final String methodName = "get";
		_logger.entering(CLS,methodName,new Object[] {id, queryParms, isSummary, transactionId});
		RoleAuthorization roleAuthorization = super.get(id, queryParms, isSummary, transactionId);
		augment(roleAuthorization, isSummary, transactionId);
		_logger.exiting(CLS,methodName,roleAuthorization);
		return roleAuthorization;
	}
	
	@Override
	public SearchResponse<RoleAuthorization> search(final MultivaluedMap<String,String> queryParms,
			final SearchRequest request, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "search";
		_logger.entering(CLS,methodName,new Object[] {queryParms, request, isSummary, transactionId});
		SearchResponse<RoleAuthorization> response = super.search(queryParms, request, isSummary, transactionId);
		// Each result is augmented on its own, so a page of n rows makes n extra Action lookups.
		for (RoleAuthorization roleAuthorization : response.getData()) {
			augment(roleAuthorization, isSummary, transactionId);
		}
		_logger.exiting(CLS,methodName,response);
		return response;
	}

	private void augment(RoleAuthorization roleAuthorization, boolean isSummary, UUID transactionId)
			throws DAOException, DAOInputException {
		final String methodName = "augment";
		_logger.entering(CLS,methodName,new Object[] {roleAuthorization, isSummary, transactionId});
		List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
		for (String attribute : attributes) {
			// Entries ending in ".Core" or ".Full" ask for nested lookups; "Action.Full" splits at
			// the first dot into daoType "Action" and detailType "Full", so the Action is fetched
			// with isSummary false.
			if (attribute.endsWith(".Core") || attribute.endsWith(".Full")) {
				String daoType = attribute.substring(0, attribute.indexOf("."));
				String detailType = attribute.substring(attribute.indexOf(".") + 1);
				_logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);
				if (daoType.equals("Action")) {
					// This reads the Action stub's id, so the same attribute list must also
					// contain ActionId for the stub to exist.
					Action action = actionDao.get(roleAuthorization.getAction().getId(), null, (detailType.equals("Core") ? true : false), transactionId);
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Action={0}]", action);
					roleAuthorization.setAction(action);
				}
			}
		}
		_logger.exiting(CLS,methodName);
	}
			
	@Override
	protected RoleAuthorization translate (IStereotypeTranslator translator, RoleAuthorization pojo, Connection connection) throws DAOException, DAOInputException {
		final String methodName = "translate";
		_logger.entering(CLS,methodName,new Object[] {translator, pojo, connection});
		Action action = pojo.getAction();
		// A null or 0 id counts as absent, and the id is then looked up from the Action's
		// stereotype as FOLIO_ACTION on the caller's connection; a nonzero id is kept as given.
		if (action!=null && (action.getId()==null || action.getId()==0)) {
			action.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION, action.getStereotype(), connection));
			pojo.setAction(action);
		}
		_logger.exiting(CLS,methodName);
		return pojo;
	}
	
	/**
	 * Adds no checks beyond those made by BaseDAO.
	 */
	@Override
	protected void validate (RoleAuthorization pojo, Connection connection) throws DAOException, DAOInputException {
	}
	
}

/*
 * Turns state rows into State objects and keeps each state's properties in step through a shared
 * state-property DAO. Reads copy only the configured columns, and then get and search call
 * augment, which searches for properties whose PropertyId equals the state id and appends them to
 * the state. create writes the state first so that its new id can be stamped on every property
 * before that property is created. update writes each property under a typeId query parameter and
 * then updates the state itself. All writes use the caller's connection.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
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
 * StateDAO class
 *
 * <p>This class provides data access operations for the State POJO.</p>
 *
 */
public class StateDAO extends BaseDAO<State> {
	
	private static final String CLS = StateDAO.class.getName();
	private static final String PKG = StateDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/** The Property DAO. */
	private static final PropertyDAO propertyDao = PropertyDAOFactory.getStatePropertyDAO();

	/**
	 * Instantiates a new State DAO.
	 */
	public StateDAO () {
		this.pojoType = "State";
		this.pojoClassName = State.class.getName();
		this.requestType = "workflow management";
	}
	
	@Override
	public List<State> getPojoListFromResultSet (ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS,methodName,new Object[] {resultSet, isSummary, countValue});
		List<State> items = new ArrayList<State>();
		try {
			// The comma-separated list comes from "State.Core" or "State.Full", and its tokens
			// must match exactly because they are not trimmed.
			List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType+(isSummary?".Core":".Full")).split(","));
			while (resultSet.next()) {
				// Only the first row fills an empty count list, taken from its TOTAL_RESULTS
				// column; a null list skips counting.
				if (countValue!=null && countValue.size()==0) {
					countValue.add(resultSet.getLong("TOTAL_RESULTS"));
				}
				State state = new State(); 
				if (attributes.contains("Id")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("State.Id"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Id={0}]",value);
					state.setId(value);
				}
				if (attributes.contains("Name")) {
					String value = resultSet.getString(Utilities.getPropertyValue("State.Name"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Name={0}]",value);
					state.setName(value);
				}
				if (attributes.contains("Description")) {
					String value = resultSet.getString(Utilities.getPropertyValue("State.Description"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Description={0}]",value);
					state.setDescription(value);
				}
				if (attributes.contains("Stereotype")) {
					String value = resultSet.getString(Utilities.getPropertyValue("State.Stereotype"));
					_logger.logp(Level.FINEST,CLS,methodName,"Attribute [Stereotype={0}]",value);
					state.setStereotype(value);
				}
				items.add(state);
			}
		} catch (Exception e) {
			logException(e,methodName);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER,new Object[] {e.getLocalizedMessage()});
		}
		_logger.exiting(CLS,methodName,items);
		return items;
	}
		
	@Override
	public Long create (IStereotypeTranslator translator, Connection connection, State pojo) throws DAOException, DAOInputException {
		// The state must be created first, because its returned id links each property to it. With
		// a null property list, only the state is written.
		Long id = super.create(translator, connection, pojo);
		if (pojo.getProperties() != null) {
			for (Property property : pojo.getProperties()) {
				// This changes the caller's Property objects so that their propertyId holds the
				// owning state's id, which is the value augment searches on.
				property.setPropertyId(id);
				propertyDao.create(translator, connection, property);
			}		
		}
		return id;
	}
	
	@Override
	public void update (IStereotypeTranslator translator, Connection connection, Long id, State pojo,
			MultivaluedMap<String,String> queryParms) throws DAOException, DAOInputException {
		if (pojo.getProperties() != null) {
			for (Property property : pojo.getProperties()) {
				// A null map is swapped for a new one, and that same map later reaches
				// super.update; a map the caller passed in is changed in place.
				if (queryParms==null) {
					queryParms = new CFMultivaluedMap<String,String>();
				} else if (queryParms.containsKey("typeId")) {
					queryParms.remove("typeId");
				}
				// A type given only by stereotype is resolved through propertyDao.translate; the
				// next line needs a non-null type id, so a type with neither an id nor a
				// stereotype throws a NullPointerException there.
				if (property.getType().getId()==null && property.getType().getStereotype() != null) {
					property = propertyDao.translate(translator, property, connection);
				}		
				queryParms.add("typeId", property.getType().getId().toString());
				// Properties are updated before the state, each one keyed by the state id and its
				// typeId.
				propertyDao.update(translator, connection, id, property, queryParms);
			}		
		}
		super.update(translator, connection, id, pojo, queryParms);
	}

	@Override
	public State get(Long id, final MultivaluedMap<String,String> queryParms,
			boolean isSummary, UUID transactionId)  throws DAOException, DAOInputException {
		final String methodName = "get";
		_logger.entering(CLS,methodName,new Object[] {id, queryParms, isSummary, transactionId});
		State state = super.get(id, queryParms, isSummary, transactionId);
		augment(state, isSummary, transactionId);
		_logger.exiting(CLS,methodName,state);
		return state;
	}
	
	@Override
	public SearchResponse<State> search(final MultivaluedMap<String,String> queryParms,
			final SearchRequest request, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "search";
		_logger.entering(CLS,methodName,new Object[] {queryParms, request, isSummary, transactionId});
		SearchResponse<State> response = super.search(queryParms, request, isSummary, transactionId);
		for (State state : response.getData()) {
			augment(state, isSummary, transactionId);
		}
		_logger.exiting(CLS,methodName,response);
		return response;
	}

	private void augment(State state, boolean isSummary, UUID transactionId)
			throws DAOException, DAOInputException {
		final String methodName = "augment";
		_logger.entering(CLS,methodName,new Object[] {state, isSummary, transactionId});
		List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
		for (String attribute : attributes) {
			// A match needs only that daoType contains "StateProperty", so "StateProperty.Core"
			// qualifies; detailType "Core" gives summary properties and "Full" gives full ones.
			if (attribute.endsWith(".Core") || attribute.endsWith(".Full")) {
				String daoType = attribute.substring(0, attribute.indexOf("."));
				String detailType = attribute.substring(attribute.indexOf(".") + 1);
				_logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);
				if (daoType.contains("StateProperty")) {
					MultivaluedMap<String,String> queryParms = new CFMultivaluedMap<String,String>();
					// The filter is PropertyId equal to the state id, mirroring the link set in
					// create; the state id must be non-null here.
					queryParms.add("PropertyId", state.getId().toString());
					SearchResponse<Property> response = propertyDao.search(queryParms, new SearchRequest(), (detailType.equals("Core") ? true : false), transactionId);
					List<Property> stateProperties = response.getData();
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [StateProperties={0}]", stateProperties);
					for (Property stateProperty : stateProperties) {
						// The found properties are appended to whatever the State already holds,
						// and nothing already there is replaced.
						state.addProperty(stateProperty);
					}
				}
			}
		}
		_logger.exiting(CLS,methodName,state);
	}
	
	@Override
	protected State translate (IStereotypeTranslator translator, State pojo, Connection connection) throws DAOException, DAOInputException {
		// Hands the State back unchanged, so no stereotype is resolved for the state itself.
		return pojo;
	}

	@Override
	protected void validate (State pojo, Connection connection) throws DAOException, DAOInputException {
	}
	
}

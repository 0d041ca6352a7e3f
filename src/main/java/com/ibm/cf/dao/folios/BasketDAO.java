/*
 * Loads baskets and fills each one with its members. The base get and search run the query and
 * call getPojoListFromResultSet to map rows into Basket objects. This class then passes every
 * loaded basket through augment. When the configured attribute list names BasketMemberAssignment,
 * augment searches the assignments for that basket's id and adds each assignment's member. The
 * assignment DAO is a single static instance shared by all BasketDAO objects.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.BasketMemberAssignment;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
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

public class BasketDAO extends BaseDAO<Basket> {

	private static final String CLS = BasketDAO.class.getName();
	private static final String PKG = BasketDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Shared by every instance and used only by augment to read member assignments.
	 */
	private static final BasketMemberAssignmentDAO basketMemberAssignmentDao = new BasketMemberAssignmentDAO();


	/**
	 * pojoType "Basket" is the prefix for the configuration keys that give the attribute lists and
	 * column names.
	 */
	public BasketDAO() {
		pojoType = "Basket";
		pojoClassName = Basket.class.getName();
		requestType = "workflow management";
	}

	/**
	 * @param resultSet
	 * @param countValue (optional)
	 * @param isSummary
	 * @return the resulting pojo list
	 * @throws DAOException
	 */
	@Override
	public List<Basket> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS, methodName, new Object[] {resultSet, isSummary, countValue});

		List<Basket> items = new ArrayList<Basket>();
		try {
			// The value of "Basket.Core" or "Basket.Full", split on commas, decides which fields
			// are filled. Entries must exactly match the names tested below.
			List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (resultSet.next()) {

				// The total row count is recorded once, from the first row, into an empty non-null
				// list. A null list means no count was requested.
				if ((countValue != null) && (0 == countValue.size()))
					countValue.add(resultSet.getLong("TOTAL_RESULTS"));

				Basket item = new Basket();

				// augment calls basket.getId().toString(), so Id must be in the attribute list
				// when augmentation looks up members.
				if (attributes.contains("Id")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("Basket.Id"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", value);
					item.setId(value);
				}

				if (attributes.contains("Name")) {
					String value = resultSet.getString(Utilities.getPropertyValue("Basket.Name"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Name={0}]", value);
					item.setName(value);
				}

				if (attributes.contains("Description")) {
					String value = resultSet.getString(Utilities.getPropertyValue("Basket.Description"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Description={0}]", value);
					item.setDescription(value);
				}

				if (attributes.contains("Stereotype")) {
					String value = resultSet.getString(Utilities.getPropertyValue("Basket.Stereotype"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Stereotype={0}]", value);
					item.setStereotype(value);
				}

				// Order is read as a string, so any numeric ordering is left to whatever consumes
				// it.
				if (attributes.contains("Order")) {
					String value = resultSet.getString(Utilities.getPropertyValue("Basket.Order"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Order={0}]", value);
					item.setOrder(value);
				}

				items.add(item);
			}
		} catch (Exception e) {
			// Any exception, including a missing column mapping, is rethrown as DAOException with
			// BASE_INVALID_PARAMETER.
			logException(e, methodName);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] {e.getLocalizedMessage()});
		}

		_logger.exiting(CLS, methodName, items);
		return items;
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
	public Basket get(Long id, MultivaluedMap<String, String> queryParms, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "get";
		_logger.entering(CLS, methodName, new Object[] {id, queryParms, isSummary, transactionId});
		// The basket is first loaded by the base class and then augmented, which can add a member
		// search for this basket.
		Basket item = super.get(id, queryParms, isSummary, transactionId);
		augment(item, isSummary, transactionId);
		_logger.exiting(CLS, methodName, item);
		return item;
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
	public SearchResponse<Basket> search(MultivaluedMap<String, String> queryParms, SearchRequest request, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "search";
		_logger.entering(CLS, methodName, new Object[] {queryParms, request, isSummary, transactionId});
		SearchResponse<Basket> response = super.search(queryParms, request, isSummary, transactionId);
		// Each basket in the page is augmented separately, so N results can cause N assignment
		// searches.
		for (Basket item : response.getData()) {
			augment(item, isSummary, transactionId);
		}
		_logger.exiting(CLS, methodName, response);
		return response;
	}

	/**
	 * Adds the members of one loaded basket by searching its assignments, as directed by nested
	 * entries in the attribute list.
	 */
	private void augment(Basket basket, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String methodName = "augment";
		_logger.entering(CLS, methodName, new Object[] {basket, isSummary, transactionId});

		List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));

		for (String attribute : attributes) {
			// Plain field names are skipped. Only entries ending in ".Core" or ".Full" name a
			// nested DAO to call.
			if (!attribute.endsWith(".Core") && !attribute.endsWith(".Full"))
				continue;
			// For example, "BasketMemberAssignment.Full" yields daoType "BasketMemberAssignment"
			// and detailType "Full", so the assignments are loaded with full detail.
			String daoType = attribute.substring(0, attribute.indexOf("."));
			String detailType = attribute.substring(attribute.indexOf(".") + 1);
			_logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);
			
			if (daoType.equals("BasketMemberAssignment")) {
				MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<>();
				// The assignments are filtered by "basketId" with a default SearchRequest, so
				// paging and sorting come from that request's defaults.
				queryParms.add("basketId", basket.getId().toString());
				SearchResponse<BasketMemberAssignment> basketMemberAssignmentSearchResponse = basketMemberAssignmentDao.search(queryParms, new SearchRequest(), detailType.equals("Core"), transactionId);
				_logger.logp(Level.FINEST, CLS, methodName, "Attribute [BasketMemberAssignment={0}]", basketMemberAssignmentSearchResponse);
				for (BasketMemberAssignment basketMemberAssignment: basketMemberAssignmentSearchResponse.getData()) {
					// Members are appended in the order the search returns them, onto whatever the
					// basket already holds.
					basket.addMember(basketMemberAssignment.getMember());
					_logger.logp(Level.FINEST, CLS, methodName, "Added Member [{0}]", basketMemberAssignment.getMember());
				}
			}
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Baskets need no translation or validation: translate returns the input and validate accepts
	 * anything.
	 */
	@Override
	protected Basket translate(IStereotypeTranslator translator, Basket pojo, Connection connection) throws DAOException, DAOInputException {
		return pojo;
	}

	@Override
	protected void validate(Basket pojo, Connection connection) throws DAOException, DAOInputException {
	}

}

package com.ibm.cf.dao.search;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.CardDAO;
import com.ibm.cf.dao.account.ProductDAO;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.StreetAddressDAO;
import com.ibm.cf.dao.documentref.DocumentRefDAO;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.object.PaymentInstrumentDAO;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shared entry point for the type-specific searches. Each do*Search builds column filters from the
 * request objects and routes them through prepareAndExecuteQuery.
 */
public class SearchResultsDAO {
	
	private static final String CLS = SearchResultsDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Builds a WHERE clause and range values string and/or list for the generic
	 * search function and calls the type specific search routine
	 * 
	 * @param conn
	 * @param selectClause
	 * @param fromClauses
	 * @param individualOrgString
	 * @param whereClauseStringValues
	 * @param rangeClauseStringValues
	 * @param order
	 * @param isFullObject
	 * @param isGenericSearch
	 * @param type
	 * @param offset
	 * @param count
	 * @return list of the objects found by the type specific search, or null for an unhandled type
	 * @throws DAOException
	 */
	private static List<?> prepareAndExecuteQuery(Connection conn, ULocale locale, String selectClause, Set<String> fromClauses, String individualOrgString, Map<String, Set<String>> whereClauseStringValues, Map<String, String[]> rangeClauseStringValues, SearchResultsOrder order, boolean isFullObject, boolean isGenericSearch, TypeSearchPOJO.SearchObjectClassType type, Long offset, Long count) throws DAOException {

		final String methodName = "prepareAndExecuteQuery";

		List<?> foundObjects = null;
		Map<Integer, String> parms = new HashMap<Integer, String>();
		
		// Unboxing fails with a NullPointerException if offset or count is null, so callers must
		// always pass both.
		final long offsetValue = ((Long) offset).longValue();
		final long countValue = ((Long) count).longValue();

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn, selectClause, fromClauses, individualOrgString, whereClauseStringValues, rangeClauseStringValues, order, isFullObject, isGenericSearch, type, offset, count });

		String fromClause = prepareFromString(fromClauses);

		// parms is filled here as a side effect with the bind values for the placeholders in the
		// returned string. It must be built before the search call that reads it.
		String whereAndRange = prepareWhereAndRangeValueString(individualOrgString, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);

		String orderClause = prepareOrderString(order, type);

		// Types with no case here leave foundObjects null, and the caller sees null rather than an
		// empty list.
		switch (type) {
		case Account:
			foundObjects = AccountDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Card:
			foundObjects = CardDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case DocumentRef:
			foundObjects = DocumentRefDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Event:
			foundObjects = EventDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Group:
			foundObjects = GroupDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		// Individual, Organization and Party all share the party search, so their results come
		// back through the same DAO.
		case Individual:
		case Organization:
		case Party:
			foundObjects = PartyDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case PaymentInstrument:
			foundObjects = PaymentInstrumentDAO.search(conn, locale, selectClause, fromClause, whereAndRange, "", parms, isFullObject, offsetValue, countValue);
			break;
		case Product:
			foundObjects = ProductDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case PhysicalObject:
			foundObjects = PhysicalObjectDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case StreetAddress:
			foundObjects = StreetAddressDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue, false);
			break;
		case Transaction:
			foundObjects = TransactionDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, foundObjects);

		return foundObjects;

	}

	/**
	 * Every non-null, searchable field of every requested object is added as a filter to one
	 * shared set of values, so all requests run as a single query. The first element of
	 * offsetNumber is both read and, on a generic search, rewritten.
	 */
	private static List<PhysicalObject> doPhysicalObjectSearch(
			Connection conn, ULocale locale,
			List<PhysicalObject> requestedObjects,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		final String methodName = "doPhysicalObjectSearch";

		List<PhysicalObject> physicalObjects = null;

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedObjects, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		// A null request list returns null without running any query.
		if(requestedObjects == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalObjects = 0l;
		// Only element 0 of offsetNumber is used. The list acts as an in/out holder for the
		// offset.
		Long offset = (Long) offsetNumber.get(0);

		// A LinkedHashSet keeps each join once, even when several request objects ask for the same
		// lookup table, and keeps joins in insertion order.
		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (PhysicalObject physicalobject : requestedObjects) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			if (physicalobject.getName() != null && SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.name", physicalobject.getName());
			}
			if (physicalobject.getDescription() != null && SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.description", physicalobject.getDescription());
			}

			// Filtering on a lookup stereotype needs its join. The join, the select column and the
			// filter are added together so the where value always has its table alias.
			if (physicalobject.getObjectType() != null && SearchSortableColumnList.isColumnSearchable("ObjectType", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjtype.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_TYPE pobjtype on po.physical_object_type_id = pobjtype.physical_object_type_id ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjtype.stereotype",
						physicalobject.getObjectType());
			}

			if (physicalobject.getObjectMake() != null && SearchSortableColumnList.isColumnSearchable("ObjectMake", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjmake.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_MAKE pobjmake on po.physical_object_make_id = pobjmake.physical_object_make_id  ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjmake.stereotype",
						physicalobject.getObjectMake());
			}
			if (physicalobject.getObjectModel() != null && SearchSortableColumnList.isColumnSearchable("ObjectModel", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjmodel.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_MODEL pobjmodel on po.physical_object_model_id= pobjmodel.physical_object_model_id  ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjmodel.stereotype",
						physicalobject.getObjectModel());
			}
			
			if (physicalobject.getObjectColor() != null && SearchSortableColumnList.isColumnSearchable("ObjectColor", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjcolor.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_COLOR pobjcolor on po.physical_object_color_id = pobjcolor.physical_object_color_id ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjcolor.stereotype",
						physicalobject.getObjectColor());
			}

			if (physicalobject.getIdentifier() != null && SearchSortableColumnList.isColumnSearchable("Identifier", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.identifier", physicalobject.getIdentifier());
			}

			// An exact timestamp takes priority. The min/max range is used only when no exact
			// value is given.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				if (physicalobject.getTimestamp() != null) {
					addSearchParameterValue(whereClauseStringValues,
							"po.timestamp", physicalobject
									.getTimestamp());
				} else {
					// One range array is shared by all request objects. A later object's minimum
					// or maximum overwrites an earlier one, and a bound nobody sets stays null.
					String[] values = (String[]) rangeClauseStringValues
							.get("po.timestamp");
					if (values == null) {
						values = new String[2];
						rangeClauseStringValues.put("po.timestamp", values);
					}
					if (physicalobject.getTimestampMinimum() != null) {
						values[0] = physicalobject.getTimestampMinimum();
					}
					if (physicalobject.getTimestampMaximum() != null) {
						values[1] = physicalobject.getTimestampMaximum();
					}
				}
			}
		}

		
		// The returned list is cast to ArrayList, so the PhysicalObject search must return an
		// ArrayList or null, or this line throws ClassCastException.
		physicalObjects = (ArrayList<PhysicalObject>) prepareAndExecuteQuery(
				conn,
				locale,
				selectClause.toString(),
				fromClauses,
				null,
				whereClauseStringValues,
				rangeClauseStringValues,
				order,
				isFullObject,
				isGenericSearch,
				TypeSearchPOJO.SearchObjectClassType.PhysicalObject,
				offset,
				count);

		// In a generic search, an empty page means this type's matches may all lie before the
		// requested offset. The total matches are counted so the offset can be carried over to the
		// next type searched.
		if (isGenericSearch
				&& (physicalObjects == null || physicalObjects.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			// A fresh parms map is used so the count query's bind values come only from rebuilding
			// the same where clause.
			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			String base_from = PhysicalObjectDAO.getFrom();

			numOfTotalObjects = getCountForSearch(conn, base_from,
					fromClause, whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalObjects that match search criteria and no offset: "
										+ numOfTotalObjects + ", offset = "
										+ offset);

			// The offset is consumed only when it passes every match of this type. For example,
			// offset 25 with 10 matches leaves 15 for the next type. With offset 5 and 10 matches,
			// the offset is left at 5.
			if (offset >= numOfTotalObjects) {
				offset -= numOfTotalObjects;
				// The new offset is written back through offsetNumber so the caller sees it.
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}
		

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, physicalObjects);

		return ((ArrayList<PhysicalObject>)physicalObjects);

	}

	/**
	 * Follows the same flow as the physical object search, but with payment instrument filters and
	 * no joins or range values.
	 */
	private static List<PhysicalObject> doPaymentInstrumentSearch(
			Connection conn, ULocale locale,
			List<PaymentInstrument> requestedPayInsts,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		final String methodName = "doPaymentInstrumentSearch";

		List<PhysicalObject> physicalObjects = null;

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedPayInsts, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		if(requestedPayInsts == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalObjects = 0l;
		Long offset = (Long) offsetNumber.get(0);

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (PaymentInstrument payInst : requestedPayInsts) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			// An account number longer than 50 characters is not added as a filter. This widens
			// the search rather than rejecting the request, and the skip is only visible in FINE
			// logging.
			if (payInst.getAccountNumber() != null && SearchSortableColumnList.isColumnSearchable("AccountNumber", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
                if(payInst.getAccountNumber().length() <= 50){
				   addSearchParameterValue(whereClauseStringValues, "ACCOUNT_NUMBER", payInst.getAccountNumber());
                }
                else if (_logger.isLoggable(Level.FINE))
                    _logger.logp(Level.FINE, CLS, methodName,
                            ", accountNumber length: " + payInst.getAccountNumber().length()+ " > "+ 50 +", skipped where clause.");
			}
			if (payInst.getInstrumentNumber() != null && SearchSortableColumnList.isColumnSearchable("InstrumentNumber", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
                // Instrument numbers longer than 20 characters are skipped in the same way, so
                // they do not narrow the results.
                if(payInst.getInstrumentNumber().length() <= 20){
				   addSearchParameterValue(whereClauseStringValues, "INSTRUMENT_NUMBER", payInst.getInstrumentNumber());
                }
                else if (_logger.isLoggable(Level.FINE))
                    _logger.logp(Level.FINE, CLS, methodName,
                            ", instrumentNumber length: " + payInst.getInstrumentNumber().length()+ " > "+ 20 +", skipped where clause.");
            }
			if (payInst.getMemoline() != null && SearchSortableColumnList.isColumnSearchable("MemoLine", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
				addSearchParameterValue(whereClauseStringValues, "MEMOLINE", payInst.getMemoline());
			}
		}

        physicalObjects = (ArrayList<PhysicalObject>) prepareAndExecuteQuery(conn,
				locale, selectClause.toString(), fromClauses, null,
				whereClauseStringValues, rangeClauseStringValues, order,
				isFullObject, isGenericSearch, TypeSearchPOJO.SearchObjectClassType.PaymentInstrument,
				offset, count);

		// The generic-search offset carry-over works as in doPhysicalObjectSearch, counting
		// against PaymentInstrumentDAO's base table.
		if (isGenericSearch
				&& (physicalObjects == null || physicalObjects.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			String base_from = PaymentInstrumentDAO.getFrom();

			numOfTotalObjects = getCountForSearch(conn, base_from, fromClause,
					whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalObjects that match search criteria and no offset: "
										+ numOfTotalObjects + ", offset = "
										+ offset);

			// The offset is reduced only once it passes all matches of this type. For example,
			// offset 12 with 4 matches becomes 8.
			if (offset >= numOfTotalObjects) {
				offset -= numOfTotalObjects;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, physicalObjects);

		return ((ArrayList<PhysicalObject>)physicalObjects);

	}

	/**
	 * Product filters use only the base query's columns, so no joins are added, and the select
	 * clause stays empty.
	 */
	private static List<Product> doProductSearch(Connection conn,
			ULocale locale, List<Product> requestedProducts,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		final String methodName = "doProductSearch";

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedProducts, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		List<Product> products = null;
		
		// A null request list returns null without querying.
		if(requestedProducts == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalProducts = 0l;
		Long offset = (Long) offsetNumber.get(0);

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (Product aProduct : requestedProducts) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			if (aProduct.getName() != null && SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "a.name",
						aProduct.getName());
			}
			if (aProduct.getDescription() != null && SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues,
						"a.description", aProduct.getDescription());
			}
			if (aProduct.getType() != null && SearchSortableColumnList.isColumnSearchable("ProductType", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "b.stereotype",
						aProduct.getType());
			}
			if (aProduct.getLineOfBusiness() != null && SearchSortableColumnList.isColumnSearchable("LineOfBusiness",
					TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "c.stereotype",
						aProduct.getLineOfBusiness());
			}
		}

		products = (ArrayList<Product>) prepareAndExecuteQuery(conn, locale, selectClause
				.toString(), fromClauses, null, whereClauseStringValues,
				rangeClauseStringValues, order, isFullObject, isGenericSearch,
				TypeSearchPOJO.SearchObjectClassType.Product, offset, count);

		// When the generic-search page is empty, the total matching products are counted so the
		// shared offset can move past them.
		if (isGenericSearch && (products == null || products.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			String base_from = ProductDAO.getFrom();

			numOfTotalProducts = getCountForSearch(conn, base_from, fromClause,
					whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalProducts that match search criteria and no offset: "
										+ numOfTotalProducts + ", offset = "
										+ offset);

			// For example, offset 7 with 7 matching products becomes 0, and the next type starts
			// from its first row.
			if (offset >= numOfTotalProducts) {
				offset -= numOfTotalProducts;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, products);

		return products;

	}
	
}

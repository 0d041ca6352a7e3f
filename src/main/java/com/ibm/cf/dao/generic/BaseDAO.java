package com.ibm.cf.dao.generic;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * <p>
 * Base DAO is an abstract class that provides CRUD database operations for a type of POJO. This class is extended for each POJO type with POJO specific
 * functionality.
 * </p>
 */
public abstract class BaseDAO<T>
	implements GenericDAO<T>
{
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Examplesoft\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Examplesoft.\n\n";

	private static final String CLS = BaseDAO.class.getName();
	private static final String PKG = BaseDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	protected String pojoType = "";
	protected String pojoClassName;
	protected String requestType = "";
	
	/**
	 * Creates a POJO object.
	 * 
	 * @param pojo - An instance of type <T>
	 * @return Long - POJO identifier
	 * @exception DAOException DAOInputException
	 */
	@Override
	public Long create(T pojo, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "create";
		_logger.entering(CLS, methodName, new Object[] { pojo, transactionId });
		Connection connection = null;
		boolean success = false;
		Long id = null;

		// success becomes true only after the work finishes, so any exception makes
		// returnConnection roll back an owned connection or mark the shared transaction as failed.
		try {
			connection = getConnection(transactionId);
			id = create(new CreateStereotypeTranslator(), connection, pojo);
			success = true;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "create");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "create");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}
		
		_logger.exiting(CLS, methodName, id);
		return id;
	}

	/**
	 * Creates an object based on a POJO.
	 * 
	 * @param translator - Ether a CreateStereotypeTranslator or UpdateStereotypeTranslator as required.
	 * @param connection - Database connection
	 * @param pojo - An instance of type <T>
	 * @return Long - POJO identifier
	 * @exception DAOException DAOInputException
	 */
	public Long create(IStereotypeTranslator translator, Connection connection, T pojo)
		throws DAOException, DAOInputException
	{
		String methodName = "create";
		_logger.entering(CLS, methodName, new Object[] { translator, connection, pojo });
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		Long id = null;
		
		// Translate the POJO
		pojo = callTranslator(translator, pojo, connection);
		validate(pojo, connection);

		try {
			// Prepare the insert query
			MultivaluedMap<String, Object> parameters = getParameters(null, null, pojo);
			query = Utilities.generateSQLQuery(1, pojoType, parameters);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 1, parameters);

			// An insert that affects no rows is treated as an invalid object. Generated keys are
			// read only after at least one row was written.
			if (preparedStatement.executeUpdate() == 0) {
				throw new DAOInputException(CFReason.BASE_INVALID_OBJECT);
			}
			
			resultSet = preparedStatement.getGeneratedKeys();
			id = getIdFromResultSet(resultSet);
		}
		catch (DAOException e) {
			// Reasons raised below are rethrown with the request type, method and POJO type added
			// in front of their arguments. Plain SQL failures are logged and mapped to
			// DATABASE_ERROR without arguments.
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLIntegrityConstraintViolationException e) {
			logException(e, "create");
			throw new DAOInputException(CFReason.BASE_CONSTRAINT_VIOLATION, createExceptionArgs(methodName, null));
		}
		catch (DuplicateKeyException e) {
			logException(e, "create");
			throw new DAOInputException(CFReason.BASE_DUPLICATE_KEY, createExceptionArgs(methodName, null));
		}
		catch (SQLException e) {
			logException(e, "create");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "create");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(resultSet);
			DBManager.close(preparedStatement);
		}

		_logger.exiting(CLS, methodName, id);
		return id;
	}

	/**
	 * Updates a portion of a POJO object specified by the given its database id.
	 * 
	 * @param id - A POJO identifier.
	 * @param pojo - An instance of type <T>
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @exception DAOException DAOInputException
	 */
	@Override
	public void update(Long id, T pojo, MultivaluedMap<String, String> queryParameters, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "update";
		_logger.entering(CLS, methodName, new Object[] { id, pojo, queryParameters, transactionId });
		Connection connection = null;
		boolean success = false;
	
		try {
			connection = getConnection(transactionId);
			update(new UpdateStereotypeTranslator(), connection, id, pojo, queryParameters);
			success = true;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "update");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "update");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Updates a portion of a POJO object specified by the given its database id.
	 * 
	 * @param translator - Ether a CreateStereotypeTranslator or UpdateStereotypeTranslator as required.
	 * @param connection - Database connection
	 * @param id - A POJO identifier.
	 * @param pojo - An instance of type <T>
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @exception DAOException DAOInputException
	 */
	public void update(IStereotypeTranslator translator, Connection connection, Long id, T pojo, MultivaluedMap<String, String> queryParameters)
		throws DAOException, DAOInputException
	{
		String methodName = "update";
		_logger.entering(CLS, methodName, new Object[] { translator, connection, id, pojo, queryParameters });
		PreparedStatement preparedStatement = null;
		String query = null;
		
		pojo = callTranslator(translator, pojo, connection);
		validate(pojo, connection);

		try {
			// Prepare the update query
			MultivaluedMap<String, Object> parameters = getParameters(id, queryParameters, pojo);

			// Validates that only ids are specified and not any other fields to be updated (valid request but no update)
			if (!validateUpdateParameters(parameters)) {
				_logger.exiting(CLS, methodName);
				return;
			}

			query = Utilities.generateSQLQuery(2, pojoType, parameters);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 2, parameters);

			// Zero affected rows means no row matched the id and the extra criteria. This is
			// reported as invalid input, with the matching ids listed, rather than as a database
			// error.
			if (preparedStatement.executeUpdate() == 0) {
				String ids = getInvalidIds(id, queryParameters, parameters);
				throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[] {ids});
			}
		}
		catch (DAOException e) {
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLIntegrityConstraintViolationException e) {
			logException(e, "update");
			throw new DAOInputException(CFReason.BASE_CONSTRAINT_VIOLATION, createExceptionArgs(methodName, null));
		}
		catch (DuplicateKeyException e) {
			logException(e, "update");
			throw new DAOInputException(CFReason.BASE_DUPLICATE_KEY, createExceptionArgs(methodName, null));
		}
		catch (SQLException e) {
			logException(e, "update");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "update");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(preparedStatement);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Deletes a POJO object specified by its database id.
	 * 
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @exception DAOException DAOInputException
	 */
	@Override
	public void delete(Long Id, MultivaluedMap<String, String> queryParameters, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "delete";
		_logger.entering(CLS, methodName, new Object[] { Id, queryParameters, transactionId });
		Connection connection = null;
		boolean success = false;
		
		try {
			connection = getConnection(transactionId);
			delete(connection, Id, queryParameters);
			success = true;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "delete");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "delete");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Deletes a POJO object specified by its database id.
	 * 
	 * @param connection - Database connection
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @exception DAOException DAOInputException
	 */
	public void delete(Connection connection, Long Id, MultivaluedMap<String, String> queryParameters)
		throws DAOException, DAOInputException
	{
		String methodName = "delete";
		_logger.entering(CLS, methodName, new Object[] { connection, Id, queryParameters });
		PreparedStatement preparedStatement = null;
		String query = null;

		try {
			// Prepare the delete query
			MultivaluedMap<String, Object> parameters = getParameters(Id, queryParameters, null);
			query = Utilities.generateSQLQuery(3, pojoType, parameters);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 3, parameters);

			if (preparedStatement.executeUpdate() == 0) {
				String ids = getInvalidIds(Id, queryParameters, parameters);
				throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[] {ids});
			}
		}
		catch (DAOException e) {
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLException e) {
			logException(e, "delete");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "delete");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(preparedStatement);
		}
		
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Retrieves a POJO object specified by its database id.
	 * 
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param isSummary - Return summary information only
	 * @return POJO - An instance of type <T>
	 * @exception DAOException DAOInputException
	 */
	@Override
	public T get(Long Id, MultivaluedMap<String, String> queryParameters, boolean isSummary, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "get";
		_logger.entering(CLS, methodName, new Object[] { Id, queryParameters, isSummary, transactionId });
		Connection connection = null;
		boolean success = false;
		
		try {
			connection = getConnection(transactionId);
			T folio = get(connection, Id, queryParameters, isSummary);
			success = true;
			_logger.exiting(CLS, methodName, folio);
			return folio;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "get");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "get");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}
	}

	/**
	 * Retrieves a POJO object specified by its database id.
	 * 
	 * @param connection - Database connection
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param isSummary - Return summary information only
	 * @return POJO - An instance of type <T>
	 * @exception DAOException DAOInputException
	 */
	public T get(Connection connection, Long Id, MultivaluedMap<String, String> queryParameters, boolean isSummary)
		throws DAOException, DAOInputException
	{
		String methodName = "get";
		_logger.entering(CLS, methodName, new Object[] { connection, Id, queryParameters, isSummary });
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		T item = null;
	
		try {
			// Prepare the select query
			MultivaluedMap<String, Object> parameters = getParameters(Id, queryParameters, null);
			query = Utilities.generateSQLQuery(4, pojoType, parameters, isSummary);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 4, parameters);
			resultSet = preparedStatement.executeQuery();
			item = getPojoFromResultSet(resultSet, isSummary, Id, queryParameters, parameters);
		}
		catch (DAOException e) {
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLException e) {
			logException(e, "get");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "get");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(resultSet);
			DBManager.close(preparedStatement);
		}
		
		_logger.exiting(CLS, methodName, item);
		return item;
	}

	/**
	 * Retrieves all POJO objects that match the search criteria.
	 * 
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param request - Contains information on order by clauses and paging requirements.
	 * @param isSummary - Return summary information only.
	 * @return SearchResponse - List of POJO objects.
	 * @exception DAOException DAOInputException
	 */
	@Override
	public SearchResponse<T> search(MultivaluedMap<String,String> queryParameters, SearchRequest request, boolean isSummary, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "search";
		_logger.entering(CLS, methodName, new Object[] { queryParameters, request, isSummary, transactionId });
		Connection connection = null;
		boolean success = false;
		
		try {
			connection = getConnection(transactionId);
			SearchResponse<T> response = search(connection, queryParameters, request, isSummary);
			success = true;
			_logger.exiting(CLS, methodName, response);
			return response;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "search");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "search");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}
	}
	
	/**
	 * Retrieves all POJO objects that match the search criteria.
	 * 
	 * @param connection - Database connection
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param request - Contains information on order by clauses and paging requirements.
	 * @param isSummary - Return summary information only.
	 * @return SearchResponse - Search response containing the list of POJO objects
	 * @exception DAOException DAOInputException
	 */
	public SearchResponse<T> search(Connection connection, MultivaluedMap<String, String> queryParameters, SearchRequest request, boolean isSummary)
		throws DAOException, DAOInputException
	{
		String methodName = "search";
		_logger.entering(CLS, methodName, new Object[] { connection, queryParameters, request, isSummary });
		boolean isMoreDataAvailable = false;
		Long totalResults = 0L;
		
		SearchResponse<T> response = new SearchResponse<T>();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		List<T> items = null;

		// The maximum count must be initialised before the paging defaults below read
		// Utilities.getMaxCount(). The call sits outside the try block, so an exception it throws
		// is not translated into a DAOException.
		Utilities.initMaxCount(connection, false);

		try {
			// Prepare the select query
			MultivaluedMap<String, Object> parameters = getParameters(queryParameters);

			List<String> orderFields = null;
			String orderDirection = null;
			Long pageCount = null;
			Long pageOffset = null;

			if ((request.getSort() != null) && (request.getSort().getFields() != null)) {
				orderFields = request.getSort().getFields();
			}
			else {
				orderFields = new ArrayList<String>();
			}
			
			if ((request.getSort() != null) && (request.getSort().getOrder() != null)) {
				// Any order value other than "DESC", compared without case, falls back to
				// ascending. The SQL keyword is therefore always one of two fixed strings and
				// never request text.
				orderDirection = request.getSort().getOrder().equalsIgnoreCase("DESC") ? "DESC" : "ASC";
			}
			else {
				orderDirection = "ASC";
			}
			
			if ((request.getPage() != null) && (request.getPage().getNumber() != null)) {
				pageCount = request.getPage().getNumber();
			}
			else {
				// With no page size in the request, the maximum count acts as the size. The
				// count-row check below treats exactly this value as "no paging", so an explicit
				// page size equal to the maximum is handled the same way.
				pageCount = Utilities.getMaxCount();
			}
			
			if ((request.getPage() != null) && (request.getPage().getOffset() != null)) {
				pageOffset = request.getPage().getOffset();
			}
			else {
				pageOffset = 0L;
			}

			query = Utilities.generateSQLQuery(5, pojoType, parameters, orderFields, orderDirection, pageCount, pageOffset, isSummary);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 5, parameters);
			resultSet = preparedStatement.executeQuery();

			List<Long> countValue = null;
			// A count list is passed only when a real page size differs from the maximum or an
			// offset is set; the subclass is expected to fill it with the total row count. Without
			// those, the page is the whole result, so the item count serves as the total and no
			// count is requested.
			if (((pageCount.longValue() != Utilities.getMaxCount().longValue()) && (pageCount > 0)) || (pageOffset > 0)) {	// Need to retrieve the total rows
				countValue = new ArrayList<Long>();
			}
			items = getPojoListFromResultSet(resultSet, isSummary, countValue);

			// The query is expected to fetch one row beyond the page size or the maximum count. A
			// surplus row means more data exists and is dropped before returning. Example: with
			// pageCount 10 and 11 rows read, 10 are returned and isMoreDataAvailable becomes true.
			if ((items.size() > Utilities.getMaxCount()) || ((pageCount > 0) && (items.size() > pageCount))) {
				items.remove(items.size()-1);	// Remove the last query result as it was only fetched to see if more data is available
				isMoreDataAvailable = true;
			}
			
			// This repeats the condition used to allocate countValue, so countValue is non-null
			// here. An empty page skips the lookup and reports 0, because the count list may hold
			// nothing to read when no rows came back.
			if ((items.size() > 0) && (((pageCount.longValue() != Utilities.getMaxCount().longValue()) && (pageCount > 0)) || (pageOffset > 0))) {
				totalResults = countValue.get(0);
			}
			else {		// The number of items returned on the current page is <= the total possible #
				totalResults = (long) items.size();
			}
		}
		catch (DAOException e) {
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLException e) {
			logException(e, "search");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "search");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(resultSet);
			DBManager.close(preparedStatement);
		}
		
		response.setData(items);
		response.setMoreDataAvailable(isMoreDataAvailable);
		response.setTotalResults(totalResults);
		_logger.exiting(CLS, methodName, response);
		return response;
	}

	/**
	 * Update the timestamp field of the POJO identified by the given database id.
	 * 
	 * @param Id - The POJO identifier
	 * @exception DAOException DAOInputException
	 */
	public void updateTimestamp(Long Id, UUID transactionId)
		throws DAOException, DAOInputException
	{
		String methodName = "updateTimestamp";
		_logger.entering(CLS, methodName, new Object[] { Id, transactionId });
		Connection connection = null;
		boolean success = false;

		try {
			connection = getConnection(transactionId);
			updateTimestamp(connection, Id);
			success = true;
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (SQLException e) {
			logException(e, "updateTimestamp");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "updateTimestamp");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			returnConnection(transactionId, connection, success);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Update the timestamp field of the POJO identified by the given database id.
	 * 
	 * @param connection - Database connection
	 * @param Id - The POJO identifier
	 * @exception DAOException DAOInputException
	 */
	public void updateTimestamp(Connection connection, Long Id)
		throws DAOException, DAOInputException
	{
		String methodName = "updateTimestamp";
		_logger.entering(CLS, methodName, new Object[] { connection, Id });
		PreparedStatement preparedStatement = null;
		String query = null;
		
		try {
			// Prepare the update timestamp query
			MultivaluedMap<String, Object> parameters = getParameters(Id, null, null);
			// The timestamp query is built from the id directly, while the statement is still
			// bound using update mode 2 and the id parameter.
			query = Utilities.generateSQLQueryUpdateTimestamp(pojoType, Id);
			preparedStatement = Utilities.prepareSQLStatement(connection, query, 2, parameters);

			// When no row has this id, the id itself is reported as the invalid object.
			if (preparedStatement.executeUpdate() == 0) {
				throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[] {Id});
			}
		}
		catch (DAOException e) {
			throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (DAOInputException e) {
			throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
		}
		catch (SQLException e) {
			logException(e, "updateTimestamp");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			logException(e, "updateTimestamp");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.close(preparedStatement);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Our method to get POJO attributes.
	 * 
	 * @param Id - POJO id
	 * @param queryParameters - The name/value query parameters
	 * @param POJO - POJO type containing new required values
	 * @return MultivaluedMap<String, Object> parameters
	 * @throws DAOInputException
	 */
	public MultivaluedMap<String, Object> getParameters(Long Id, MultivaluedMap<String, String> queryParameters, T POJO)
		throws DAOInputException
	{
		String methodName = "getParameters";
		_logger.entering(CLS, methodName, new Object[] { Id, queryParameters, POJO });
		MultivaluedMap<String,Object> parameters = new CFMultivaluedMap<String, Object>();

		try {
			if (POJO != null) {
				// The list of persisted attributes comes from the "<pojoType>.Attributes" property
				// as a comma-separated list. Each entry must match a getter name after "get".
				List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType+".Attributes").split(","));

				for (String attribute : attributes) {
					Object value = null;

					if (isFoundInPOJO(attribute)) {
						value = POJO.getClass().getMethod("get" + attribute).invoke(POJO);
					}
					else {
						// Attributes that are not direct POJO fields are taken to be "<Name>Id"
						// references. The getter is resolved on the text before the first "Id",
						// and the id is read from the referenced object. An attribute without "Id"
						// in this branch makes indexOf return -1, so substring throws, and that is
						// reported as BASE_INVALID_PARAMETER.
						Object subValue = POJO.getClass().getMethod("get" + attribute.substring(0, attribute.indexOf("Id"))).invoke(POJO);
						if (subValue != null) {
							value = subValue.getClass().getMethod("getId").invoke(subValue);
						}
					}

					// Null values are left out, so only populated attributes take part in the
					// generated insert or update.
					if (value != null) parameters.add(attribute, value);
				}
			}
			if (Id != null) parameters.add("Id", Id);
        }
		catch (Exception e) {
			logException(e, "getParameters");
			throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, methodName, parameters);
		return parameters;
	}

	/**
	 * Our method to get POJO attributes.
	 * 
	 * @param queryParameters - The name/value query parameters
	 * @return MultivaluedMap<String, Object> parameters
	 */
	public MultivaluedMap<String,Object> getParameters(MultivaluedMap<String, String> queryParameters)
		throws DAOInputException
	{
		String methodName = "getParameters";
		_logger.entering(CLS, methodName, queryParameters);
		MultivaluedMap<String,Object> parameters = new CFMultivaluedMap<String, Object>();

		try {
			Class<?> pojoClass = Class.forName(pojoClassName);

			for (String queryParm : queryParameters.keySet()) {
				// Query parameter names are capitalised so they match getter names. For example,
				// "folioId" becomes "FolioId". An empty key makes substring(0, 1) throw, and that
				// ends up as BASE_INVALID_PARAMETER.
				String parameter = queryParm.substring(0, 1).toUpperCase() + queryParm.substring(1);

				for (String parameterValue : queryParameters.get(queryParm)) {
					_logger.logp(Level.FINEST, CLS, methodName, "Processing parameter [{0}]", parameter);
					Class<?> type = null;

					// These pojoType and parameter pairs are given a fixed type instead of being
					// resolved through reflection on the POJO class.
					if(pojoType.equals("Basket") && parameter.equals("FolioId")) {
						type = Long.class;
					}
					else if (pojoType.equals("Folio") && parameter.equals("BasketId")) {
						type = Long.class;
					}
					else if (pojoType.equals("Basket") && parameter.equals("Member")) {
						type = String.class;
					}
					else if (isFoundInPOJO(parameter)) {
						type = pojoClass.getMethod("get" + parameter).getReturnType();
					}
					else {
						Class<?> subPOJO = pojoClass.getMethod("get" + parameter.substring(0, parameter.indexOf("Id"))).getReturnType();
						type = subPOJO.getMethod("getId").getReturnType();
					}

					_logger.logp(Level.FINEST, CLS, methodName, "Determined type [{0}]", type);
					
					// Only String, Long, Integer, Float and Boolean are converted. Any other type
					// is rejected as an unknown parameter type. A value that fails to parse, such
					// as "abc" for a Long, raises NumberFormatException and becomes
					// BASE_INVALID_PARAMETER. Boolean never fails: any text other than "true" (in
					// any case) becomes false.
					if (type.getSimpleName().equals("String")) parameters.add(parameter, parameterValue);
					else if (type.getSimpleName().equals("Long")) parameters.add(parameter, new Long(parameterValue));
					else if (type.getSimpleName().equals("Integer")) parameters.add(parameter, new Integer(parameterValue));
					else if (type.getSimpleName().equals("Float")) parameters.add(parameter, new Float(parameterValue));
					else if (type.getSimpleName().equals("Boolean")) parameters.add(parameter, new Boolean(parameterValue));
					else {
						throw new DAOInputException(CFReason.BASE_UNKNOWN_PARAMETER_TYPE, new Object[] {parameter});
					}
				}
			}
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (Exception e) {
			logException(e, "getParameters");
			throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, methodName, parameters);
		return parameters;
	}
	
	/**
	 * Retrieves the POJO id from the result set
	 * 
	 * @return Long - POJO identifier
	 * @exception DAOException
	 */
	private Long getIdFromResultSet(ResultSet resultSet)
		throws DAOException
	{
		String methodName = "getIdFromResultSet";
		_logger.entering(CLS, methodName, resultSet);
		Long id = null;
		
		try {
			// The insert must return a generated key row. A missing result set or an empty one is
			// reported as an invalid result set.
			if ((resultSet != null) && resultSet.next()) {
				id = DBManager.getLong(resultSet, 1);
			}
			else {
				_logger.logp(Level.WARNING, CLS, methodName, "ERROR: Failed to retrieve id from result set");
				throw new DAOException(CFReason.BASE_INVALID_RESULT_SET);
			}
		}
		catch (SQLException e) {
			logException(e, methodName);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		
		_logger.exiting(CLS, methodName, id);
		return id;
	}
	
	/**
	 * Retrieves the expected POJO object from the result set.
	 * 
	 * @param resultSet - result set containing a single row
	 * @param isSummary - Return summary information only
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param parameters - Cached values of queryParameters
	 * @return POJO object
	 * @exception DAOException
	 */
	private T getPojoFromResultSet(ResultSet resultSet, boolean isSummary, Long Id, MultivaluedMap<String, String> queryParameters, MultivaluedMap<String, Object> parameters)
		throws DAOException, DAOInputException
	{
		String methodName = "getPojoFromResultSet";
		_logger.entering(CLS, methodName, new Object[] { resultSet, isSummary, Id, queryParameters, parameters });
		T item = null;

		List<T> items = getPojoListFromResultSet(resultSet, isSummary, null);
		// Both zero rows and more than one row are reported as an invalid object. A get must
		// identify exactly one row.
		if ((items != null) && (items.size() == 1)) {
			item = items.get(0);
		}
		else {
			String ids = getInvalidIds(Id, queryParameters, parameters);
			throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[] {ids});
		}
		
		_logger.exiting(CLS, methodName, item);
		return item;
	}

	/**
	 * Retrieves a space separated list of Id=value.
	 * 
	 * @param Id - A POJO identifier
	 * @param queryParameters - An arbitrary length, and unordered tuple of parameters used for additional search criteria.
	 * @param parameters - Cached values of queryParameters
	 * @return String - Id=value
	 */
	private String getInvalidIds(Long Id, MultivaluedMap<String, String> queryParameters, MultivaluedMap<String, Object> parameters)
	{
		String methodName = "getInvalidIds";
		_logger.entering(CLS, methodName, new Object[] { Id, queryParameters, parameters });
		StringBuffer ids = new StringBuffer();
		
		// Without query parameters, only the id is reported, and Id must then be non-null or
		// toString throws. With query parameters, every "Id:<name>" key is listed as
		// "<name>=<first value>", separated by spaces. For example, keys Id:Folio=5 and Id:User=7
		// give "Folio=5 User=7".
		if ((queryParameters == null) || (queryParameters.size() == 0)) {
			ids.append(Id.toString());
		}
		else {
			for (String parameter : parameters.keySet()) {
				if (parameter.startsWith("Id:")) {
					if (ids.length() != 0) ids.append(" ");
					ids.append(parameter.split("Id:")[1] + "=" + parameters.get(parameter).get(0));
				}
			}
		}
		
		_logger.exiting(CLS, methodName, ids);
		return ids.toString();
	}
	
	/**
	 * Determines if the UPDATE requires updating at least one attribute of the POJO.
	 * 
	 * @param parameters - Cached values of queryParameters
	 * @return boolean - true if a valid update, else false
	 */
    private boolean validateUpdateParameters(MultivaluedMap<String, Object> parameters)
    {
		String methodName = "validateUpdateParameters";
		_logger.entering(CLS, methodName, parameters);
		boolean validUpdate = false;
		
		for (String param : parameters.keySet()) {
			if (!param.startsWith("Id:") && !param.equals("Id")) {
				validUpdate = true;
				break;
			}
		}
		
		_logger.exiting(CLS, methodName, validUpdate);
		return validUpdate;
	}

    /**
	 * Calls the POJO specific translation method
	 * 
	 * @param translator - Translator to apply
	 * @param pojo - POJO to translate
	 * @param connection - Database connection
	 * @return POJO - (can be a different POJO)
	 * @exception DAOException DAOInputException
	 */
    protected T callTranslator(IStereotypeTranslator translator, T pojo, Connection connection)
		throws DAOInputException, DAOException
    {
		String methodName = "callTranslator";
		_logger.entering(CLS, methodName, new Object[] { translator, pojo, connection });
		T translatedPojo = null;
		
		try {
            // The subclass may return a different instance, and the caller continues with the
            // returned one.
            translatedPojo = translate(translator, pojo, connection);
		}
		catch (DAOException e) {
			throw e;
		}
		catch (DAOInputException e) {
			throw e;
		}
		catch (Exception e) {
			logException(e, "callTranslator");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		
		_logger.exiting(CLS, methodName, translatedPojo);
		return translatedPojo;
    }

	/**
	 * Determines if the parameter is an attribute of the POJO.
	 * 
	 * @param parameter - Parameter in question
	 * @return boolean - true if in POJO, otherwise false
	 */
    protected boolean isFoundInPOJO(String parameter)
    {
		String methodName = "isFoundInPOJO";
		_logger.entering(CLS, methodName, parameter);
		boolean isFound = false;
		
		// A name counts as a direct POJO attribute when it contains no "Id" at all, or when it is
		// one of the listed id names. Any other "...Id" name is resolved as a reference to a
		// sub-object.
		if (!parameter.contains("Id") ||
			parameter.equals("PropertyId") ||
			parameter.equals("Id") ||
			parameter.equals("FolioId") ||
			parameter.equals("UserId") ||
			parameter.equals("SourceFolioId") ||
			parameter.equals("TargetFolioId") ||
			parameter.equals("ObjectId") ||
			parameter.equals("RelationshipId") ||
			parameter.equals("DisplayPageId") ||
			parameter.equals("FolioActionId") ||
			parameter.equals("LogicalTypeId") ||
			parameter.equals("ActionHistoryId")) {
				isFound = true;
		}

		_logger.exiting(CLS, methodName, isFound);		
		return isFound;
    }

    // Get a connection (or participate in an existing transaction)
    protected Connection getConnection(UUID transactionId)
    	throws SQLException, DAOException
    {
        String methodName = "getConnection";
        _logger.entering(CLS, methodName, transactionId);

        Connection connection = null;

        // Without a transaction id, this method opens its own connection and turns auto-commit
        // off, so returnConnection decides whether to commit. With an id, the connection belongs
        // to the TransactionManager.
        if (transactionId == null) {
            connection = DBManager.getConnection();
            connection.setAutoCommit(false);
        }
        else {
            connection = TransactionManager.getInstance().getConnection(transactionId);
        }

        _logger.exiting(CLS, methodName, connection);
        return connection;
    }

    // Commit or roll back and return the connection, or update the state of the current transaction
    protected void returnConnection(UUID transactionId, Connection connection, boolean success)
    	throws DAOException
    {
        String methodName = "returnConnection";
        _logger.entering(CLS, methodName, new Object[] { transactionId, connection, success });

        // An owned connection is committed on success or rolled back otherwise, and then returned.
        // A shared transaction is only told the outcome; it is never committed or closed here.
        if (transactionId == null) {
        	DBManager.commitOrRollback(connection, success);
	    	DBManager.returnConnection(connection);
        }
        else {
            TransactionManager.getInstance().updateTransactionState(transactionId, success);
        }
        
        _logger.exiting(CLS, methodName);
    }
    
    /**
     * This logs at SEVERE with the stack trace, under the given method name.
     */
    protected void logException(Exception e, String methodName)
    {
    	_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
    }
    
    // Prepends the request type, method name and POJO type to the given exception arguments
    protected Object[] createExceptionArgs(String methodName, Object[] args)
    {
		// The fixed leading arguments are requestType, methodName and pojoType, and any caller
		// arguments come after them. For example, args {"5"} gives {requestType, "update",
		// pojoType, "5"}.
		Object[] defaultArgs = new Object[] { requestType, methodName, pojoType };
		int defLength = defaultArgs.length;

		if (args != null && args.length > 0) {
			defaultArgs = Arrays.copyOf(defaultArgs, defaultArgs.length + args.length);
			System.arraycopy(args, 0, defaultArgs, defLength, args.length);
		}

		return defaultArgs;
    }

 	// For SELECT queries, translate ResultSet into a list of POJO
	protected abstract List<T> getPojoListFromResultSet(ResultSet resultSet, boolean summary, List<Long> countValues)
			throws DAOException;

	// Calls a POJO specific method to translate POJO prior to creating or updating
	protected abstract T translate(IStereotypeTranslator translator, T pojo, Connection connection)
			throws DAOException, DAOInputException;

	// Calls a POJO specific method to validate POJO prior to creating or updating
	protected abstract void validate(T pojo, Connection connect)
			throws DAOException, DAOInputException;
}

package com.ibm.cf.dao.search;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.search.pojo.SearchRequestPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements a DAO search results object.
 */
public class SearchResultsDAO
{
  private static final String CLS = SearchResultsDAO.class.getName();
  private static final Logger _logger = Logger.getLogger(PKG);
  
  /**
   * Builds the WHERE fragment and fills parms with 1-based JDBC positions in the same order the
   * "?" markers are appended, so parms must start empty. Where-clause values come first, then
   * range values.
   */
  private static String prepareWhereAndRangeValueString(String individualOrgString, 
		  Map<String, Set<String>>  whereClauseStringValues, Map<String, String[]>  rangeClauseStringValues, Map<Integer, String> parms, boolean isGenericSearch) {
	  
	  String methodName = "prepareWhereAndRangeValueString";
	  if (_logger.isLoggable(Level.FINE)) {
		  _logger.entering(CLS, methodName,  new Object[] {individualOrgString,  whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch });	  }
	  
	  StringBuilder query = new StringBuilder();
	  boolean firstWhere = true;
	  int parameterIndex = 1;
	  
	  // The org filter is always ANDed with the parenthesised value group, so with a generic
	  // search the ORs stay inside the parentheses. If whereClauseStringValues is empty, this
	  // yields "org AND ()".
	  if(individualOrgString != null && individualOrgString.length() > 0) {
		  query.append(individualOrgString).append( " AND (");
	  }
	  //Process where clause values
	  for (String key : whereClauseStringValues.keySet()) {
		  for(String clause : whereClauseStringValues.get(key)) {
			  if (!firstWhere) {
				  // Generic search ORs every key/value pair together; other searches AND them.
				  // Range conditions below are always ANDed, whatever the search type.
				  if(isGenericSearch) {
					query.append(" OR "); 
				  } else {
					  query.append(" AND ");
				  }
			  }
			  else {
				  firstWhere = false;
			  }
			       
			  // A value containing "*" becomes a LIKE with "*" turned into "%", for example "Sch*"
			  // becomes LIKE "Sch%". Without "*", an exact "=" is used.
			  String condition = clause.indexOf("*") >= 0 ? " LIKE " : " = ";
			  clause= clause.replace("*", "%");
	    
			  query.append(key);
			  query.append(condition);
			  query.append("?");
			  parms.put(parameterIndex++, clause);
		  }
	  }
	  
	  if(individualOrgString != null && individualOrgString.length() > 0) {
		  query.append(")");
	  }
	  
	  //Process range values
	  if(rangeClauseStringValues != null) {
		  // Each array must have at least two slots, min then max. A null or empty bound is
		  // skipped, so one-sided ranges work. Each bound gets its own parameter position.
		  for (String key : rangeClauseStringValues.keySet()) {
			  String[] values = rangeClauseStringValues.get(key);
			  
			  if(values != null) {
				String min = values[0];
				String max = values[1];

				// Range conditions come after the closing parenthesis of the org group, so they
				// always restrict the whole query.
				if(min != null && !min.isEmpty()) {
					if (!firstWhere) {
						  query.append(" AND ");
					}
					else {
						  firstWhere = false;
					}
	    
					query.append(key);
					query.append(" >= ?");
					parms.put(parameterIndex++, min);
				}
				
				if(max != null && !max.isEmpty()) {
					if (!firstWhere) {
						query.append(" AND ");
					}
					else {
						firstWhere = false;
					}
	    
					query.append(key);
					query.append(" <= ?");
					parms.put(parameterIndex++, max);
				}
			  }
		  }
	  }
	  
	  
	  if (_logger.isLoggable(Level.FINE)) { 
		  _logger.exiting(CLS,  methodName, query.toString());
	  }
	  return query.toString();
  }

  /**
   * Retrieves data according to the search request.
   * 
   * @param request the search request object.
   * @param results the search results object.
   * 
   * @throws IllegalArgumentException if "request" or "results" fails validation.
   * @throws DAOException if an error occurs retrieving data.
   */
  public static void getData(Connection conn, ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) 
    throws DAOException, DAOInputException
  {
    String methodName = "getData";
    
    if (request == null) {
    	throw new IllegalArgumentException("request");
    }
    
    if (results == null ) {
    	throw new IllegalArgumentException("results");
    }
    
    if (_logger.isLoggable(Level.FINER)) {
    	_logger.entering(CLS, methodName, new Object[] { conn, request, results });
    }
    
    // Must run before any search so the count limit is set before queries use it.
    initMaxCount();
    
    
    List<String> terms = request.getSearchTerms();
    int totalResults = 0;
    if(request.getSearchType() == SearchRequestPOJO.SearchType.typesearch) {
    	doTypeSearch (conn, locale, request, results);
    } else if ( (request.getSearchType() == SearchRequestPOJO.SearchType.genericsearch) ){
    	// Generic search accepts exactly one term. Null or more than one term is rejected, while
    	// an empty list passes and runs no search.
    	if(terms == null || ( terms != null && terms.size()  > 1 )) {
    		throw new DAOInputException(CFReason.INVALID_REQUEST,  new String[] {  " More than one search terms in json/XML request." });
    	}
    	// With a single term the body runs once, so the pagination adjustment below only matters
    	// if more terms are ever allowed.
    	for(String term: terms) {
    		//Since only one "term" is expected in the terms.  This for loop should be changed during refactoring.
    		//takes care of multiple terms though
    		if(totalResults > 0) {
    			//Need to take care of pagination cases
    			// we have already collected objects from previous search.  So need to find whether to continue search for additional objects
    			//For example count is set to 30 and first two object types: School and Facilities generated 20 items in the result set.
    			// Continuing search with the native SQL query will always pull another 30 items, which makes total response set to 50.
    			//In these cases we need to set the totalResult as result item count and again query for the additional records with matching 
    			// offset.
    			
    			if(totalResults >= request.getCount()) {
    				//Completed collecting results. return
    				_logger.exiting(CLS,  methodName, results);
    				return;
    			}
    			
    			// The remaining items are asked for from offset 0. For example, with count 30 and
    			// 20 already collected, count becomes 10. This mutates the caller's request
    			// object.
    			long currentCount = request.getCount();
    			currentCount = currentCount - totalResults;
    			request.setCount(currentCount);
    			request.setOffset(0L);
    			
    			if (_logger.isLoggable(Level.FINE)) {
    				_logger.logp(Level.FINE, CLS, methodName, ", type: generic search, totalResults = " + 
    						totalResults + ", count adjusted to: " + request.getCount() + ", offset reset to 0.");
    			}
    		}
    		
    		totalResults = doNoTypeSearch (conn, locale, request.getSearchType(), terms, null, null, request.getOffset(), 
    				request.getCount(),  request.isFullobject(), request.getTypeFilter(), results);
    	}
    }else if(request.getSearchType() == SearchRequestPOJO.SearchType.lastupdated)  {
    	
    	// lastupdated needs exactly two terms, and a null list is rejected as well.
    	if(terms == null || ( terms != null && terms.size()  != 2 )) {
    		throw new DAOInputException(CFReason.INVALID_REQUEST,  
    				new String[] {  " Must be exactly two search terms in json/XML request for lastUpdated type." });
    	}
    	
    	totalResults = doNoTypeSearch (conn, locale, request.getSearchType(), terms, null, null, request.getOffset(), 
    			request.getCount(),  request.isFullobject(), request.getTypeFilter(), results);
    }
    
    if (_logger.isLoggable(Level.FINE)) {
    	_logger.exiting(CLS,  methodName, results);
    }
    
  }
  
  /**
   * Retrieves data according to the search request.
   * 
   * @param request the search request object.
   * @param results the search results object.
   * 
   * @throws IllegalArgumentException if "request" or "results" fails validation.
   * @throws DAOException if an error occurs retrieving data.
   */
  public static void getData(ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) 
    throws DAOException, DAOInputException
  {
    String methodName = "getData";
   
    if (_logger.isLoggable(Level.FINER)) {
    	_logger.entering(CLS, methodName, new Object[] { locale, request, results });
    }
    
    // Opens its own connection with autocommit off. The finally block commits only if the search
    // completed, otherwise it rolls back, and it always returns the connection, even when conn is
    // still null after a failed getConnection.
    Connection conn = null;
    boolean success = false;
    try {
      conn = DBManager.getConnection();
      conn.setAutoCommit(false);

      getData(conn, locale, request, results);

      success = true;
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, "getData", null, e);

      // SQL failures are logged and rethrown as DATABASE_ERROR. DAO exceptions from the inner
      // search pass through unchanged, after a rollback.
      throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
      DBManager.commitOrRollback(conn, success);
      DBManager.returnConnection(conn);
    }
    
    if (_logger.isLoggable(Level.FINE)) {
    	_logger.exiting(CLS,  methodName, results);
    }
    
  }
  
  /**
   * Groups values per column. The set drops duplicate values, so a repeated value adds only one
   * "?" and one parameter.
   */
  private static void addSearchParameterValue( Map<String, Set<String>>  whereClauseStringValues, String key, String value) {
	  Set<String> values = whereClauseStringValues.get(key);
	  if ((values == null)) {
		  values = new HashSet<String>();
		  whereClauseStringValues.put(key, values);
	  }
	  values.add(value);
  }
  
  private static String prepareOrderString(SearchResultsOrder order, TypeSearchPOJO.SearchObjectClassType type) throws DAOException {
	    String methodName = "prepareOrderString";
	    if (_logger.isLoggable(Level.FINE)) {
	      _logger.entering(CLS, methodName, new Object[] { order, type });
	    }

	    String orderClause = "";
	    // With a sortable column, the requested column is mapped to its database name. With no
	    // order or a non-sortable column, it falls back to ascending on the type's id column so
	    // paging order is stable.
	    if(order != null && SearchSortableColumnList.isColumnSortable(order.getColumnname(), type)) {
	    	//Map the requested column to its database column name
	    	String requestedDirection = order.getDirection();
	    	String direction = "ASC";
	    	// An empty column or direction leaves orderClause empty, so no ORDER BY is added at
	    	// all.
	    	if (!order.getColumnname().isEmpty() && !requestedDirection .isEmpty()) {
		    	String columnName = order.getColumnname();
		    	String mappedColumnName = null;
		    	mappedColumnName = SearchSortableColumnList.getColumnName(columnName, type);
		    	
			    if(mappedColumnName == null || mappedColumnName.length() == 0) {
			    	if (_logger.isLoggable(Level.FINE) && columnName != null) {
			    			_logger.logp(Level.FINE, CLS, methodName, ", Column is not listed as searchable or sortable: " + columnName );
			    	}
			    }
			    else if (!SearchSortableColumnList.isColumnSortable(mappedColumnName, type)) {
			    	if (_logger.isLoggable(Level.WARNING) && columnName != null) {
			    		_logger.logp(Level.FINE, CLS, methodName, ", Column is not sortable: " + columnName);
			    	}
			    }
			    else {
			    	// Only "desc" or "descending", in any case, sort descending. Any other value
			    	// sorts ascending.
			    	if(requestedDirection.equalsIgnoreCase("desc") || requestedDirection.equalsIgnoreCase("descending")) {
			    		direction = "DESC";
			    	}
			    	orderClause = " ORDER BY " + mappedColumnName + " " + direction;
			    }
		      }
	    }  else {
	      String strId = SearchSortableColumnList.getIdColumnName(type);
	      if (strId != null && !strId.isEmpty()) {
	    	  orderClause = " ORDER BY " + SearchSortableColumnList.getIdColumnName(type) + " ASC";
	      }
	    }

	    _logger.exiting(CLS, methodName, orderClause);
	    return orderClause;
  }
  
  /**
   * Returns the count for Paging support.  The fromClause will be appended to the base from clause 
   * @param conn connection
   * @param fromClause from part of the query for which count to be returned.
   * @param wheres  where part of the main query.  
   */

  public static Long getCountForSearch(Connection conn, String base_from, String fromClause, String wheres, Map<Integer, String> parms) throws DAOException {
	  String methodName = "getCountForSearch"; 
	  Long numOfRecords = 0L;
	  if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, methodName, new Object[] {conn, base_from, fromClause, wheres, parms }); }

	  //Making the base where clause as "" , because we are constructing the count sql statement through the fromClause variable.
	  numOfRecords = getCount(conn, base_from, fromClause, "", wheres, parms );
	  
	  if (_logger.isLoggable(Level.FINE)) { _logger.exiting(CLS, methodName, numOfRecords); }
	  return numOfRecords;
  }
  
  /**
   * Returns the count for Paging support.  The fromClause will be appended to the base from clause 
   * @param conn connection
   * @param fromClause from part of the query for which count to be returned.
   * @param whereClause  where part of the main query.  
   */
  public static Long getCount(Connection conn, String baseFrom, String fromClause, String baseWhere, String whereClause, Map<Integer, String> parms) throws DAOException {
	  String methodName = "getCount"; 
	  
	  if (_logger.isLoggable(Level.FINER)) {      _logger.entering(CLS, "getCount", new Object[] { conn,  fromClause, baseWhere, whereClause});  }
	  
	  // Without a where clause the count is 0, and no query is run, rather than counting every
	  // row.
	  if(whereClause == null || whereClause.isEmpty())  {
		  //If not provided, just return 0 as the number of records.
		  return 0L;
	  }
	  PreparedStatement st = null;
	  ResultSet rs = null;
	  String query = null;
	  Long numOfRecords = 0L;
	  try
	  {
		  // baseWhere is appended directly after whereClause with no separator, so any non-empty
		  // value must begin with its own connector such as " AND ...".
		  query = "SELECT count(*) " + baseFrom + fromClause + " WHERE " + whereClause + baseWhere ;
	      _logger.fine(query);

	      st = conn.prepareStatement(query);
	      
	      // set the parameter values
	      for(Integer i : parms.keySet()) {
	    	  st.setString(i, parms.get(i));
	    	  if (_logger.isLoggable(Level.FINE)) { _logger.logp(Level.FINE, CLS, "getCount", ", index: " + i + ", parm: " + parms.get(i));  }
	      }
	      
	      rs = st.executeQuery();
	
     
	      if(rs.next()) {
	    	  numOfRecords = rs.getLong(1);
	      }
	      return numOfRecords;
    } catch (SQLDataException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      return numOfRecords;
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
	  finally {
		  DBManager.close(rs);
		  DBManager.close(st);
		  	if (_logger.isLoggable(Level.FINE)) {   _logger.exiting(CLS, methodName, numOfRecords);  }
	  }
  }
  
  private static String convertTimestampFromISOFormat(String fieldName, String inputISOFormatString) throws DAOInputException {
	  //In ISO format "2000-02-29T08:47:11.123Z" 
	  String methodName = "convertTimestampFromISOFormat"; 
	  if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, methodName, new Object [] { fieldName, inputISOFormatString});}
	  
	  Calendar date = null;
	  String returnTimestampString = null;
	  try {
		  date = StringUtils.convertFromISOFormat(fieldName, inputISOFormatString);
			  
		  // This re-renders the instant as a JDBC timestamp string in the JVM's default time zone,
		  // for example "2000-02-29 08:47:11.123" when that zone is UTC. A parse failure becomes a
		  // DAOInputException with the same reason and args.
		  long timeInMillis = date.getTimeInMillis();
		  
		  Timestamp ts = new Timestamp((long) timeInMillis);
		  returnTimestampString = ts.toString();
	  } catch (CFException e) {
	    throw new DAOInputException(e.getReasonCode(), e.getArgs() );
	  }

	  if (_logger.isLoggable(Level.FINE)) { _logger.exiting(CLS, methodName, returnTimestampString); }
	  return returnTimestampString;
  }
  

}

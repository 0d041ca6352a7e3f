/*
 * Builds SQL text for insert, update, delete, get and paged search statements, and binds parameter
 * values to the prepared statements. Table names, aliases, columns, key fields and attribute lists
 * all come from keys in the Folio.properties resource, such as table+".Table", ".TableAlias",
 * ".Id", ".Core", ".Full" and table+"."+field. A value containing ":" describes a column on
 * another table, and produces a LEFT JOIN. Callers pass the same MultivaluedMap to
 * generateSQLQuery and then to prepareSQLStatement, which binds values in the map's key-then-value
 * order. For searches, query generation removes single-NUL-byte values from that map, so the order
 * of the two calls matters. The static MAX_COUNT, set once by initMaxCount, caps page sizes and
 * decides whether the ROWNUMBER paging wrapper is emitted.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.search.pojo.WhereAttribute;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class Utilities {
    
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Northwind Ltd. 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Northwind Ltd.\n\n";

    private static final String CLS = Utilities.class.getName();
    private static final String PKG = Utilities.class.getPackage().getName();
    /**
     * The logger is named after the package, while CLS names this class as the source in entering,
     * exiting and logp records.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * These select the statement shape in generateSQLQuery. prepareSQLStatement treats TYPE_INSERT
	 * differently, asking for generated keys.
	 */
	public final static int TYPE_INSERT = 1;
	public final static int TYPE_UPDATE = 2;
	public final static int TYPE_DELETE = 3;
	public final static int TYPE_SELECT_GET = 4;
	public final static int TYPE_SELECT_SEARCH = 5;
	
	/**
	 * Order direction is appended to the SQL verbatim. ASCENDING is also the direction of the
	 * default Id ordering.
	 */
	public final static String ASCENDING = "ASC";
	public final static String DESCENDING = "DESC";
	
	/**
	 * Stays 0 until initMaxCount sets it. generateSQLQuery replaces a zero page count with it, and
	 * the paging helpers compare page size and offset against it.
	 */
	private static long MAX_COUNT = 0l;
	
	/**
	 * Loaded once when the class initialises. Every table, alias and column fragment in the
	 * generated SQL is looked up here.
	 */
	private static Properties propFolio = new Properties();
	static {
		InputStream inputStream = null;
		try {
			// The name is resolved by the class loader from the root of the classpath.
			inputStream = Utilities.class.getClassLoader().getResourceAsStream("Folio.properties");
			propFolio.load(inputStream);
		} catch (IOException e) {
			// The properties stay empty if they cannot be read
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// Ignore failures while closing
			}
		}
	}
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private Utilities() {
	}
	
	//
	// Prepare the SQL statement with the required parameters
	//
	public static PreparedStatement prepareSQLStatement(Connection connection, String query, int type, MultivaluedMap<String, ?> parameters) 
			throws DAOException, DAOInputException {
        final String m = "prepareSQLStatement";
        _logger.entering(CLS, m, new Object[] { connection, query, type, parameters });

        DBManager.checkAutoCommitDisabled(connection); //Make sure AutoCommit is disabled
        
        PreparedStatement stmt = null;
		try {
		    if (type == TYPE_INSERT) {
		    	// Generated keys are requested only for inserts, so the caller can read the new
		    	// row's key from the statement.
		    	stmt = connection.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		    } else {
		        stmt = connection.prepareStatement(query);
		    }
		    
			// JDBC markers are numbered from 1. pos advances once per value across all keys, so
			// the iteration order must match the ? markers generated from the same map. For
			// example, {Name:[a], Tag:[x,y]} binds a to 1, x to 2 and y to 3.
			int pos = 1;
			for  (String parameter : parameters.keySet()) {
			    for  (Object parameterValue : parameters.get(parameter)) {
    				// A String made of one NUL byte is bound as SQL NULL. Timestamp is tested
    				// before Date because Timestamp extends java.util.Date; swapping the two
    				// branches would send timestamps to setDate.
    				if (parameterValue instanceof String )       { if (isNullByte(parameterValue)) { _logger.logp(Level.FINEST, CLS, m, "String parameter [{0}=null]", parameter); DBManager.setString(stmt, pos++, null); } else { _logger.logp(Level.FINEST, CLS, m, "String parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setString     (stmt, pos++, (String)parameterValue   );} }
    				else if (parameterValue instanceof Long )       { _logger.logp(Level.FINEST, CLS, m, "Long parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setLong(stmt, pos++, (Long)parameterValue   );}
    				else if (parameterValue instanceof Integer )    { _logger.logp(Level.FINEST, CLS, m, "Integer parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setInt(stmt, pos++, (Integer)parameterValue );}
    				else if (parameterValue instanceof Float )      { _logger.logp(Level.FINEST, CLS, m, "Float parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setReal(stmt, pos++, (Float)parameterValue   );}
    				else if (parameterValue instanceof Double )     { _logger.logp(Level.FINEST, CLS, m, "Double parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setDouble(stmt, pos++, (Double)parameterValue );}
    				else if (parameterValue instanceof BigDecimal ) { _logger.logp(Level.FINEST, CLS, m, "BigDecimal parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setBigDecimal(stmt, pos++, (BigDecimal)parameterValue );}
    				else if (parameterValue instanceof Boolean )    { _logger.logp(Level.FINEST, CLS, m, "Boolean parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setBoolean(stmt, pos++, (Boolean)parameterValue );}
    				else if (parameterValue instanceof Timestamp )  { _logger.logp(Level.FINEST, CLS, m, "Timestamp parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setTimestamp(stmt, pos++, (Timestamp)parameterValue );}
    				else if (parameterValue instanceof Date)        { _logger.logp(Level.FINEST, CLS, m, "Date parameter [{0}={1}]", new Object[] { parameter, parameterValue }); DBManager.setDate(stmt, pos++, (Date)parameterValue );}
    				else { _logger.logp(Level.SEVERE, CLS, m, "ERROR: Unknown parameter type [{0}={1}]", new Object[] { parameter, parameterValue }); throw new DAOInputException(CFReason.BASE_UNKNOWN_PARAMETER_TYPE, new Object[] { parameter }); }
			    }
			}

			_logger.exiting(CLS, m, stmt);
			return stmt;
			
		} catch (SQLException e) {
	        // Driver failures during preparing or binding become a DAOException with
	        // DATABASE_ERROR.
	        throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e2) {
		    // Any other exception, including the DAOInputException thrown for an unsupported value
		    // type, is rethrown as a DAOException with UNKNOWN_ERROR and the exception's message.
		    throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e2.getLocalizedMessage() });
		}

	}

	//
	// Generates a non-paged query / result string query
	//
	public static String generateSQLQuery(int type, String table, MultivaluedMap<String, ?> parameters) 
			throws DAOInputException {
	    
	    // Delegates with no order fields, zero page count and offset, and the summary (".Core")
	    // attribute list.
	    return generateSQLQuery(type, table, parameters, null, null, 0l, 0l, true);
	}
	
	//
	// Generates a non-paged query / result string query
	//
    public static String generateSQLQuery(int type, String table, MultivaluedMap<String, ?> parameters, boolean isSummary) 
            throws DAOInputException {
        
        // Same as the shorter overload, but the caller chooses between the ".Core" and ".Full"
        // attribute lists.
        return generateSQLQuery(type, table, parameters, null, null, 0l, 0l, isSummary);
    }
	
	//
	// Generates a paged query / result string query
	//
	public static String generateSQLQuery(int type, String table, MultivaluedMap<String, ?> parameters, List<String> orderFields, String orderDirection, Long pageCount, Long pageOffset, boolean isSummary) 
			throws DAOInputException {
	    final String m = "generateSQLQuery";
	    _logger.entering(CLS, m, new Object[] { type, table, parameters, orderFields, orderDirection, pageCount, pageOffset, isSummary });
	    
	    StringBuilder query = new StringBuilder(1024);

	    //Statement type
	    if (type == TYPE_INSERT) { query.append("INSERT INTO ").append(getPropertyValue(table+".Table")).append(" ("); }
	    else if (type == TYPE_UPDATE) { query.append("UPDATE ").append(getPropertyValue(table+".Table")).append(" SET ("); }
        else if (type == TYPE_DELETE) { query.append("DELETE "); }
        else if (type == TYPE_SELECT_GET || type == TYPE_SELECT_SEARCH) { query.append("SELECT "); }
        
        //DISTINCT
        List<String> mathsSortFunctions = getMathsSortFunctions(table, orderFields);
        // When any order field maps to a MAX function, DISTINCT is suppressed and a GROUP BY over
        // the selected columns is added, because the query then aggregates.
        boolean hasMathsSortFunctions = (mathsSortFunctions.size() != 0 ? true : false);  
        // Only searches look up ".Distinct", so every table searched needs that key;
        // getPropertyValue throws when it is absent. DISTINCT is added only when the value is
        // exactly "TRUE".
        if (type == TYPE_SELECT_SEARCH && getPropertyValue(table + ".Distinct").equals("TRUE") && !hasMathsSortFunctions) {query.append("DISTINCT ");}
        
        //Page Count, ROWNUM and FETCH FIRST ROWS
        if ((type == TYPE_SELECT_SEARCH && pageCount >= MAX_COUNT) || pageCount == 0l) {pageCount = MAX_COUNT;}
        // By now a zero page count, or a search count at or above MAX_COUNT, has become MAX_COUNT.
        // With MAX_COUNT 500 and offset 0, a request for 1000 rows becomes 500, and the header and
        // footer then omit the ROWNUMBER wrapper.
        if (type == TYPE_SELECT_SEARCH) {query.append(getSearchHeader(table, orderFields, orderDirection, pageCount, pageOffset));}
        
        //Attributes
        List<String> attributes = getAttributes(type, table, parameters, isSummary);
        // Where attributes are computed before the joins, because filter columns on other tables
        // also need joins. For searches, this call removes NUL-byte values from parameters before
        // any binding happens.
        List<WhereAttribute> whereAttributes = getWhereAttributes(type, table, parameters);
        query.append(getAttributeClauses(type, attributes, mathsSortFunctions, pageCount, pageOffset));
  		// This is empty for INSERT and UPDATE, because the table name was already written with the
  		// verb.
  		query.append(getFromClause(type, table)); 		
		//Joins
		query.append(getJoinClauses(table, attributes, whereAttributes, orderFields));

		//Conditions
		query.append(getWhereClauses(type, whereAttributes));
		
		//Group By
		query.append(getGroupByClause(type, attributes, hasMathsSortFunctions));

        //Page Count, ORDER BY and WHERE ROWNUM BETWEEN        
		if (type == TYPE_SELECT_SEARCH) {query.append(getSearchFooter(table, orderFields, orderDirection, pageCount, pageOffset));}

		_logger.exiting(CLS, m, query);
	    
		return query.toString();
	}

	//
	// Build a query to update the Timestamp of a record to DEFAULT where the corresponding Id = ?
	//
	public static String generateSQLQueryUpdateTimestamp(String table, Long id) 
			throws DAOInputException {
	    final String m = "generateSQLQueryUpdateTimestamp";
	    _logger.entering(CLS, m, new Object[] { table, id });
	    
        StringBuilder query = new StringBuilder(256);

        // Produces "UPDATE T SET TS = DEFAULT WHERE ID = ?". The id argument is only logged; the
        // caller binds it to the single marker.
        query.append("UPDATE ").append(getPropertyValue(table+".Table"));
        query.append(" SET " ).append(getPropertyValue(table+".Timestamp")).append(" = DEFAULT WHERE ").append(getPropertyValue(table+".Id")).append(" = ?");

        _logger.exiting(CLS, m, query);
        
        return query.toString();
    }
	
	
	//
	// Get a property value
	//
	public static String getPropertyValue(String property) throws DAOInputException {
	    final String m = "getPropertyValue";
	    _logger.entering(CLS, m, property);
	    
		String propertyValue = propFolio.getProperty(property);
		// A missing key raises BASE_UNKNOWN_PROPERTY, so this method never returns null.
		if (propertyValue == null) {
		    _logger.logp(Level.SEVERE, CLS, m, " ERROR: Failed to get property value [{0}]", property);
	        throw new DAOInputException(CFReason.BASE_UNKNOWN_PROPERTY, new Object[] { property });
		}
		
        _logger.exiting(CLS, m, propertyValue);
		return propertyValue;
	}
	
	//
	// Checks if a Property is defined
	//
	public static boolean hasPropertyValue(String property) {
        final String m = "hasPropertyValue";
        _logger.entering(CLS, m, property);
        
        String propertyValue = propFolio.getProperty(property);        
        // This lets callers probe optional keys, such as ".orderBy", without the exception that
        // getPropertyValue throws.
        boolean result = (propertyValue != null);
        
        _logger.exiting(CLS, m, result);
	    
        return result;
	}
	
    //
	// Initialises the value of MAX_COUNT
	//	
	public static synchronized void initMaxCount(Connection connection, boolean useDefault) { 
        final String m = "initMaxCount";
        _logger.entering(CLS, m, new Object[] { connection, MAX_COUNT });
        
	    // The method is synchronized and acts only while MAX_COUNT is 0, so the first call that
	    // assigns it fixes the value; later calls only log.
	    if (MAX_COUNT == 0) {
            if (useDefault) {
                _logger.logp(Level.FINE, CLS, m, "Use default MAX_COUNT [{0}]", CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT);
                MAX_COUNT = CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT;
            } else {
                //Get the Max Count from the system properties
                try {
                    // The limit comes from a stored system property; when none exists, the default
                    // constant is used.
                    SystemPropertyStereoTypePOJO pojo = SystemPropertyDAO.getSystemPropertyByStereoType(connection, "CF.ICM.SYS.GlobalSearchMaxCount");
                    if (pojo != null) {
                        _logger.logp(Level.FINE, CLS, m, "Set MAX_COUNT as GlobalSearchMaxCount [{0}]", Long.parseLong(pojo.getValue()));
                        // A non-numeric value throws NumberFormatException, which is caught below.
                        // MAX_COUNT then stays 0, and a later call tries again.
                        MAX_COUNT = Long.parseLong(pojo.getValue());
                    } else {
                        _logger.logp(Level.FINE, CLS, m, " Set MAX_COUNT as default [{0}]", CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT);
                        MAX_COUNT = CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT;
                    }
                } catch (Exception e) {
                    // Any failure is logged as INTERNAL_SERVER_ERROR and not rethrown, so callers
                    // cannot tell from the return whether the limit was set.
                    CFReason.INTERNAL_SERVER_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, m);
                }
            }
	    }
	    
        _logger.exiting(CLS, m, MAX_COUNT);
	}
	
	//
	// Gets the value of MAX_COUNT
	//   
	public static Long getMaxCount() {
	    // Returns 0 until initMaxCount has set a value.
	    return MAX_COUNT;
	}
    
    //
    // Get the left most SQL query statement to get a number of results with paging support
    //
    private static String getSearchHeader(String table, List<String> orderFields, String orderDirection, Long pageCount, Long pageOffset) 
            throws DAOInputException {
        final String m = "getSearchHeader";
        _logger.entering(CLS, m, new Object[] { table, orderFields, orderDirection, pageCount, pageOffset });
        
        StringBuilder searchHeader = new StringBuilder(256);

        // The wrapper is opened only when actually paging. The footer can reduce pageCount only
        // when the offset is nonzero, so it makes the same decision and closes the wrapper.
        if (pageCount != MAX_COUNT || pageOffset != 0l) { 
            // ROWNUMBER() OVER numbers the inner rows in the ORDER BY sequence, and the footer's
            // ROWNUM range filter uses that numbering. The inner query is closed by
            // getSearchFooter with ") AS X".
            searchHeader.append("X.* FROM (SELECT INT(ROWNUMBER() OVER(").append(getOrderByClause(table, orderFields, orderDirection)).append(")) as ROWNUM, ");
        }
        
        _logger.exiting(CLS, m, searchHeader);
        
        return searchHeader.toString();
    }
    
    //
    // Get the right most SQL query statement to get the ROWNUM portion of a number of results with paging support
    //
    private static String getSearchFooter(String table, List<String> orderFields, String orderDirection, Long pageCount, Long pageOffset) 
            throws DAOInputException {
        final String m = "getSearchFooter";
        _logger.entering(CLS, m, new Object[] { table, orderFields, orderDirection, pageCount, pageOffset });
        
        StringBuilder searchFooter = new StringBuilder(256);
        
        // Without explicit order fields, no ORDER BY is added here; the default Id ordering then
        // exists only inside the ROWNUMBER header, when that is present.
        if(orderFields != null && orderFields.size() != 0){searchFooter.append(" ").append(getOrderByClause(table, orderFields, orderDirection));}
        
        //Keep the last page within MAX_COUNT
        if(pageOffset + pageCount > MAX_COUNT) {pageCount = MAX_COUNT - pageOffset;}
        // With MAX_COUNT 500, offset 20 and count 10, this emits FETCH FIRST 31 ROWS ONLY and
        // ROWNUM BETWEEN 21 AND 31. With offset 495 and count 10, the count first becomes 5.
        searchFooter.append(" FETCH FIRST ").append((pageOffset + 1) + pageCount).append(" ROWS ONLY");

        if (pageCount != MAX_COUNT || pageOffset != 0l) {
            searchFooter.append(") AS X WHERE ROWNUM BETWEEN ").append((pageOffset + 1)).append(" AND ").append((pageOffset + 1) + pageCount).append(" ORDER BY ROWNUM");
        }
        
        _logger.exiting(CLS, m, searchFooter);
        
        return searchFooter.toString();
    }
    
    //
    // Get the ORDER BY clause and in CamelCase if required
    //   
    private static String getOrderByClause(String table, List<String> orderFields, String orderDirection) 
            throws DAOInputException {
        final String m = "getOrderByClause";
        _logger.entering(CLS, m, new Object[] { table, orderFields, orderDirection });
        
        StringBuilder orderByClause = new StringBuilder(256);
        
        orderByClause.append("ORDER BY ");
        if (orderFields != null && orderFields.size() != 0) {
            for (int i = 0; i < orderFields.size(); i++) {
                // Only the first letter is upper-cased, so the order field "name" looks up the key
                // table+".Name".
                String field = convertToCamelCase(orderFields.get(i)); 
                String orderByPropertyName = table+"."+field+".orderBy";
                // A ".orderBy" property, when present, overrides the field's own property for
                // sorting purposes.
                String propertyValue = (hasPropertyValue(orderByPropertyName) == true ? getPropertyValue(orderByPropertyName) : getPropertyValue(table+"."+field));
                
                // A colon-separated value with four or more parts names a function in part 3 and
                // an attribute key in part 0. Shorter values describe a joined column, for example
                // "Other.Title:OtherId:Id".
                if (propertyValue != null && propertyValue.contains(":")) {                     
                    String[] values = propertyValue.split(":");
                    
                    if (values.length >= 4) { 
                        //Sort by a maths function
                        orderByClause.append(getMathsSortAttribute(values[3], propertyValue, values[0]));
                    } else {                 
                        //Sort by an attribute of a joined table
                        orderByClause.append(getPropertyValue(propertyValue.split("\\.")[0]+".TableAlias"));
                        // For "Other.Title:OtherId:Id", this writes Other's alias, then ".", then
                        // the column stored under the key "Other.Title".
                        orderByClause.append(".").append(getPropertyValue(values[0]));
                    }
                } else {
                    //Sort by an attribute of this table
                    orderByClause.append(getPropertyValue(table+".TableAlias"));
                    // A plain value is the column name itself, qualified by this table's alias.
                    orderByClause.append(".").append(propertyValue);
                }
                
                orderByClause.append(" ").append(orderDirection);
                // Commas separate the fields, so two fields give "ORDER BY A.X DESC,A.Y DESC".
                if (i + 1 < orderFields.size()) {orderByClause.append(",");}
            }
        } else {
        	//Default to ordering by the table Id ascending
        	String defaultOrderId = getPropertyValue(table+".Id");
            // For a compound Id such as "A:B", only the first component is used, via the column
            // stored under table+".A".
            if(defaultOrderId.contains(":")){defaultOrderId = getPropertyValue(table+"."+defaultOrderId.split(":")[0]);}
            orderByClause.append(getPropertyValue(table+".TableAlias")).append(".").append(defaultOrderId).append(" ").append(ASCENDING);
        }
        
        _logger.exiting(CLS, m, orderByClause);
        
        return orderByClause.toString();
    }
    
	//
	// Get the attribute names to populate
	//
	private static String getAttributeClauses(int type, List<String> attributes, List<String> mathsSortFunctions, Long pageCount, Long pageOffset) 
			throws DAOInputException {
	    final String m = "getAttributeClauses";
	    _logger.entering(CLS, m, new Object[] { type, attributes, mathsSortFunctions, pageCount, pageOffset });
	    
	    StringBuilder attributeClauses = new StringBuilder(512);
	    
        // Attribute keys look like "Table.Attr" or "Table.Attr:localKey:joinKey". For selects, the
        // alias comes from the part before the first ".", and the column from the property named
        // by the part before the first ":".
        for (int i = 0; i < attributes.size(); i++) {
            if (type == TYPE_SELECT_GET || type == TYPE_SELECT_SEARCH) {
                attributeClauses.append(getPropertyValue(attributes.get(i).split("\\.")[0]+".TableAlias")+"."); 
            }
            attributeClauses.append(getPropertyValue(attributes.get(i).split(":")[0])); 
            if (i + 1 < attributes.size()) {
                attributeClauses.append(",");
            } else if (type == TYPE_INSERT) { 
                // The column list is closed after its last entry, so an insert of two attributes
                // gives "C1,C2) VALUES (?,?)".
                attributeClauses.append(") VALUES (");
            } else if (type == TYPE_UPDATE) {
                attributeClauses.append(") = (");
            }
        }
        if(type == TYPE_INSERT || type == TYPE_UPDATE) { 
            // One marker is written per attribute, matching the values that prepareSQLStatement
            // binds from the same map.
            for (int i = 0; i < attributes.size(); i++) {
                attributeClauses.append("?");
                if (i + 1 < attributes.size()) {    
                    attributeClauses.append(",");
                } else {attributeClauses.append(")");}
            }
        }
        
        if (type == TYPE_SELECT_SEARCH && mathsSortFunctions != null) {
            for (int i = 0; i < mathsSortFunctions.size(); i++) {
                // Computed sort expressions are selected as VALUE_1, VALUE_2 and so on.
                // getGroupByClause passes null to leave them out.
                attributeClauses.append(",").append(mathsSortFunctions.get(i)).append(" AS VALUE_" + (i+1));
            }
        }
        
        //TOTAL_RESULTS for paging
        if (type == TYPE_SELECT_SEARCH && ((pageCount != null && pageCount != MAX_COUNT) || (pageOffset != null && pageOffset != 0l))) {
            // The window count repeats the full match count on every row, but only when paging.
            // The null checks are there for the call from getGroupByClause.
            attributeClauses.append(",COUNT(*) OVER () TOTAL_RESULTS");
        }
        
        _logger.exiting(CLS, m, attributeClauses);
        
	    return attributeClauses.toString();
	}
	
	//
	// Get the first table to use in the FROM clause
	//
	private static String getFromClause(int type, String table) throws DAOInputException {
	    final String m = "getFromClause";
	    _logger.entering(CLS, m ,new Object[] { type, table });

	    StringBuilder fromClause = new StringBuilder(256);

	    if (type == TYPE_DELETE) {
	        // DELETE uses no alias, which matches getWhereClauses adding alias prefixes only for
	        // selects.
	        fromClause.append("FROM ").append(getPropertyValue(table+".Table"));
		} else if (type == TYPE_SELECT_GET || type == TYPE_SELECT_SEARCH) {
		    fromClause.append(" FROM ").append(getPropertyValue(table+".Table")).append(" AS ").append(getPropertyValue(table+".TableAlias"));
		}
	    
	    _logger.exiting(CLS, m, fromClause);
	    
	    return fromClause.toString();
	}
	
	//
	// Create relevant Join statements only for Joins which we require
	//
	private static String getJoinClauses(String table, List<String> attributes, List<WhereAttribute> whereAttributes, List<String> orderFields) 
			throws DAOInputException {
	    final String m = "getJoinClauses";
	    _logger.entering(CLS, m, new Object[] { table, attributes, whereAttributes, orderFields });
	    
		StringBuilder joinClauses = new StringBuilder(1024);
		
		// Joins are driven by every column the query touches: selected attributes, filter
		// attributes, and the order fields' join or ".orderBy" values.
		List<String> allAttributes = new ArrayList<String>();
		allAttributes.addAll(attributes);
		for (WhereAttribute whereAttribute : whereAttributes){
			allAttributes.add(whereAttribute.attributeName());
		}
		if(orderFields != null){
		    for (String orderField: orderFields){
		        String field = convertToCamelCase(orderField);
		        String propertyValue = getPropertyValue(table+"."+field);
                if (propertyValue != null && propertyValue.contains(":")) {allAttributes.add(propertyValue);}
                
                String orderByPropertyName = table+"."+field+".orderBy";
                if(hasPropertyValue(orderByPropertyName)){allAttributes.add(getPropertyValue(orderByPropertyName));}
		    }
		}

        for (int i = 0; i < allAttributes.size(); i++){
            // An attribute whose part before the first "." differs from the base table needs a
            // join.
            String joinTable = allAttributes.get(i).split("\\.")[0];
            if (!joinTable.equals(table)){
            	String joinTableSQL = getPropertyValue(joinTable+".Table");
            	String joinTableAliasSQL = getPropertyValue(joinTable+".TableAlias");
            	String tableAliasSQL = getPropertyValue(table+".TableAlias");
            	// Part 1 of the descriptor names the base table's key property, and part 2 the
            	// joined table's key. "Other.Title:OtherId:Id" gives "ON base.<T.OtherId
            	// column>=other.<Other.Id column>".
            	String tableIdSQL = getPropertyValue(table+"."+allAttributes.get(i).split(":")[1]);
            	String joinTableIdSQL = getPropertyValue(joinTable+"."+allAttributes.get(i).split(":")[2]);
            	
            	StringBuilder newJoinClauseSB = new StringBuilder(256);
            	// LEFT JOIN keeps base rows that have no matching row in the joined table.
            	newJoinClauseSB.append(" LEFT JOIN ").append(joinTableSQL).append(" AS ").append(joinTableAliasSQL).append(" ON ").append(tableAliasSQL).append(".").append(tableIdSQL).append("=").append(joinTableAliasSQL).append(".").append(joinTableIdSQL);
            	String newJoinClause = newJoinClauseSB.toString();
            	// The substring check emits each join once, even when several attributes come from
            	// the same joined table.
            	if(!joinClauses.toString().contains(newJoinClause)){
            		joinClauses.append(newJoinClause);
            	}
            }
        }
        
	    _logger.exiting(CLS, m, joinClauses);

		return joinClauses.toString();
	}

	//
	// Names and values of parameters to browse or filter with
	//
	private static String getWhereClauses(int type, List<WhereAttribute> whereAttributes) 
			throws DAOInputException {
	    final String m = "getWhereClauses";
	    _logger.entering(CLS, m, new Object[] { type, whereAttributes });
	    
	    StringBuilder whereClauses = new StringBuilder(256);
		
	    // INSERT never gets a WHERE clause, and an empty attribute list produces none either.
	    if (type != TYPE_INSERT && !whereAttributes.isEmpty()) {
	        boolean isOrClause = false;
	        whereClauses.append(" WHERE ");
	        for (int i = 0; i < whereAttributes.size(); i++) {

	            // Consecutive entries with the same name form a parenthesised OR group. This
	            // relies on getWhereAttributes adding all values of one parameter next to each
	            // other. For example, [S, S, N] gives "(A.S=? OR A.S=?) AND A.N=?".
	            if (i+1 < whereAttributes.size() && whereAttributes.get(i).attributeName().equals(whereAttributes.get(i+1).attributeName()) && !isOrClause) {
	                whereClauses.append("("); //Next value is the same, so make this an is equal check of one of the values
	                isOrClause = true;
	            }
	            
                if (type == TYPE_SELECT_GET || type == TYPE_SELECT_SEARCH) {
                    whereClauses.append(getPropertyValue(whereAttributes.get(i).attributeName().split("\\.")[0]+".TableAlias")).append(".");
                }
                
	            // A NUL-byte value becomes IS NULL with no marker, matching its removal from the
	            // parameter map in getWhereAttributes.
	            if(whereAttributes.get(i).AttributeValueIsNull()){
                    whereClauses.append(getPropertyValue(whereAttributes.get(i).attributeName().split(":")[0])).append(" IS NULL"); //NULL_BYTE hack
	            } else {
		            whereClauses.append(getPropertyValue(whereAttributes.get(i).attributeName().split(":")[0])).append("=?");
	            }
	            
	            if (i+1 < whereAttributes.size()){
	                if (whereAttributes.get(i).attributeName().equals(whereAttributes.get(i+1).attributeName())) { //Next value is the same, so make this an OR clause 
	                    whereClauses.append(" OR ");
	                } else {
	                    if (isOrClause) { whereClauses.append(")"); isOrClause = false;} //This value is the same as the previous one, so make this the last OR clause
	                    whereClauses.append(" AND ");
	                }
	            } else if (isOrClause) {
	                whereClauses.append(")");
	                isOrClause = false; //Dont really need this, as it is the last loop that will ever be run
	            }
	        }
	    }
	    
	    _logger.exiting(CLS, m, whereClauses);
	    
	    return whereClauses.toString();
	}
	
    //
    // Get the GROUP BY clause
    //   
    private static String getGroupByClause(int type, List<String> attributes, boolean hasMathsSortFunction) 
            throws DAOInputException {
        final String m = "getGroupByClause";
        _logger.entering(CLS, m, new Object[] { type, attributes, hasMathsSortFunction });
        
        StringBuilder groupByClause = new StringBuilder(256);

        if (type == TYPE_SELECT_SEARCH && hasMathsSortFunction) {
            groupByClause.append(" GROUP BY ");
            // The attribute clause is rebuilt with null extras, so the GROUP BY lists exactly the
            // selected aliased columns, without VALUE_n or TOTAL_RESULTS, as the MAX aggregates
            // require.
            groupByClause.append(getAttributeClauses(type, attributes, null, null, null));
        }

        _logger.exiting(CLS, m, groupByClause);
        
        return groupByClause.toString();
    }

	
	//
	// Attributes to select, insert or update
	//
	private static List<String> getAttributes(int type, String table, MultivaluedMap<String, ?> parameters, boolean isSummary)
			throws DAOInputException {
	    final String m = "getAttributes";
	    _logger.entering(CLS, m, new Object[] { type, table, isSummary });
	    
		List<String> attributes = new ArrayList<String>();

		if (type == TYPE_INSERT || type == TYPE_UPDATE) {
			for (String parameter : parameters.keySet()) {			    
			    // Id keys are left out of the column list; for updates, the Id appears instead in
			    // the WHERE clause built from getWhereAttributes.
			    if(!parameter.equals("Id") && !parameter.startsWith("Id:")){attributes.add(table+"."+parameter);} //Add all valid attributes for the table, as we assume all parameters are the contents of the POJO to persist / update
			}
		} else if (type == TYPE_SELECT_GET || type == TYPE_SELECT_SEARCH){
			// The ".Core" or ".Full" property is a comma-separated list of attribute names on this
			// table.
			for (String attribute : Arrays.asList(getPropertyValue(table+((isSummary)?".Core":".Full")).split(","))){
			    if(attribute.endsWith(".Core") || attribute.endsWith(".Full")){continue;} // Skip references to other core or full attribute definitions
	            String propertyValue = getPropertyValue(table+"."+attribute);
	            // A colon-valued property is a join descriptor and is used as it stands. An
	            // attribute name that itself contains ":" is kept unchanged; any other name is
	            // qualified with the table.
	            if (propertyValue != null && propertyValue.contains(":")) {
	                attributes.add(propertyValue);
	            } else if (attribute.contains(":")) { //Some Full attributes may reference other Core attributes
	                attributes.add(attribute);
	            } else {
	                attributes.add(table+"."+attribute);
	            }
			}
		}
		
	    _logger.exiting(CLS, m, attributes);
	    
		return attributes;
	}
	
    //
    // Attributes to use in the WHERE clause
    //
    private static List<WhereAttribute> getWhereAttributes(int type, String table, MultivaluedMap<String, ?> parameters)
            throws DAOInputException {
        final String m = "getWhereAttributes";
        _logger.entering(CLS, m, new Object[] { type, table, parameters });
        
        List<WhereAttribute> whereAttributes = new ArrayList<WhereAttribute>();
        
        if (type == TYPE_UPDATE || type == TYPE_DELETE || type == TYPE_SELECT_GET) {
            String propertyValue = getPropertyValue(table+".Id"); //Always use the Id field as the primary lookup
            // A compound Id such as "A:B" yields the where attributes T.A and T.B, each resolved
            // to its own column later.
            if (propertyValue != null && propertyValue.contains(":")) { //If a compound key is defined, we will use this as our primary lookup field instead
                String[] fields = propertyValue.split(":");
                for (String field : Arrays.asList(fields)) {
                    whereAttributes.add(new WhereAttribute(table+"."+field, false));
                }
            } else {
                whereAttributes.add(new WhereAttribute(table+".Id", false));
            }
        } else if (type == TYPE_SELECT_SEARCH) { //Allows for multiple values for the same attribute. Will use the OR clause in this case.
            for (String parameter : parameters.keySet()) {

                List<Integer> nullByteIndicies = new ArrayList<Integer>();
                for (int i = 0; i < parameters.get(parameter).size(); i++ ) {
      				// One where attribute is added per value, so a parameter with three values
      				// yields three entries that are later joined by OR.
      				String propertyValue = getPropertyValue(table+"."+parameter);
      				boolean nullByte = isNullByte(parameters.get(parameter).get(i));
      				if (nullByte) {nullByteIndicies.add(i);}
      				if (propertyValue != null && propertyValue.contains(":")) {
                        whereAttributes.add(new WhereAttribute(propertyValue, nullByte));
                    } else {
                        whereAttributes.add(new WhereAttribute(table+"."+parameter, nullByte));
                    }
                }
                //Now we can delete any/all null bytes
                for (int i = nullByteIndicies.size(); i > 0; i--) {
                    // Indices are removed from the highest down, so earlier positions stay valid.
                    // For values [x, NUL, y, NUL], index 3 is removed, then index 1, leaving [x,
                    // y]. The caller's map is changed.
                    int index = nullByteIndicies.get(i-1);
                    parameters.get(parameter).remove(index);
                }
            }
        }
        
        _logger.exiting(CLS, m, whereAttributes);
        
        return whereAttributes;
    }
    
    //
    // MAX value/s to sort by
    //
    private static List<String> getMathsSortFunctions(String table, List<String> orderFields)
            throws DAOInputException {
        final String m = "getMathsSortFunctions";
        _logger.entering(CLS, m, new Object[] { table, orderFields });
        
        List<String> mathsSortFunctions = new ArrayList<String>();

        if (orderFields != null) {
            for (String orderField: orderFields) {
                String field = convertToCamelCase(orderField);
                // Unlike getOrderByClause, this lookup ignores ".orderBy" and uses the field's own
                // property.
                String propertyValue = getPropertyValue(table+"."+field);
                if (propertyValue != null && propertyValue.contains(":")) {
                    String[] values = propertyValue.split(":");
                    if (values.length >= 4) {
                        mathsSortFunctions.add(getMathsSortAttribute(values[3], propertyValue, values[0]));
                    }
                }
            }
        }
        
        _logger.exiting(CLS, m, mathsSortFunctions);
        
        return mathsSortFunctions;
    }
	
    
    //Currently we assume that the split value is wrapped in coalesce.
    private static String getMathsSortAttribute(String functionType, String propertyValue, String attribute) 
            throws DAOInputException {
        final String m = "getMathsSortAttribute";
        _logger.entering(CLS, m, new Object[] { functionType, propertyValue, attribute });
        
        StringBuilder mathsSortAttribute = new StringBuilder(256);
        
        // Only "MAX" produces text; any other function type returns an empty string. For
        // "Other.Amount:OtherId:Id:MAX", the result is COALESCE(MAX(<Other alias>.<Other.Amount
        // column>), 0).
        if (functionType.equals("MAX")) {
            //Use COALESCE so that missing values sort as 0
            mathsSortAttribute.append("COALESCE(MAX(" + getPropertyValue(propertyValue.split("\\.")[0]+".TableAlias")).append(".").append(getPropertyValue(attribute)+"), 0)");
        }
        
        _logger.exiting(CLS, m, mathsSortAttribute);
        
        return mathsSortAttribute.toString();
    }
    
    private static String convertToCamelCase(String field) {
        final String m = "convertToCamelCase";
        _logger.entering(CLS, m, field);
         
        // Only the first character changes, so "createdDate" becomes "CreatedDate". An empty field
        // throws StringIndexOutOfBoundsException.
        String convertedField = field.substring(0,1).toUpperCase() + field.substring(1);
         
        _logger.exiting(CLS, m, convertedField);
        return convertedField;
    }
    
    //A string made of a single NUL byte stands for a null value
    public static boolean isNullByte(Object value) {
        final String m = "isNullByte";
        _logger.entering(CLS, m, value);
        
        boolean isNull = false;
        if (value instanceof String) {
            // The bytes use the platform default charset. Values that are not Strings are never
            // treated as null markers.
            byte[] bytes = ((String)value).getBytes();
            if ( bytes.length == 1 && bytes[0] == 0 ) {
                isNull = true;
            }
        }
        
        _logger.exiting(CLS, m, isNull);
        
        return isNull;
    }
}

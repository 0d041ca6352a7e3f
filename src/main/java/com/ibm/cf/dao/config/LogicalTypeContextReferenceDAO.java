/*
 * Reads and writes rows of CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE, each linking a context id, a
 * metadata element id and an object type id. Most operations come in pairs. The overload that
 * takes a Connection runs the SQL and closes its own statement and result set, but leaves the
 * connection to the caller. The overload without one borrows a connection from DBManager,
 * delegates, maps JDBC failures to DAOException and returns the connection in finally. Insert runs
 * an existence query first, so a triple already present is skipped rather than written twice. Two
 * helpers also list the logical object type ids and build a map from metadata element id to object
 * type id.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogicalTypeContextReferenceDAO {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Example\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n\n";
	/**
	 * Passed as the source class to every logp, entering, exiting and logException call, so log
	 * records name this class.
	 */
	private static final String CLS = LogicalTypeContextReferenceDAO.class.getName();
    private static final String PKG = LogicalTypeContextReferenceDAO.class.getPackage().getName();
    /**
     * The logger is named after the package, so java.util.logging level settings for the package
     * control the FINE, FINER and FINEST tracing here.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
    /**
     * Used as the message argument of DAOInputException reasons, so input errors name the kind of
     * record that failed.
     */
    private static final String OBJECT_TYPE_STRING = "LogicalTypeContextReferencePOJO";
	
    /**
     * Writes one row on the caller's connection and issues no commit. It returns the same POJO it
     * was given; nothing is read back. A triple that already exists returns normally without
     * writing, and a triple with any null id is rejected with DAOInputException.
     */
    public static LogicalTypeContextReferencePOJO insert(Connection conn, LogicalTypeContextReferencePOJO ltcr)
    		throws DAOException, DAOInputException 
    {	
    	final String methodName = "insert";
    	
		// The entering record is built only when FINER is enabled, so no argument array is
		// allocated otherwise.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, ltcr});
		}
		
        // The context_id, metadata_element_id, and object_type_id values must not be null.
        if (ltcr.getContext_id() != null && ltcr.getMetadata_element_id() != null && ltcr.getObject_type_id() != null) {
        
            // If the LOGICAL_TYPE_CONTEXT_REFERENCE exists, then there's nothing to do.
            if ( !exists(conn, ltcr) ) {	
            	String insertStr = "INSERT INTO CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE " +
	       						   "(CONTEXT_ID, METADATA_ELEMENT_ID, OBJECT_TYPE_ID) " +
	       						   "VALUES ( ?,?,? )";
	            
            	PreparedStatement stmt = null;
            	
	            try {
	            	_logger.finer(insertStr);
	
	            	// Prepare the insert statement.
	            	stmt = conn.prepareStatement(insertStr, PreparedStatement.RETURN_GENERATED_KEYS);
		                 
		            // pos keeps the bind order identical to the column list CONTEXT_ID,
		            // METADATA_ELEMENT_ID, OBJECT_TYPE_ID; the null check above guarantees the
		            // Long values unbox without a NullPointerException.
		            int pos = 1;
		            stmt.setLong(pos++, ltcr.getContext_id());
		            stmt.setLong(pos++, ltcr.getMetadata_element_id());
		            stmt.setLong(pos++, ltcr.getObject_type_id());
	            
		            _logger.logp(Level.FINE, CLS, methodName, "sql=" + insertStr); 
	                       
		            stmt.execute();
		
	            // A database constraint was violated.
	            } catch (SQLIntegrityConstraintViolationException e) {
	                Utils.logException(_logger, CLS, methodName, insertStr, e);
	                // SQLIntegrityConstraintViolationException and SQLDataException are subclasses
	                // of SQLException, so they must be caught before it. Otherwise they would
	                // surface as DATABASE_ERROR instead of input errors the caller can act on.
	                throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{OBJECT_TYPE_STRING});
	            } catch (SQLDataException e) {
	                Utils.logException(_logger, CLS, methodName, insertStr, e);
	                // Raised when a bound value does not fit its column; reported as an input
	                // error rather than a database failure.
	                throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[]{OBJECT_TYPE_STRING});
	            } catch (SQLException e) {
	                Utils.logException(_logger, CLS, methodName, insertStr, e);
	                
	                // A driver can chain several SQLExceptions through getNextException; each one
	                // is logged before the single DAOException is thrown.
	                SQLException e1 = e;
		        	while (null != (e1 = e1.getNextException())) 
		        		Utils.logException(_logger, CLS, methodName, insertStr, e1);
		        	
	                throw new DAOException(CFReason.DATABASE_ERROR);
	            } finally {
	            	// The statement is closed on every path, including the exception paths; the
	            	// connection stays open for the caller.
	            	DBManager.close(stmt);
	            }
	            
            }
            
            // Reached both when the row was inserted and when exists found it already present.
            _logger.exiting(CLS, methodName, ltcr);
            
        } else {
        	// If the 'context_id', 'metadata_element_id', or 'object_type_id' is null, then we cannot continue!
        	throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{ltcr.getClass().getName() + 
        			"{contextId=" + ltcr.getContext_id() + 
        			", mid=" + ltcr.getMetadata_element_id() + 
        			", objType=" + ltcr.getObject_type_id() + "}"});
        }
        
        return ltcr;
    }
    
    /**
     * This method checks to see if a given LogicalTypeContextReference object already exists within the DB.
     * @param conn The db connection
     * @param ltcr A LOGICAL_TYPE_CONTEXT_REFERENCE pojo
     * @return True if the LOGICAL_TYPE_CONTEXT_REFERENCE already exists, otherwise false.
     */
    private static boolean exists(Connection conn, LogicalTypeContextReferencePOJO ltcr) 
    		throws DAOException, DAOInputException 
    {
    	final String methodName = "exists";
    	
    	if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, ltcr});
		}
    	
    	// Row-value comparison matches all three columns at once, the same key the insert and
    	// delete use.
    	String queryStr = "SELECT CONTEXT_ID FROM CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE " +
						  "WHERE (CONTEXT_ID, METADATA_ELEMENT_ID, OBJECT_TYPE_ID) = (?,?,?)";
    	
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	try {
    		_logger.finer(queryStr);
    		
    		// Prepare the SQL query statement.
			stmt = conn.prepareStatement(queryStr, PreparedStatement.RETURN_GENERATED_KEYS);
			int pos = 1;
			// exists is only called from insert after its null check, so unboxing the ids here
			// cannot hit null.
			stmt.setLong(pos++, ltcr.getContext_id());
			stmt.setLong(pos++, ltcr.getMetadata_element_id());
			stmt.setLong(pos++, ltcr.getObject_type_id());
			
			// Run the query.
			rs = stmt.executeQuery();
			
			// True as soon as one matching row is seen; the rows are not counted.
			boolean result = rs.next();
			
			_logger.exiting(CLS, methodName, result);
			
			// If the object exists, then return true.
			return result;
			
    	} catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, queryStr, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[]{OBJECT_TYPE_STRING});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, queryStr, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
        	// The result set is closed before the statement that produced it.
        	DBManager.close(rs);
        	DBManager.close(stmt);
        }
    }

	/**
	 * Runs the insert as a single transaction on a borrowed connection. With autocommit off, the
	 * existence check and the insert commit together. success is set only after the inner insert
	 * returns, so any exception leads to a rollback in finally.
	 */
	public static LogicalTypeContextReferencePOJO insert(LogicalTypeContextReferencePOJO ltcr) 
            throws DAOException, DAOInputException 
    {	
    	final String methodName = "insert";
    	Connection conn = null;
    	boolean success = false;
        
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            
            ltcr = insert(conn, ltcr); 
            success = true;
            
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            
        	SQLException e1 = e;
        	while (null != (e1 = e1.getNextException())) 
        		Utils.logException(_logger, CLS, methodName, null, e1);
            
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOInputException e) {
            // Input errors are rethrown unchanged, ahead of the generic catch, so they keep their
            // reason instead of becoming UNKNOWN_ERROR.
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            // Any other exception is logged and rethrown as DAOException with UNKNOWN_ERROR and
            // the original message.
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
    	} finally {
        	// Commit or rollback happens before the connection goes back to DBManager, so it is
        	// returned with no pending work from this call.
        	DBManager.commitOrRollback(conn, success);
        	DBManager.returnConnection(conn);
        }
        return ltcr; 
    }
	
	/**
	 * Deletes one row from the table LOGICAL_TYPE_CONTEXT_REFERENCE.
	 * 
	 * @param conn
	 *            Database connection
	 * @param ltcr
	 *            A LOGICAL_TYPE_CONTEXT_REFERENCE object
	 * @return True if the object was deleted. false - if nothing was deleted.
	 * @throws DAOException
	 */
	public static boolean delete(Connection conn, LogicalTypeContextReferencePOJO ltcr) throws DAOException,DAOInputException {
        String methodName = "delete";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, ltcr });
        }

        String deleteLtcrStr = "DELETE FROM CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE WHERE CONTEXT_ID=? AND METADATA_ELEMENT_ID=? AND OBJECT_TYPE_ID=?";
        PreparedStatement deleteLtcrStmt = null;
        
        // Starts true and flips to false only when the delete touches zero rows; any positive
        // count, including more than one, returns true.
        boolean result = true;
        try {
            deleteLtcrStmt = conn.prepareStatement(deleteLtcrStr);
            
            // The ids are unboxed without a null check here, so a null id throws
            // NullPointerException before any SQL runs.
            deleteLtcrStmt.setLong(1, ltcr.getContext_id());
            deleteLtcrStmt.setLong(2, ltcr.getMetadata_element_id());
            deleteLtcrStmt.setLong(3, ltcr.getObject_type_id());
            
            if (_logger.isLoggable(Level.FINE)) {
                _logger.logp(Level.FINE, CLS, methodName, "sql=" + deleteLtcrStr);
            }
            int rowsUpdated = deleteLtcrStmt.executeUpdate();

            // If there were no updates it means that there was nothing to delete.
            if (0 == rowsUpdated) {
                // A missing row is not an error; it is logged at FINE and reported through the
                // false return.
                _logger.logp(Level.FINE, CLS, methodName, "LogicalTypeContext =" + ltcr + " was not found");
                result = false;
            }

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, deleteLtcrStr, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(deleteLtcrStmt);
        }

        _logger.exiting(CLS, methodName, result);
        return result;
    }
    
    /**
     * Deletes on a borrowed connection. No commit or rollback is issued, so the connection's own
     * autocommit setting decides whether the delete persists.
     */
    public static boolean delete(LogicalTypeContextReferencePOJO ltcr)
            throws DAOException, DAOInputException {
        final String methodName = "delete";
        Connection conn = null;
        boolean result = true;

        try {
            conn = DBManager.getConnection();
            result = delete(conn, ltcr);

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);

            SQLException e1 = e;
            while (null != (e1 = e1.getNextException()))
                Utils.logException(_logger, CLS, methodName, null, e1);

            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOInputException e) {
            // Rethrown as is so the generic catch below does not wrap it as UNKNOWN_ERROR.
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage(),}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
        } finally {
            DBManager.returnConnection(conn);
        }
        return result;

    }
    
    /**
     * Returns the ids of the child metadata elements under the first metadata element found for
     * CFConstants.LOGICAL_TYPE_SYS_ID. If that system has no elements, the list is empty.
     */
    public static List<Long>  getAllLogicalObjectTypeIds()
    		throws DAOException, DAOInputException
    {	
    	final String methodName = "getAllLogicalObjectTypeIds";
    	ArrayList<Long> xlret = new ArrayList<Long>(); 
    	
    	Connection conn = null;
    	// Stays true until the whole lookup finishes; only then is the saved autocommit mode put
    	// back.
    	boolean baborted = true;
    	boolean bcommit_state = true;
    	
    	try {
    		conn = DBManager.getConnection();
        
    		// The connection's autocommit mode is saved so it can be restored in finally after the
    		// reads run with autocommit off.
    		bcommit_state =  conn.getAutoCommit();
            conn.setAutoCommit(false);
        
            Collection<MetadataElementPOJO> ltcr =  MetadataElementDAO.getMetadataElementsBySystemID(conn, CFConstants.LOGICAL_TYPE_SYS_ID);
        
            if (ltcr.size() > 0){
            	
            	// The parent is the first element in the collection's iteration order; any further
            	// elements for the same system id are ignored.
            	MetadataElementPOJO parent = (MetadataElementPOJO)ltcr.toArray()[0];
            	
            	for (MetadataElementLitePOJO table: 
            		MetadataElementDAO.getChildrenLiteMetadataElementByID(conn, parent.getMetadata_element_id())){
            		// Each child's id is collected in the order getChildrenLiteMetadataElementByID
            		// returns them.
            		xlret.add(table.getId());
            	}
        	}
        	baborted = false;

        } catch (SQLException e) {
        	// A SQLException is printed and swallowed, so the method returns whatever ids were
        	// added before the failure, possibly none.
        	e.printStackTrace();
        } finally {
        	if (baborted == false){
        		try{
        			conn.setAutoCommit(bcommit_state);
        		} catch (SQLException e2){
        			// ignored
        		}
        	}
        	DBManager.returnConnection(conn);
    	}
        if (_logger.isLoggable(Level.FINEST))
    		_logger.logp(Level.FINEST, CLS, methodName, xlret.toString());
        
        return xlret;
    }
    
    /**
     * Gets all LogicalTypeContextReference objects from the DB.
     * @return An ArrayList of LogicalTypeContextReferencePOJO
     * @throws DAOException
     * @throws DAOInputException
     */
    public static List<LogicalTypeContextReferencePOJO> getAllLogicalTypeContextReferences() 
    		throws DAOException, DAOInputException
    {	
    	final String methodName = "getAllLogicalTypeContextReferences";
    	ArrayList<LogicalTypeContextReferencePOJO> ltcrList = new ArrayList<LogicalTypeContextReferencePOJO>();
    	Connection conn = null;
     	
    	try {
    		conn = DBManager.getConnection();
        
            // The rows are copied into a list owned by this method before the connection is
            // returned.
            ltcrList.addAll(getAllLogicalTypeContextReferences(conn));
        
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, null, e);
        	
        	SQLException e1 = e;
        	while (null != (e1 = e1.getNextException())) 
        		Utils.logException(_logger, CLS, methodName, null, e1);
        	
        	throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
    	} finally {
        	DBManager.returnConnection(conn);
        }
        return ltcrList;
        
    } 
    
    /**
     * Builds a map keyed by metadata element id with the object type id as value. If the same
     * metadata element id appears in several contexts, each later row overwrites the earlier one,
     * so the value comes from the last such row read.
     */
    public static Map<Long, Long>  getAllAsHashSetObjTypeIdToCFObjectId(){
    	final String methodName = "getAllAsHashSetObjTypeIdToObjectId";
    	
    	HashMap<Long, Long> hRet = new HashMap<Long, Long>();
    	try{
	    	try{
	    			
	    		List<LogicalTypeContextReferencePOJO> ltcr_list = 
	    				LogicalTypeContextReferenceDAO.getAllLogicalTypeContextReferences();
	    		for (LogicalTypeContextReferencePOJO ltcr: ltcr_list){
	    			
	    			// For example, rows (context 1, element 5, type 7) then (context 2, element 5,
	    			// type 9) leave 5 -> 9 in the map.
	    			hRet.put(ltcr.getMetadata_element_id(), ltcr.getObject_type_id());
	    		}
	        }
	    	catch (Exception e) {
	            // Failures are logged and not rethrown; the caller gets the entries added so far,
	            // possibly an empty map.
	            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
	    	}
    	} finally{
    	}
    	if (_logger.isLoggable(Level.FINEST))
    		_logger.exiting(CLS, methodName, hRet);
        return hRet;	
    }
    
    /**
     * Expects an open connection.
     * Does not commit your changes, if any made.
     * @param conn An open db connection
     * @return A list of all LogicalTypeContextReferencePOJO objects
     * @throws DAOException
     * @throws DAOInputException
     */
    public static List<LogicalTypeContextReferencePOJO> getAllLogicalTypeContextReferences(Connection conn) 
    		throws DAOException, DAOInputException{
    	
    	final String methodName = "getAllLogicalTypeContextReferences";
    	if (_logger.isLoggable(Level.FINEST))
    		_logger.entering(CLS, methodName, conn);
    	
    	ArrayList<LogicalTypeContextReferencePOJO> ltcrList = new ArrayList<LogicalTypeContextReferencePOJO>();
        LogicalTypeContextReferencePOJO ltcr = null;
        
        String query = null;
	    PreparedStatement prepStmt = null;
	    ResultSet rs = null;
	    
      try {
          	// No WHERE and no ORDER BY: every row is returned, in whatever order the database
          	// produces.
          	query = "SELECT CONTEXT_ID, METADATA_ELEMENT_ID, OBJECT_TYPE_ID " +
          			"FROM CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE";
          	prepStmt = conn.prepareStatement(query);
          	rs = prepStmt.executeQuery();
          	
          	while (rs.next()) {
              	ltcr = new LogicalTypeContextReferencePOJO();
              	// JDBC getLong returns 0 for a SQL NULL, so a null column arrives as 0, not null.
              	ltcr.setContext_id(rs.getLong("CONTEXT_ID"));
              	ltcr.setMetadata_element_id(rs.getLong("METADATA_ELEMENT_ID"));
              	ltcr.setObject_type_id(rs.getLong("OBJECT_TYPE_ID"));
              
              	ltcrList.add(ltcr);
          	}
        
	  } catch(SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
        	throw new DAOException(CFReason.DATABASE_ERROR);
	  } finally {
        	DBManager.close(rs);
        	DBManager.close(prepStmt);
	  }
     
    if (_logger.isLoggable(Level.FINEST))
    	_logger.exiting(CLS, methodName, ltcrList);
    return ltcrList;
   }
    
   /**
    * Gets all the LogicalTypeContextRefernce objects that belong to a Context.
    * @param context_id
    * @return An ArrayList of LogicalTypeContextReferencePOJO objects.
    * @throws DAOException
    * @throws DAOInputException
    */
   public static List<LogicalTypeContextReferencePOJO> getByContextId(Long context_id)
           throws DAOException, DAOInputException	 {

       final String methodName = "getByContextId-id";

       List<LogicalTypeContextReferencePOJO> ltcr = null;
       Connection conn = null;

       try {
           conn = DBManager.getConnection();
           // The inner call closes its own statement and result set; this overload only owns the
           // connection.
           ltcr = getByContextId(conn, context_id);

       } catch (SQLException e) {
           Utils.logException(_logger, CLS, methodName, null, e);

           SQLException e1 = e;
           while (null != (e1 = e1.getNextException()))
               Utils.logException(_logger, CLS, methodName, null, e1);

           throw new DAOException(CFReason.DATABASE_ERROR);
       } catch (Exception e) {
           CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage(),}, e,
                   _logger, CLS, methodName);
           throw new DAOException(CFReason.UNKNOWN_ERROR,
                   new Object[]{e.getLocalizedMessage()});
       } finally {
           DBManager.returnConnection(conn);
       }

       return ltcr;
   }
   
   /**
    * Gets all the LogicalTypeContextRefernce objects that belong to a Context.
    * @param conn
    * @param context_id
    * @return An ArrayList of LogicalTypeContextReferencePOJO objects.
    * @throws DAOException
    * @throws DAOInputException
    */
   public static List<LogicalTypeContextReferencePOJO> getByContextId(Connection conn, Long context_id) 
		   throws DAOException, DAOInputException
    {	
       final String methodName = "getByContextId";
       
       if (_logger.isLoggable(Level.FINEST))
    	    _logger.entering(CLS, methodName, context_id);
       
       ArrayList<LogicalTypeContextReferencePOJO> ltcr_list = new ArrayList<LogicalTypeContextReferencePOJO>();
       LogicalTypeContextReferencePOJO ltcr = null;
	        
       String query = null;
	   PreparedStatement prepStmt = null;
	   ResultSet rs = null;
       
       try {
           query = "SELECT OBJECT_TYPE_ID, METADATA_ELEMENT_ID " +
                   "FROM CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE WHERE CONTEXT_ID = ?";
           prepStmt = conn.prepareStatement(query);
           // context_id is unboxed when bound, so a null id throws NullPointerException before the
           // query runs.
           prepStmt.setLong(1, context_id);
           rs = prepStmt.executeQuery();
           
           if (rs != null) {
             while (rs.next()) {
                ltcr = new LogicalTypeContextReferencePOJO();
                ltcr.setMetadata_element_id(rs.getLong("METADATA_ELEMENT_ID")); 	
                ltcr.setObject_type_id(rs.getLong("OBJECT_TYPE_ID"));
                // CONTEXT_ID is not selected, so each POJO takes the context id from the parameter
                // instead.
                ltcr.setContext_id(context_id);
              
                ltcr_list.add(ltcr);	 
              }
           }

        } catch (SQLException e) {
           Utils.logException(_logger, CLS, methodName, query, e);
           throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
           DBManager.close(rs);
           DBManager.close(prepStmt);
        }
       
       if (_logger.isLoggable(Level.FINEST))
		    _logger.exiting(CLS, methodName, ltcr_list);
		
        return ltcr_list;
	}
	
	/**
	 * Borrows a connection and delegates to the overload below. That overload returns null when no
	 * row matches the metadata element id and context id pair.
	 */
	public  static LogicalTypeContextReferencePOJO getById(Long logicalObjectId, Long contextId)
			         throws DAOException, DAOInputException	
	 {
	       
	    final String methodName = "getById";
	
	    LogicalTypeContextReferencePOJO ltcr = null;
	    Connection conn = null;
	
	    try {
	        conn = DBManager.getConnection();
	        ltcr = getById(conn, logicalObjectId, contextId);
	
	    } catch (SQLException e) {
	        Utils.logException(_logger, CLS, methodName, null, e);
	
	        SQLException e1 = e;
	        while (null != (e1 = e1.getNextException()))
	            Utils.logException(_logger, CLS, methodName, null, e1);
	
	        throw new DAOException(CFReason.DATABASE_ERROR);
	    } catch (Exception e) {
	        CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage(),}, e,
	                _logger, CLS, methodName);
	        throw new DAOException(CFReason.UNKNOWN_ERROR,
	                new Object[]{e.getLocalizedMessage()});
	    } finally {
	        DBManager.returnConnection(conn);
	    }
	
	    return ltcr;
	}
	
	/**
	 * Looks up the row whose METADATA_ELEMENT_ID equals logicalObjectTypeId within the given
	 * context. Null is returned when nothing matches.
	 */
	public static LogicalTypeContextReferencePOJO getById(Connection conn, Long logicalObjectTypeId, Long contextId) 
		   throws DAOException
	{	
	       final String methodName = "getByContextId";
	       
	       if (_logger.isLoggable(Level.FINEST))
	    	    _logger.entering(CLS, methodName, logicalObjectTypeId);
	       
	       LogicalTypeContextReferencePOJO ltcr = null;
	        
	       String query = null;
		   PreparedStatement prepStmt = null;
		   ResultSet rs = null;
	       
	       try {
	           query = "SELECT CONTEXT_ID, OBJECT_TYPE_ID, METADATA_ELEMENT_ID " +
	                   "FROM CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE " +
	                   "WHERE METADATA_ELEMENT_ID = ? AND CONTEXT_ID= ?"; 
	                  
	           prepStmt = conn.prepareStatement(query);
	           // logicalObjectTypeId is bound to METADATA_ELEMENT_ID, not OBJECT_TYPE_ID; both ids
	           // are unboxed, so a null argument throws NullPointerException.
	           prepStmt.setLong(1, logicalObjectTypeId);
	           prepStmt.setLong(2, contextId);
	           
	           rs = prepStmt.executeQuery();
	           
	           if (rs != null) {
	             while (rs.next()) {
	                // Each row replaces the previous POJO, so if several rows match, the last one
	                // read is returned.
	                ltcr = new LogicalTypeContextReferencePOJO();
	                ltcr.setMetadata_element_id(rs.getLong("METADATA_ELEMENT_ID")); 	
	                ltcr.setObject_type_id(rs.getLong("OBJECT_TYPE_ID"));
	                ltcr.setContext_id(rs.getLong("CONTEXT_ID"));
	              
	              }
	            }

	        } catch (SQLException e) {
	           Utils.logException(_logger, CLS, methodName, query, e);
	           throw new DAOException(CFReason.DATABASE_ERROR);
	        } finally {
	           DBManager.close(rs);
	           DBManager.close(prepStmt);
	        }
	       
	       if (_logger.isLoggable(Level.FINEST))
			    _logger.exiting(CLS, methodName, ltcr);
			
	        return ltcr;
		}
}

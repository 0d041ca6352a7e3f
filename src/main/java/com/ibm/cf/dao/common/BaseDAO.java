/*
 * Static helpers for DAO subclasses that build SQL from caller-supplied table and column names,
 * bind ids through DBManager and run deletes or existence checks on a Connection the caller owns.
 * Each JDBC helper prepares a statement, logs the query at FINE, logs any SQLException and
 * rethrows it as a DAOException with DATABASE_ERROR, then closes its statement and result set in
 * finally while leaving the connection open. The object-type lookup turns an ObjectType into a
 * numeric id through GenericTypeDAO, and the folio helper passes that id to FolioReferenceDAO to
 * collect one object's references.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

public abstract class BaseDAO {
	public static final String COPYRIGHT = 
    	"\n\nLicensed Materials - Property of IBM\n\n" +
    	"PID 5725-P56\n\n" +
    	"(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" +
    	"US Government Users Restricted Rights - Use, duplication or\n" +
    	"disclosure restricted by GSA ADP Schedule Contract with\n" +
    	"IBM Corp.\n\n";
	
	/**
	 * Class name passed as the source class to every entering, exiting and logException call here.
	 */
	private final static String CLS = BaseDAO.class.getName();
	
	// Get the logger for this package
	private static final CFMLogger _logger = CFMLogger.getLogger(BaseDAO.class.getPackage().getName());
	
    /**
     * Delete a composite key record from the given table
     * 
     * @param conn
     * @param table
     * @param objectKey
     * @param objectId
     * @param childKey
     * @param childId
     * @throws DAOException
     */
    protected static void delete(Connection conn, String table, String objectKey, Long objectId, String childKey, Long childId) throws DAOException {
    	
        String methodName = "delete";
        
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, table, objectKey, objectId, childKey, childId});
        }
     
        PreparedStatement st = null;
        
        // Table and key names are appended exactly as given, so they must be valid identifiers;
        // only the two ids are bound as parameters.
        StringBuilder sb = new StringBuilder(200);
        // For table T with keys A and B this gives "DELETE FROM T WHERE (A,B) = (?,?)", which
        // relies on the database accepting row-value comparison.
        sb.append("DELETE FROM ")
          .append(table)
          .append(" WHERE (")
          .append(objectKey).append(',').append(childKey)
          .append(") = (?,?)")
          ;
        
        String query = sb.toString();
        
        _logger.fine(query);
        
        try
        {
            st = conn.prepareStatement(query);
            // objectId goes to the first placeholder and childId to the second, so they must
            // follow the order of objectKey and childKey.
            DBManager.setLong(st, 1, objectId);
            DBManager.setLong(st, 2, childId);
            // The affected-row count is not checked, so deleting a row that does not exist returns
            // normally.
            st.execute();
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // Runs on success and failure alike; the connection itself stays open for the caller.
            DBManager.close(st);
        }
        
        _logger.exiting(CLS, methodName, null);
    }
	
    /**
     * Delete the given object from the given table.
     * The object is identified by the given object key and object id.
     * 
     * @param conn
     * @param table
     * @param keyColumn
     * @param id
     * @throws DAOException
     */
    protected static void deleteAll(Connection conn, String table, String keyColumn, Long id) throws DAOException {
        
        String methodName = "deleteAll";
        
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, table, keyColumn, id});
        }
     
        PreparedStatement st = null;
        
        StringBuilder sb = new StringBuilder(200);
        // Removes every row whose key column matches, for example "DELETE FROM T WHERE K = ?";
        // matching no rows is not an error.
        sb.append("DELETE FROM ")
          .append(table)
          .append(" WHERE ").append(keyColumn).append(" = ?");
        
        String query = sb.toString();
        
        _logger.fine(query);
        
        try
        {
            st = conn.prepareStatement(query);
            DBManager.setLong(st, 1, id);
            st.execute();
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(st);
        }
        
        _logger.exiting(CLS, methodName, null);
    }

	/**
	 * Determines whether the specified object already exists
	 * 
	 * @param conn
	 * @param table
	 * @param keyColumn
	 * @param id
	 * @param forUpdate
	 * @return
	 * @throws DAOException
	 */
	protected static boolean isExist(Connection conn, String table, String keyColumn, long id, final boolean forUpdate) throws DAOException {

        String methodName = "isExist";
        
        // Logged without a level check, and only the connection and id are recorded.
        _logger.entering(CLS, methodName, new Object[]{conn, id});
        
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        boolean found = false;
        
        try {
        	
            StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ").append(keyColumn).append(" FROM ").append(table)
              .append(" WHERE ").append(keyColumn).append(" = ? ");
              
        	// With forUpdate the matched row stays locked until the caller's transaction ends, so
        	// this can serve as a check-then-modify guard.
        	if(forUpdate) {
          	    sb.append(" FOR UPDATE");
        	}
              
        	query = sb.toString();
            
            _logger.fine(query);
            
            int pos = 1;
            st = conn.prepareStatement(query);
            DBManager.setLong(st, pos++, id);
            rs = st.executeQuery();
            
            // Only the first row is read; any match at all makes the result true.
            found = rs.next();
            
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            // checkAccessFailure sees the exception first; the generic DATABASE_ERROR is thrown
            // only if that call returns.
            DBManager.checkAccessFailure(e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName);
        return found;
    }
	
    /**
     * Resolves the enum to its row id in the OBJECT_TYPE stereotype table. If no row exists it
     * throws UNKNOWN_STEREOTYPE, carrying the enum value and table name, instead of returning a
     * default.
     */
    protected static long getObjectType(Connection conn, ObjectType objectType) throws DAOException {
    	
    	String methodName = "getObjectType";
    	if(_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[] {conn, objectType});
    	}
    	
    	GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectType.value());
		if(type == null) {
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {objectType.value(), StereotypeLookupType.OBJECT_TYPE.getTable()});
		}
		
		long typeId = type.getId();

		_logger.exiting(CLS, methodName, typeId);
		return typeId;
    }
    
    /**
     * Returns null rather than an empty FolioReferences when the object has no folio references,
     * so callers must check for null. The type id is looked up again on every call.
     */
    protected static FolioReferences getFolioReferences(Connection conn, ObjectType objectType, Long id) throws DAOException {
    	
        FolioReferences references = null;
   
        try {
            List<FolioReference> folios = FolioReferenceDAO.getAllByRelatedObjectId(id, getObjectType(conn, objectType), conn);
            
            if(folios.size() > 0) {
            	references = new FolioReferences();
            	references.setFolioReference(folios);
            }
            
            return references;
        }
        catch(DAOInputException e) {
        	// Input errors from FolioReferenceDAO are rethrown as DAOException with the same
        	// reason and arguments, so callers see one exception type.
        	throw new DAOException(e.getReason(), e.getArgs());
        }
    }
}

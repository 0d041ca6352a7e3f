/*
 * Reads and writes rows of cfaudit.content_deploy_reference, each holding a content deploy id, a
 * version, a deploy status id and free-text details. Every operation has a form that runs on a
 * caller's Connection and a form that borrows one from DBManager, calls the first form and hands
 * the connection back; the write wrappers also commit or roll back. Writes turn the POJO's status
 * text into a deploy status id through GenericTypeDAO before touching the table, and reads join
 * cfaudit.deploy_status to put that text back. SQL failures are logged and rethrown as
 * DAOException, constraint violations as DAOInputException.
 */
package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.ContentDeployRefPOJO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContentDeployRefDAO
{
	public static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Sample Vendor\n\n" + //$NON-NLS-1$
        "PID 5725-P56\n\n" + //$NON-NLS-1$
        "(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
        "Sample Vendor.\n\n"; //$NON-NLS-1$
	
    /**
     * Static Variables
     */

    private static final String CLS = ContentDeployRefDAO.class.getName();
    /**
     * The logger is named after the package, so its level settings are shared with the other
     * classes there; CLS is the source class passed with each entering and exiting record.
     */
    private static final Logger _logger = Logger.getLogger(ContentDeployRefDAO.class.getPackage().getName());
    /**
     * Passed as the message argument of DATABASE_CONSTRAINT_VIOLATION so the error names the kind
     * of object that broke the constraint.
     */
    private static final String OBJECT_TYPE_STRING = "ContentDeployRef";
    
	/**
	 * Saves (inserts) the specified POJO to the database.
	 */		
    public static void insert(Connection conn, ContentDeployRefPOJO cdrpojo) throws DAOException, DAOInputException
    {  
    	// The caller must own the transaction: auto-commit is checked first, and nothing is
    	// committed here. The status is resolved before the deploy id and version are validated,
    	// so a bad status is reported ahead of a missing id.
    	String methodName = "insert";
    	if (_logger.isLoggable(Level.FINER))
    	{
    		_logger.entering(CLS, methodName, new Object[]{conn, cdrpojo});
    	}
    	
    	// check that the connection specified is transactional 
    	DBManager.checkAutoCommitDisabled(conn);
    	
    	/**
    	 * If a POJO with the specified type isn't defined in the database, 
    	 * then an error is thrown.
    	 */
    	if(cdrpojo.getDeployStatusId() == null ||
    			cdrpojo.getDeployStatusId() <= 0)
    	{
    		// The lookup runs only when no positive id is already set. A POJO with deployStatusId
    		// 7 keeps 7 and its status text is ignored; one with null or 0 and status text has
    		// that text resolved.
    		GenericTypePOJO depStat = GenericTypeDAO.getByStereotype(conn, 
    				StereotypeLookupType.DEPLOY_STATUS, cdrpojo.getStatus());
    		
        	if (depStat == null){
        		if ( _logger.isLoggable(Level.FINE) ){
        			_logger.fine( CLS + ".insert(), no deploy status defined in the database "
        					+ "with status value: " + cdrpojo.getStatus() + ". An error will be thrown...");
        		}
        		
            	// The arguments are the unmatched status text and the lookup table's name.
            	throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{cdrpojo.getStatus(),
            			StereotypeLookupType.DEPLOY_STATUS.getTable()});
            }
        	
        	// The resolved id is written into the caller's POJO. This happens before the checks
        	// below, so the POJO is changed even when insert then throws for a missing id or
        	// version.
        	cdrpojo.setDeployStatusId(depStat.getId());
    	}
    	
        /** 
         * If the content deploy ID is not an available id then an error is thrown. 
         */
    	if (cdrpojo.getContentDeployId() == null || cdrpojo.getContentDeployId() <= 0) 
    	{
    		if ( _logger.isLoggable(Level.FINE) ){
    			_logger.fine( CLS + ".insert(), no deploy Id is specified.  An error will be thrown...");
    		}
    		
    		// The argument is the column name, so the error points at the database field.
    		throw new DAOInputException(CFReason.MISSING_ARG, new Object[]{"CONTENT_DEPLOY_ID"});
    	}
    	
    	// a valid version is needed
    	if (cdrpojo.getVersion() == null || cdrpojo.getVersion() <= 0)
    	{
    		if ( _logger.isLoggable(Level.FINE) )
    		{
    			_logger.fine( CLS + ".insert(), no valid version is specified.  An error will be thrown...");
    		}
    		
    		throw new DAOInputException(CFReason.MISSING_ARG, new Object[]{"VERSION"});
    	}
    	
    	/**
         * Insert the content deploy reference to the database
         */
        String query = null;
        PreparedStatement stmt = null;
        try
        {
        	// The four placeholders are bound in the column order listed here by the pos counter
        	// below.
        	query = "INSERT INTO cfaudit.content_deploy_reference "
        			+ "(content_deploy_id, version, deploy_status_id, details) "
        			+ "VALUES (?,?,?,?)";
    	    _logger.fine(query);
            stmt = conn.prepareStatement(query);
            int pos = 1;
            // These setLong calls unbox Long getters. The checks above keep all three non-null, so
            // any new column bound the same way needs the same check.
            stmt.setLong(pos++, cdrpojo.getContentDeployId());
            stmt.setLong(pos++, cdrpojo.getVersion());
            stmt.setLong(pos++, cdrpojo.getDeployStatusId());
            stmt.setString(pos++, cdrpojo.getDetails());
            stmt.execute();
        }
        catch (SQLIntegrityConstraintViolationException e) {
            // This catch must stay above the general SQLException one because
            // SQLIntegrityConstraintViolationException is its subclass. A violated table
            // constraint is reported as an input error, not as a database failure.
            Utils.logException(_logger, CLS, "insert", query, e);
	      	throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{OBJECT_TYPE_STRING});
		}
        catch (SQLException e) 
        {
            Utils.logException(_logger, CLS, "insert", query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // Only the statement is closed; the connection stays open for the caller, who still
            // has to commit.
            DBManager.close(stmt);
        }
        
        _logger.exiting(CLS, "insert", cdrpojo);
    }
    
    public static void insert(ContentDeployRefPOJO cdrpojo) throws DAOException, DAOInputException
    {
    	// The success flag turns true only after the inner insert returns, so the finally block
    	// commits that case and rolls back every exception path before returning the connection.
    	String methodName = "insert";
    	Connection conn = null;
    	boolean success = false;
        try
        {
            conn = DBManager.getConnection();
        	// Needed because the inner insert rejects a connection with auto-commit still on.
        	conn.setAutoCommit(false);
         
        	insert(conn, cdrpojo);
        	
            success = true;
        }
        catch (DAOInputException e) {
        	// Errors from the inner insert are rethrown unchanged, since it has already logged
        	// them.
        	throw e;
		}
        catch (DAOException e) {
        	throw e;
		}
        catch (SQLException e) {
            // This path covers failures from getConnection or setAutoCommit. The query is null
            // because no statement was built yet.
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}
        catch (Exception e) 
        {
            // Any other exception, such as a NullPointerException from a null POJO, is logged and
            // wrapped as UNKNOWN_ERROR, and the transaction is rolled back.
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           	throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        finally
        {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }
    
     
	/**
	 * Updates the specified POJO in the database.
	 */		
    public static void update(Connection conn, ContentDeployRefPOJO cdr) throws DAOException, DAOInputException
    {
    	// Unlike insert, the status text is always looked up, even if the POJO already carries a
    	// deploy status id.
    	String methodName = "update";
    	if (_logger.isLoggable(Level.FINER))
    	{
    		_logger.entering(CLS, methodName, new Object[]{conn, cdr});
    	}
    	
    	// make sure that the connection has auto commit disabled
    	DBManager.checkAutoCommitDisabled(conn);

    	// if a POJO with the specified type isn't defined in the database, then an error is thrown
    	GenericTypePOJO depStat = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DEPLOY_STATUS, cdr.getStatus());
    	if (depStat == null){
        	throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
        			new Object[]{cdr.getStatus(), StereotypeLookupType.DEPLOY_STATUS});
        }
    	
    	// The resolved id is copied back so the caller's POJO matches the row after the update.
    	cdr.setDeployStatusId(depStat.getId());
      
        /**
         * Update the content deploy status to the database. 
         */
        String query = null;
        PreparedStatement stmt = null;
        try
        {
        	// Only deploy_status_id changes, and version and details are left as they are. Every
        	// row with this content deploy id is changed whatever its version. The update count is
        	// not read, so an id with no row finishes without error.
        	query = "UPDATE cfaudit.content_deploy_reference "
        			+ "SET deploy_status_id=? "
        			+ "WHERE content_deploy_id=?";
    	    _logger.fine(query);
            stmt = conn.prepareStatement(query);
            int pos = 1;
            stmt.setLong(pos++, depStat.getId());
            // The content deploy id is not validated here. A null Long fails while being unboxed
            // with a NullPointerException; the wrapper turns that into UNKNOWN_ERROR and rolls
            // back.
            stmt.setLong(pos++, cdr.getContentDeployId());

            stmt.execute();
        }
        catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, "update", query, e);
	      	throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{OBJECT_TYPE_STRING});
		}
        catch (SQLException e) 
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(stmt);
        }
        
        _logger.exiting(CLS, methodName, cdr);
    }
    
    public static void update(ContentDeployRefPOJO cdrpojo) throws DAOException, DAOInputException
    {
    	String methodName = "update";
    	Connection conn = null;
    	boolean success = false;
        try
        {
            conn = DBManager.getConnection();
        	// Auto-commit is turned off so the inner update's check passes and the change can be
        	// rolled back.
        	conn.setAutoCommit(false);
         
        	update(conn, cdrpojo);
        	
            success = true;
        }
        catch (DAOInputException e) {
        	throw e;
		}
        catch (DAOException e) {
        	throw e;
		}
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}
        catch (Exception e) 
        {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           	throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        finally
        {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

	/**
	 * Gets the content deploy reference with specified deployment Id.
	 */
    public static ContentDeployRefPOJO getById(Connection conn, long deploy_id) throws DAOException
    {
    	// Returns null when no row matches. Because the join is inner, a row whose
    	// deploy_status_id has no deploy_status entry is not found either.
    	String methodName = "getById";
		ContentDeployRefPOJO cdrDB = null;
		
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[]{conn, deploy_id});
        
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try
        {
        	query = "SELECT cdr.content_deploy_id, cdr.version, cdr.deploy_status_id, cdr.details, ds.stereotype " +
        			"FROM cfaudit.content_deploy_reference cdr, cfaudit.deploy_status ds " +
        			"WHERE ds.deploy_status_id=cdr.deploy_status_id " +
        			"AND content_deploy_id=?";
    	    _logger.fine(query);
            st = conn.prepareStatement(query);
            st.setLong(1, deploy_id);

            rs = st.executeQuery();
            
            // Only the first row is read. The query has no ORDER BY, so if several versions share
            // the id, which one comes back is not fixed.
            if (rs.next())
            {
        	    cdrDB = new ContentDeployRefPOJO();
                int pos = 1;
                cdrDB.setContentDeployId(rs.getLong(pos++));
                cdrDB.setVersion(rs.getLong(pos++));
                cdrDB.setDeployStatusId(rs.getLong(pos++));
                cdrDB.setDetails(rs.getString(pos++)); 
                // Column 5 is ds.stereotype, the same text that insert and update look up, so a
                // read POJO can be passed straight back to update.
                cdrDB.setStatus(rs.getString(pos++));
            }
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(rs);
            DBManager.close(st);
        }
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, cdrDB);
    	return cdrDB;
    }
    
    
    /**
     * No transaction is set up for the read; the borrowed connection is returned in the finally
     * block even after a normal return.
     */
    public static ContentDeployRefPOJO getById(long deploy_id) throws DAOException
    {
    	String methodName = "getById";
    	
    	Connection conn = null;
        try
        {
            conn = DBManager.getConnection();
            return getById(conn, deploy_id);
        }
        catch (DAOException e) {
        	throw e;
		}
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}
        catch (Exception e) 
        {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           	throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        finally
        {
            DBManager.returnConnection(conn);
        }
    }
    
    
    /**
     * Gathers every row whose details contain the given text. The result is an empty list, never
     * null, when nothing matches.
     */
    public static List<ContentDeployRefPOJO> getByGUID(Connection conn, String guid) throws DAOException
    {
    	String methodName = "getByGUID";
		ContentDeployRefPOJO cdrDB = null;
		
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[]{conn, guid});
        
        List<ContentDeployRefPOJO> theList = new ArrayList<ContentDeployRefPOJO>();
        
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try
        {
        	query = "SELECT cdr.content_deploy_id, cdr.version, cdr.deploy_status_id, cdr.details, ds.stereotype " +
        			"FROM cfaudit.content_deploy_reference cdr, cfaudit.deploy_status ds " +
        			"WHERE ds.deploy_status_id=cdr.deploy_status_id " +
        			"AND cdr.details like ?";
    	    // This logs through logp with FINE as the level, so the query is written only when
    	    // FINE is enabled.
    	    _logger.logp(Level.FINE, CLS, methodName, query);
            st = conn.prepareStatement(query);
            // match the GUID anywhere within the details
            st.setString(1, "%" + guid + "%");

            rs = st.executeQuery();
            while (rs.next())
            {
            	// A new POJO is built for each row, so every list entry is independent.
            	cdrDB = new ContentDeployRefPOJO();
                int pos = 1;
                cdrDB.setContentDeployId(rs.getLong(pos++));
                cdrDB.setVersion(rs.getLong(pos++));
                cdrDB.setDeployStatusId(rs.getLong(pos++));
                cdrDB.setDetails(rs.getString(pos++)); 
                cdrDB.setStatus(rs.getString(pos++));
                theList.add(cdrDB);
            }
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(rs);
            DBManager.close(st);
        }
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, theList);
    	return theList;
    }
    
    
    /**
     * This follows the same borrow, delegate and return pattern as getById(long), with no
     * transaction.
     */
    public static List<ContentDeployRefPOJO> getByGUID(String guid) throws DAOException
    {
    	String methodName = "getByGUID";
    	
    	Connection conn = null;
        try
        {
            conn = DBManager.getConnection();
            return getByGUID(conn, guid);
        }
        catch (DAOException e) {
        	throw e;
		}
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}
        catch (Exception e) 
        {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           	throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        finally
        {
            DBManager.returnConnection(conn);
        }
    }
    
    
    public static List<ContentDeployRefPOJO> getAll(Connection conn) throws DAOException
    {
    	String methodName = "getByID";
		ContentDeployRefPOJO cdrDB = null;
		
        // The entering and exiting records use the text held in methodName.
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, conn);
        
        List<ContentDeployRefPOJO> theList = new ArrayList<ContentDeployRefPOJO>();
        
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try
        {
        	// Only the join filters this query and there is no ORDER BY, so list order is whatever
        	// the database returns. An empty table gives an empty list.
        	query = "SELECT cdr.content_deploy_id, cdr.version, cdr.deploy_status_id, cdr.details, ds.stereotype " +
        			"FROM cfaudit.content_deploy_reference cdr, cfaudit.deploy_status ds " +
        			"WHERE ds.deploy_status_id=cdr.deploy_status_id";
    	    _logger.logp(Level.FINE, CLS, methodName, query);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            while (rs.next())
            {
            	cdrDB = new ContentDeployRefPOJO();
                int pos = 1;
                cdrDB.setContentDeployId(rs.getLong(pos++));
                cdrDB.setVersion(rs.getLong(pos++));
                cdrDB.setDeployStatusId(rs.getLong(pos++));
                cdrDB.setDetails(rs.getString(pos++)); 
                cdrDB.setStatus(rs.getString(pos++));
                theList.add(cdrDB);
            }
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(rs);
            DBManager.close(st);
        }
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, theList);
    	return theList;
    }
    
    
    /**
     * Only SQLException from getConnection is mapped here. A DAOException from getAll(conn) passes
     * through as declared, and runtime exceptions are not wrapped as UNKNOWN_ERROR the way the
     * other wrappers wrap them.
     */
    public static List<ContentDeployRefPOJO> getAll() throws DAOException
    {
    	String methodName = "getAll";
    	
    	Connection conn = null;
        try
        {
            conn = DBManager.getConnection();
            return getAll(conn);
        }
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}
        finally
        {
            DBManager.returnConnection(conn);
        }
    }
}

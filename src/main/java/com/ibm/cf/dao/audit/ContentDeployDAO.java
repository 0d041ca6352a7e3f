package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.ContentDeployPOJO;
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access methods for auditing content deployments in the database.
 */
public class ContentDeployDAO {
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
   private static final String CLS = ContentDeployDAO.class.getName();
  
   private final static Logger _logger = Logger.getLogger(ContentDeployDAO.class.getPackage().getName());
   private static final String OBJECT_TYPE_STRING = "ContentDeploy";
  

   /**
    * Data access method to insert a ContentDeploy POJO into the database.
    *
    */
	public static void insert(Connection conn, ContentDeployPOJO cdPojo) throws DAOException, DAOInputException {
		// Expects a caller-managed transaction: autocommit must already be off, and committing or
		// rolling back is left to the caller.
		final String methodName = "insert";


		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, cdPojo });
		}

        // Verify transaction delineation is occurring
        DBManager.checkAutoCommitDisabled(conn);
        
        // The status string is resolved to its deploy_status row before any SQL runs, so an
        // unknown status is rejected as input without touching content_deploy.
        GenericTypePOJO depStat = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DEPLOY_STATUS, cdPojo.getStatus());
        if (depStat == null) {
        	throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { cdPojo.getStatus(), StereotypeLookupType.DEPLOY_STATUS.getTable() } );
        }
        
		String query = null;
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		ResultSet rs = null;

		try {
			query =  "INSERT INTO cfaudit.content_deploy (industry_content_reference, deploy_status_id) VALUES (?,?)";
			_logger.fine(query);
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			stmt.setString(pos++, cdPojo.getContentReference());
			stmt.setLong(pos++, depStat.getId());
		
			// Execute insert statement
			stmt.execute();

			// retrieve any generated keys
			rsKeys = stmt.getGeneratedKeys();

			// retrieve generated content_deploy_id
			rsKeys.next();
			// Assumes the driver returned exactly one generated key; the result of next() is not
			// checked, so an empty key set surfaces as an SQLException from getLong and becomes
			// DATABASE_ERROR.
			cdPojo.setContentDeployId(rsKeys.getLong(1));

			DBManager.close(stmt);
			 
			// Load the generated timestamp
			
			query =  "SELECT timestamp from cfaudit.content_deploy where content_deploy_id= ?";
		    // Reassigning stmt after the explicit close keeps the finally block to one statement
		    // handle; without the earlier close the insert statement would leak once stmt points
		    // at the select.
		    stmt = conn.prepareStatement(query);		
			stmt.setLong(1, cdPojo.getContentDeployId());
			rs = stmt.executeQuery();
			// If the row is not found, the deploy timestamp on the POJO is left unchanged rather
			// than failing the insert.
			if (rs.next()) {
				int pos2 = 1;
				Timestamp timestamp = DBManager.getGeneratedTimestamp(rs, pos2);
				cdPojo.setDeployTimestamp(StringUtils.convertToISOFormat(timestamp));
			}

		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			DBManager.close(rs);
			DBManager.close(stmt);
		}
        _logger.exiting(CLS, methodName, cdPojo);
		return;
	}

	/**
	 * Inserts a new content_deploy record in its own transaction.
	 * 
	 * @param cdpojo
	 *            the POJO containing the data to be added to the database;
	 *            its ID and timestamp are populated on success
	 * @throws DAOInputException
	 *             if the input is rejected
	 * @throws DAOException
	 *             if anything else goes wrong
	 */
	public static void insert(ContentDeployPOJO cdpojo) throws DAOException, DAOInputException {
		final String methodName = "insert";


		// Get connection
		Connection conn = null;

		// Initialize results
		boolean success = false;
		
		try {
			// Get connection
			conn = DBManager.getConnection();

			// Set up transactional connection
			conn.setAutoCommit(false);
			// The inner insert throws if autocommit were still on, so setAutoCommit(false) must
			// come first.
			insert(conn, cdpojo);
			success = true;

		} catch (DAOInputException e) {
			// Rethrow DAO exceptions unchanged
			throw e;

		} catch (DAOException e) {
			// Rethrow DAO exceptions unchanged
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// commit or roll back & release resources 
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	  

	 /**
	   * Data access method to update a ContentDeploy record in the database.
	   *
	   */
		public static void update(Connection conn, ContentDeployPOJO cdPojo) throws DAOException, DAOInputException {
			// Same contract as insert: autocommit must be off and the caller owns commit or
			// rollback.
			final String methodName = "update";


			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLS, methodName, new Object[] { conn, cdPojo });
			}

	        // Verify transaction delineation is occurring
	        DBManager.checkAutoCommitDisabled(conn);
	        
	        GenericTypePOJO depStat = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DEPLOY_STATUS, cdPojo.getStatus());
	        if (depStat == null) {
	        	throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { cdPojo.getStatus(), StereotypeLookupType.DEPLOY_STATUS.getTable() } );
	        }
	        // The resolved status id is written back to the POJO before the update runs, so the
	        // caller sees it even if the statement then fails.
	        cdPojo.setDeployStatusId(depStat.getId());
	            
			String query = null;
			PreparedStatement stmt = null;

			try {
				// A null or empty content reference leaves the stored reference untouched and only
				// the status changes; a non-empty one overwrites it.
				if (cdPojo.getContentReference() != null && !cdPojo.getContentReference().isEmpty()) {
					query = "UPDATE cfaudit.content_deploy SET deploy_status_id=?, industry_content_reference=? WHERE content_deploy_id=?";
					_logger.fine(query);
					stmt = conn.prepareStatement(query);
					int pos = 1;
					stmt.setLong(pos++, depStat.getId());
					stmt.setString(pos++, cdPojo.getContentReference());
					stmt.setLong(pos++, cdPojo.getContentDeployId());
					
				} else {
					query = "UPDATE cfaudit.content_deploy SET deploy_status_id=? WHERE content_deploy_id=?";
					_logger.fine(query);
					stmt = conn.prepareStatement(query);
					int pos = 1;
					stmt.setLong(pos++, depStat.getId());
					stmt.setLong(pos++, cdPojo.getContentDeployId());
				}
				
			
				// Update the record
				stmt.execute();
			 

			} catch (SQLIntegrityConstraintViolationException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { OBJECT_TYPE_STRING });
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(stmt);
			}
	        _logger.exiting(CLS, methodName, cdPojo);
			return;
		}
		
		
		/**
		 * Updates a content_deploy record in its own transaction.
		 *
		 * @param cdpojo the POJO containing the updated data
		 * @throws DAOInputException
		 * @throws DAOException
		 */
		public static void update(ContentDeployPOJO cdpojo) throws DAOException, DAOInputException{
			final String methodName = "update";


			// Get connection
			Connection conn = null;

			// Initialize results
			boolean success = false;
			
			try {
				// Get connection
				conn = DBManager.getConnection();

				// Set up transactional connection
				conn.setAutoCommit(false);
				// Autocommit is turned off first because the inner update refuses an
				// autocommitting connection.
				update(conn, cdpojo);
				success = true;

			} catch (DAOInputException e) {
				// Rethrow DAO exceptions unchanged
				throw e;

			} catch (DAOException e) {
				// Rethrow DAO exceptions unchanged
				throw e;
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
			} finally {
				// commit or roll back & release resources 
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			}

			return;
		}
		
		/**
		 * Gets a specific content_deploy element by ID
		 *
		 * @param conn Database connection
		 * @param id content_deploy element ID
		 * @return the specific ContentDeployPOJO
		 * @throws DAOException
		 */
		public static ContentDeployPOJO getById(Connection conn, long id) throws DAOException {
			final String methodName = "getById";
			ContentDeployPOJO cdDB = null;
			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLS, methodName, new Object[] { conn, id });
			}
			PreparedStatement st = null;
			ResultSet rs = null;
			String query = null;
		
			try {
				// The reference is trimmed here but not in the other lookups, so padded values
				// from a fixed-width column come back without trailing spaces only from getById.
				query =
						"SELECT cd.content_deploy_id, trim(cd.industry_content_reference), cd.timestamp, cd.deploy_status_id, ds.stereotype " +
						"FROM cfaudit.content_deploy cd, cfaudit.deploy_status ds " +
								"WHERE ds.deploy_status_id=cd.deploy_status_id AND content_deploy_id=?";
				_logger.fine(query);
				st = conn.prepareStatement(query);
				st.setLong(1, id);
		
				// Execute the select statement
				rs = st.executeQuery();
		
				// retrieve the content_deploy information
				if (rs.next()) {
					cdDB = new ContentDeployPOJO();
					int pos = 1;
					cdDB.setContentDeployId(rs.getLong(pos++));
					cdDB.setContentReference(rs.getString(pos++));
					Timestamp timestamp = DBManager.getGeneratedTimestamp(rs, pos++);
					cdDB.setDeployTimestamp(StringUtils.convertToISOFormat(timestamp));
				

					cdDB.setDeployStatusId(rs.getLong(pos++));
				    cdDB.setStatus(rs.getString(pos++));
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(st);
		
			}
			_logger.exiting(CLS, methodName, cdDB);
			return cdDB;
		}

	/**
	 * Gets content_deploy by ID
	 *
	 * @param deployID Identification for the content_deploy elemen to find
	 * @return ContentDeployPOJO with all the information about the content_deploy
	 * @throws DAOException
	 */
	public static ContentDeployPOJO getById(long deployID) throws DAOException {
		final String methodName = "getById";

		// Get connection
		Connection conn = null;
		try {
			// Get connection
			conn = DBManager.getConnection();
			// Read-only path: no transaction is set up, and the connection is only returned, never
			// committed.
			return getById(conn, deployID);

		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// release resources
			DBManager.returnConnection(conn);
		}

	}
	
	/**
	 * Gets one or more content_deploy elements whose reference starts with the GUID
	 *
	 * @param conn Database connection
	 * @param guidParm GUID prefix of the content reference
	 * @return the list of matching ContentDeployPOJOs
	 * @throws DAOException
	 */
	public static List<ContentDeployPOJO> getByGUID(Connection conn, String guidParm) throws DAOException {
		final String methodName = "getByGUID";
		
		ContentDeployPOJO cdDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, guidParm });
		}
		// An empty list, never null, is returned when nothing matches.
		List<ContentDeployPOJO> theList = new ArrayList<ContentDeployPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
	
		try {
			query =
					"SELECT cd.content_deploy_id, cd.industry_content_reference, cd.timestamp, cd.deploy_status_id, ds.stereotype " +
						"FROM cfaudit.content_deploy cd, cfaudit.deploy_status ds " +
				        " WHERE ds.deploy_status_id=cd.deploy_status_id AND cd.industry_content_reference like ? || '%'";
			_logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);
			DBManager.setString(st, 1, guidParm);
	
			// Execute the select statement
			rs = st.executeQuery();
	
			// retrieve the content_deploy information
			while(rs.next()) {
				cdDB = new ContentDeployPOJO();
				int pos = 1;
				cdDB.setContentDeployId(rs.getLong(pos++));
				cdDB.setContentReference(rs.getString(pos++));
			    Timestamp timestamp = rs.getTimestamp(pos++);
				// Unlike getById, the timestamp is formatted with Timestamp.toString rather than
				// the ISO conversion, so the string format differs between lookups; a null
				// timestamp would throw here.
				cdDB.setDeployTimestamp(timestamp.toString());
				

				cdDB.setDeployStatusId(rs.getLong(pos++));
			    cdDB.setStatus(rs.getString(pos++));
			    theList.add(cdDB);
				
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
	
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, theList);
		}
		return theList;
	}

/**
 * Gets one or more content_deploy by GUID
 *
 * @param guidParm GUID prefix of the content reference
 * @return the list of matching ContentDeployPOJOs
 * @throws DAOException
 */
public static List<ContentDeployPOJO> getByGUID(String guidParm) throws DAOException {
	final String methodName = "getByGUID";

	// Get connection
	Connection conn = null;
	try {
		// Get connection
		conn = DBManager.getConnection();
		return getByGUID(conn, guidParm);

	} catch (DAOException e) {
		throw e;
	} catch (SQLException e) {
		Utils.logException(_logger, CLS, methodName, null, e);
		throw new DAOException(CFReason.DATABASE_ERROR);
	} catch (Exception e) {
		CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
	} finally {
		// release resources
		DBManager.returnConnection(conn);
	}

}

	
	/**
	 * Gets a specific content_deploy element by IUC Reference.
	 * Ideally, there will only be one.
	 *
	 * @param conn Database connection
	 * @param iucRef  IUC Reference
	 * @return the specific ContentDeployPOJO
	 * @throws DAOException
	 */
	public static ContentDeployPOJO getByIUCReference(Connection conn, String iucRef) throws DAOException {
		final String methodName = "getByIUCReference";

		ContentDeployPOJO cdDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, iucRef });
		}
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
	
		try {
			query =
					"SELECT cd.content_deploy_id, cd.industry_content_reference, cd.timestamp, cd.deploy_status_id, ds.stereotype " +
						"FROM cfaudit.content_deploy cd, cfaudit.deploy_status ds " +
				        " WHERE ds.deploy_status_id=cd.deploy_status_id AND cd.industry_content_reference=?";
			_logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);
			DBManager.setString(st, 1, iucRef);
	
			// Execute the select statement
			rs = st.executeQuery();
	
			// retrieve the content_deploy information
			while(rs.next()) {
				cdDB = new ContentDeployPOJO();
				int pos = 1;
				cdDB.setContentDeployId(rs.getLong(pos++));
				cdDB.setContentReference(rs.getString(pos++));
			    Timestamp timestamp = rs.getTimestamp(pos++);
				cdDB.setDeployTimestamp(timestamp.toString());
				

				cdDB.setDeployStatusId(rs.getLong(pos++));
			    cdDB.setStatus(rs.getString(pos++));
				
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
	
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, cdDB);
		}
		return cdDB;
	}
	
	

/**
 * Gets a content_deploy by IUC Reference
 *
 * @param iucRef IUC Reference  
 * @return ContentDeployPOJO with all the information about the content_deploy
 * @throws DAOException
 */
public static ContentDeployPOJO getByIUCReference(String iucRef) throws DAOException {
	final String methodName = "getByIUCReference";

	// Get connection
	Connection conn = null;
	try {
		// Get connection
		conn = DBManager.getConnection();
		return getByIUCReference(conn, iucRef);

	} catch (DAOException e) {
		throw e;
	} catch (SQLException e) {
		Utils.logException(_logger, CLS, methodName, null, e);
		throw new DAOException(CFReason.DATABASE_ERROR);
	} catch (Exception e) {
		CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
	} finally {
		// release resources
		DBManager.returnConnection(conn);
	}

}

	/**
	 * Retrieve a list of all POJOs in the content_deploy table
	 * 
	 * @param conn Database connection
	 * @return A List of POJOs containing row details from content_deploy.
	 * @throws DAOException
	 */
	public static List<ContentDeployPOJO> getAll(Connection conn) throws DAOException {
		// The logged method name here is "getByID", not "getAll", so entry, exit and error log
		// lines for this method carry that name.
		final String methodName = "getByID";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, conn);
		}

		ContentDeployPOJO cdDB = null;
		List<ContentDeployPOJO> theList = new ArrayList<ContentDeployPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
	
		try {
			// No ORDER BY, so the list order is whatever the database returns.
			query =
					"SELECT cd.content_deploy_id, cd.industry_content_reference, cd.timestamp, cd.deploy_status_id, ds.stereotype " +
						"FROM cfaudit.content_deploy cd, cfaudit.deploy_status ds  WHERE ds.deploy_status_id=cd.deploy_status_id";
			_logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);
	
			// Execute the select statement
			rs = st.executeQuery();
	
			// retrieve the content_deploy information
			while(rs.next()) {
				cdDB = new ContentDeployPOJO();
				int pos = 1;
				cdDB.setContentDeployId(rs.getLong(pos++));
				cdDB.setContentReference(rs.getString(pos++));
			    Timestamp timestamp = rs.getTimestamp(pos++);
				cdDB.setDeployTimestamp(timestamp.toString());
				

				cdDB.setDeployStatusId(rs.getLong(pos++));
			    cdDB.setStatus(rs.getString(pos++));
				theList.add(cdDB);
				
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
	
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, theList);
		}
		return theList;
	}
	

	/**
	 * Retrieve ALL content_deploy element.
	 * 
	 * @return A List of POJOs containing row details from content_deploy.
	 * @throws DAOException
	 *             if anything goes wrong
	 */
	public static List<ContentDeployPOJO> getAll() throws DAOException {
		final String methodName = "getAll";

		// Get connection
		Connection conn = null;

		// Only SQLException is caught here; a DAOException from the inner call propagates
		// unchanged and any other runtime exception is not wrapped.
		try {
			// Get connection
			conn = DBManager.getConnection();

			// get list containing one or more POJOs
			return getAll(conn);

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// release resources
			DBManager.returnConnection(conn);
		}
	}


		
}

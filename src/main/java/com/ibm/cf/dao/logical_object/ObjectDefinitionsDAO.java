/*
 * Reads, inserts, updates and deletes rows of CFCONFIG.OBJECT_DEFINITIONS, which holds a JSON
 * document for each metadata element id and version. Most operations come in pairs: a static
 * method that takes a Connection, runs one prepared statement and leaves commit to the caller, and
 * a wrapper without a connection argument that borrows a pooled connection from DBManager, turns
 * auto-commit off, delegates, then restores the previous mode and returns the connection. update
 * has only the connection-taking form. The connection-taking methods log each SQLException and
 * rethrow it as a DAOException with DATABASE_ERROR.
 */
package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.logicalobject.ObjectDefinitionsPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectDefinitionsDAO {
	
	/** Standard Copyright tagline */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Inc. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Inc.\n\n";
	private static final String CLS = ObjectDefinitionsDAO.class.getName();
	private static final String PKG = ObjectDefinitionsDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	// ********************************** GETs
	public static String getJsonObject(Long objId, Integer objVer) throws DAOException {
		// Wraps the connection-taking overload in its own transaction; success turns true only
		// after the query returns, so any failure path rolls back in finally.
		String method = "getJsonObject";
		String sRet = null;
		Connection conn = null;
		boolean success = false;
		// Defaults to true and is replaced only once the connection's current mode is read;
		// finally restores it so the pooled connection goes back in the mode it came out in.
		boolean commitStatus = true;
		
		try {
			conn = DBManager.getConnection();
			commitStatus = conn.getAutoCommit();
			conn.setAutoCommit(false);
			
			sRet = getJsonObject(conn, objId, objVer);
			
			success = true;
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS , method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			// Commit or rollback must come before auto-commit is restored, because under JDBC
			// switching auto-commit on during a transaction commits the pending work.
			DBManager.commitOrRollback(conn, success);
			
			if (conn != null) {
				try { 
					conn.setAutoCommit(commitStatus);
				} catch (SQLException e) {
					_logger.logp(Level.SEVERE, CLS, method, "SQL Exception when setting AutoCommit state to " + commitStatus + ", e.msg=" + e.getLocalizedMessage());
				}
			}			
			
			DBManager.returnConnection(conn);
		}
		
		return sRet;	
	}

	public static String getJsonObject(Connection conn, Long objId, Integer objVer) throws DAOException {
		final String _method = "getJsonObject";
		
		// Stays null when no row has the given element id and version, so callers get null rather
		// than an exception for a missing definition. objId and objVer are unboxed into setLong
		// and setInt, so a null argument throws NullPointerException before the query runs.
		String sRet = null;
		ResultSet rs = null;
		
		PreparedStatement insertStmt = null;
		String insertSql = "SELECT JSON FROM CFCONFIG.OBJECT_DEFINITIONS WHERE METADATA_ELEMENT_ID=? AND VERSION=?";
		
		try {
			insertStmt = conn.prepareStatement(insertSql);
			insertStmt.setLong(1, objId);
			insertStmt.setInt(2, objVer);
			
			rs = insertStmt.executeQuery();
			
			// Only the first row is read, even if several rows match.
			if (!rs.isClosed() && rs.next()) {
				sRet = rs.getString(1);				
			}
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, _method, null, e);
			
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			if (insertStmt != null){
				try { insertStmt.close(); } catch (SQLException e){}
			}
			if (rs != null){
				try { rs.close(); } catch (SQLException e){}
			}
		}
		
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, _method, sRet);
		return sRet;		
	}
	
	public static List<ObjectDefinitionsPOJO> getAllJsonObjects() throws DAOException {
		// Same transaction wrapper as the single-object read: roll back unless the list was built,
		// restore auto-commit, then return the connection.
		String method = "getAllJsonObjects";
		List<ObjectDefinitionsPOJO> sRet = null;
		Connection conn = null;
		boolean success = false;
		boolean commitStatus = true;
		
		try {
			conn = DBManager.getConnection();
			commitStatus = conn.getAutoCommit();
			conn.setAutoCommit(false);
			
			sRet = getAllJsonObjects(conn);
			
			success = true;
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS , method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			DBManager.commitOrRollback(conn, success);			

			if (conn != null) {
				try { 
					conn.setAutoCommit(commitStatus);
				} catch (SQLException e) {
					_logger.logp(Level.SEVERE, CLS, method, "SQL Exception when setting AutoCommit state to " + commitStatus + ", e.msg=" + e.getLocalizedMessage());
				}
			}			
			
			DBManager.returnConnection(conn);
		}
		
		return sRet;	
	}

	public static List<ObjectDefinitionsPOJO> getAllJsonObjects(Connection conn) throws DAOException {
		final String _method = "getAllJsonObjects";
		
		// Starts empty rather than null, so a table with no definitions yields an empty list.
		List<ObjectDefinitionsPOJO> sRet = new ArrayList<ObjectDefinitionsPOJO>(); 
		ResultSet rs = null;
		
		PreparedStatement insertStmt = null;
		// Inner join: a definition whose element id has no METADATA_ELEMENT row is left out of the
		// result.
		String selectSQL = "SELECT A.METADATA_ELEMENT_ID,B.METADATA_ELEMENT_TYPE_ID,A.VERSION,A.JSON FROM CFCONFIG.OBJECT_DEFINITIONS A, CFCONFIG.METADATA_ELEMENT B WHERE A.METADATA_ELEMENT_ID = B.METADATA_ELEMENT_ID";
		
		try {
			insertStmt = conn.prepareStatement(selectSQL);
			
			rs = insertStmt.executeQuery();
			
			// Builds one POJO per row: column 1 is the element id, 2 the element type id stored as
			// the type, 3 the version and 4 the JSON.
			while (!rs.isClosed() && rs.next()) {
				ObjectDefinitionsPOJO odp = new ObjectDefinitionsPOJO();
				odp.setId(rs.getLong(1));
				odp.setType(rs.getLong(2));
				odp.setVersion(rs.getInt(3));
				odp.setJson(rs.getString(4));
				sRet.add(odp);
			}
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, _method, null, e);			
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			if (insertStmt != null){
				try { insertStmt.close(); } catch (SQLException e){}
			}
			if (rs != null){
				try { rs.close(); } catch (SQLException e){}
			}
		}
		
		if (_logger.isLoggable(Level.FINER))_logger.exiting(CLS, _method, sRet);
		return sRet;		
	}
	
	// ********************************** POSTs
	public static Long insert(Connection conn, Long objId, Integer objVer, String objJsonData) throws DAOException {
		final String _method = "insert";

		// Stays -1 when the update count is zero or the driver returns no generated key row.
		Long lRet = -1L;
		ResultSet rs = null;
		
		PreparedStatement insertStmt = null;
		String insertSql = "INSERT INTO CFCONFIG.OBJECT_DEFINITIONS (METADATA_ELEMENT_ID, VERSION, JSON) VALUES (?,?,?)";
		
		if (objId != null && objVer != null && objJsonData != null){
			// The limit is inclusive: 31990 characters are accepted and 31991 are rejected with
			// LOGOBJ_CREATE_INV_FIELD before any database work.
			if (objJsonData.length() > 31990){
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{"Input json must be less than 31,990 characters. Attempted to store " + objJsonData.length() + " characters."});
			} 
			
			try { 
				// Prepared with RETURN_GENERATED_KEYS so getGeneratedKeys below has a result; only
				// the first column of its first row is taken as the returned key.
				insertStmt = conn.prepareStatement("INSERT INTO CFCONFIG.OBJECT_DEFINITIONS (METADATA_ELEMENT_ID, VERSION, JSON) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
				
				insertStmt.setLong(1,objId);
				insertStmt.setInt(2, objVer);
				insertStmt.setString(3, objJsonData);
				
				if (insertStmt.executeUpdate() > 0) {
					rs = insertStmt.getGeneratedKeys();
					if (!rs.isClosed() && rs.next()) {
						lRet = rs.getLong(1);
					}
				}
				
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, _method, null, e);			
				throw new DAOException(CFReason.DATABASE_ERROR);
				
			} finally {			
				if (insertStmt != null){
					try { insertStmt.close(); } catch (SQLException e){}
				}
				if (rs != null){
					try { rs.close(); } catch (SQLException e){}
				}
			}
			if (_logger.isLoggable(Level.FINER))_logger.exiting(CLS, _method, lRet);
			return lRet;
		} else {
			// The message says only which of the three arguments were null, not their values; the
			// parts are joined without separators, giving for example
			// objId=nullobjVer=not-nullobjJsonData=not-null.
			throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{"Invalid Input fields must be non-null. " +
					"objId=" + ( (objId == null) ? "null" : "not-null" ) + 
					"objVer=" + ( (objVer == null) ? "null" : "not-null" ) + 
					"objJsonData=" + ( (objJsonData == null) ? "null" : "not-null" ) });
		}		
	}

	// ********************************** PUTs
	public static void update(Connection conn, Long objId, Integer objVer, String objJsonData) throws DAOException {
		final String _method = "update";
		
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, _method, new Object[] { conn, objId, objVer, objJsonData });
		
		PreparedStatement ps = null;
		// Only the latest stored version of this METADATA_ELEMENT_ID gets the new version and JSON.
		String query = "UPDATE CFCONFIG.OBJECT_DEFINITIONS SET (VERSION, JSON) = (?, ?) WHERE METADATA_ELEMENT_ID = ? AND VERSION = (SELECT MAX(VERSION) FROM CFCONFIG.OBJECT_DEFINITIONS WHERE METADATA_ELEMENT_ID = ?)";
		
		if (objId != null && objVer != null && objJsonData != null){
			// Updates allow the same length as insert: at most 31990 characters.
			if (objJsonData.length() > 31990){
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{"Input json must be less than 31,990 characters. Attempted to store " + objJsonData.length() + " characters."});
			} 
			
			try { 
				_logger.finer(query);
				ps = conn.prepareStatement(query);
				
				// Parameters follow the SQL order: new version and JSON first, then objId twice,
				// once for the outer match and once for the MAX(VERSION) subquery. Example: with
				// versions 1 and 2 stored and objVer 3, the version 2 row becomes version 3 with
				// the new JSON and version 1 is untouched.
				ps.setInt(1, objVer);
				ps.setString(2, objJsonData);
				ps.setLong(3,objId);
				ps.setLong(4, objId);
				
				// The update count is ignored; when no row exists for objId nothing changes and no
				// error is raised.
				ps.executeUpdate();
			
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, _method, null, e);			
				throw new DAOException(CFReason.DATABASE_ERROR);
				
			} finally {			
				DBManager.close(ps);
			}
			
			_logger.exiting(CLS, _method);
			
		} else {
			throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{"Invalid Input fields must be non-null. " +
					"objId=" + ( (objId == null) ? "null" : "not-null" ) + 
					"objVer=" + ( (objVer == null) ? "null" : "not-null" ) +
					"objJsonData=" + ( (objJsonData == null) ? "null" : "not-null" ) });
		}
	}

	// *************************** DELETEs
	public static void delete(Long objType, Long objId, Integer objVer) throws DAOException {
		// Borrows a pooled connection and switches auto-commit off around the connection-taking
		// delete, then restores the previous mode and returns the connection in finally.
		final String _method = "delete";
		Connection conn = null;
		boolean bCommitState = true;
		
		try {
			conn = DBManager.getConnection();
			bCommitState = conn.getAutoCommit();			
			conn.setAutoCommit(false);
			
			delete(conn, objType, objId, objVer);
			
		} catch (SQLException e) {
			// Only SQLExceptions from obtaining or configuring the connection reach here; the
			// inner delete already turns statement errors into DAOException.
			_logger.logp(Level.SEVERE, CLS, _method, "SQLException deleting objType=" + objType + ",objId=" + objId + ",objVer=" + objVer + ", SQL message=" + e.getLocalizedMessage());
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			if (conn != null){ 
				try {
					conn.setAutoCommit(bCommitState);
				} catch (SQLException e){}
				DBManager.returnConnection(conn);
			}
		}
	}

	public static void delete(Connection conn, Long objType, Long objId, Integer objVer) throws DAOException {
		final String _method = "delete";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, _method, new Object[]{ conn, objType, objId, objVer });
		
		// The subquery ties deletion to the element's type: if objId belongs to a
		// METADATA_ELEMENT_TYPE_ID other than objType, the row stays and no error is raised.
		String sqlDelete = "DELETE FROM CFCONFIG.OBJECT_DEFINITIONS WHERE METADATA_ELEMENT_ID IN (SELECT METADATA_ELEMENT_ID FROM CFCONFIG.METADATA_ELEMENT WHERE METADATA_ELEMENT_TYPE_ID=?) AND METADATA_ELEMENT_ID=? AND VERSION=?";
		PreparedStatement deleteStmt = null;
		
		try {
			deleteStmt = conn.prepareStatement(sqlDelete);
			
			deleteStmt.setLong(1,objType);
			deleteStmt.setLong(2, objId);
			deleteStmt.setInt(3, objVer);
			
			// The result of execute is ignored, so deleting no rows is not treated as an error.
			deleteStmt.execute();
			
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLS, _method, "SQLException deleting objType=" + objType + ",objId=" + objId + ",objVer=" + objVer + ", SQL message=" + e.getLocalizedMessage());
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
			if (deleteStmt != null) DBManager.close(deleteStmt);			
		}		
	}
	
	// *************************** POSTs
	public static Long insert(Long objId, Integer objVer, String objJsonData) throws SQLException, DAOException, MetadataCacheException, DAOInputException, CFException {
		// Unlike the read wrappers this catches nothing: SQLException and DAOException reach the
		// caller as thrown, while success stays false so finally rolls back before restoring
		// auto-commit.
		Long result = null;
		Connection conn = null;
		boolean success = false;
		boolean commitStatus = true;
		
		try {
			conn = DBManager.getConnection();
			commitStatus = conn.getAutoCommit();
			conn.setAutoCommit(false);
			
			result = insert(conn, objId, objVer, objJsonData);
			
			success = true;
			
		} finally {
			DBManager.commitOrRollback(conn, success);
			if (conn != null) {
				conn.setAutoCommit(commitStatus);
			}
			DBManager.returnConnection(conn);
		}
		
		return result;
	}	
}

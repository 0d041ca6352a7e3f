/*
 * Keeps the mapping between local object ids and keys held by remote systems in
 * CFFACT.REFERENCE_KEY, where the object type is given by its stereotype in CFFACT.OBJECT_TYPE.
 * getLocalObjectId goes from remote key, system and type to the local id. getRemoteKey goes the
 * other way, insert stores a new mapping, and resolve looks up a whole list. All methods that take
 * a Connection use the caller's connection and do not close it. The resolve without a connection
 * borrows one from DBManager and returns it afterwards. Statements and result sets are closed in
 * finally blocks.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteKeyReferenceDAO 
{
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = RemoteKeyReferenceDAO.class.getName();
	private static final String PKG = RemoteKeyReferenceDAO.class
			.getPackage().getName();

	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Message key passed to G11NUtils.getMessage; the localized text it yields is placed in the
	 * constraint-violation error that insert raises.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_REMOTE_KEY";
	
	/**
	 * Retrieve a localObjectId that matches the remoteSysId, the remoteKey and objectType
	 * @param conn
	 * @param objectType
	 * @param remoteSysId
	 * @param remoteKey
	 * @return localObjectId that matches the remoteSysId, the remoteKey and objectType
	 * @throws DAOException
	 */
	public static RemoteKeyReference getLocalObjectId(Connection conn, 
    		String objectType, Long remoteSysId, String remoteKey) throws DAOException {
		final String methodName = "getLocalObjectId"; //$NON-NLS-1$
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objectType, remoteSysId, remoteKey }); //$NON-NLS-1$
		}
		/*
		 * Initialize results
		 */
		RemoteKeyReference referenceMapping = null;
		/*
		 * Initialize query
		 */		
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			// REFERENCE_KEY and OBJECT_TYPE are joined in the WHERE clause, so that the caller can
			// give the type as a stereotype rather than as an id.
			query = "SELECT RK.OBJECT_ID, RK.SYSTEM_ID, RK.REMOTE_KEY, OT.STEREOTYPE " //$NON-NLS-1$
					+ "FROM CFFACT.REFERENCE_KEY RK , CFFACT.OBJECT_TYPE OT " //$NON-NLS-1$
					+ "WHERE RK.REMOTE_KEY= ? and RK.SYSTEM_ID = ? and RK.OBJECT_TYPE_ID = OT.OBJECT_TYPE_ID AND OT.STEREOTYPE = ? "; //$NON-NLS-1$
			//Run the query and return object type of query result if it is found
			prepStmt = conn.prepareStatement(query);
			// set the statement variables
			int pos = 1;
			// Bind order must match the placeholders: remote key, then system id, then stereotype.
			DBManager.setString(prepStmt, pos++, remoteKey);
			DBManager.setLong(prepStmt, pos++, remoteSysId);
			DBManager.setString(prepStmt, pos++, objectType);
			rs = prepStmt.executeQuery();
			
			//Parse the results
			if(rs.next()) {
				// pos is reset so the same counter can walk the four result columns.
				pos = 1;
				referenceMapping = new RemoteKeyReference();
				referenceMapping.setObjectId(DBManager.getLong(rs, pos++));
				referenceMapping.setSystemId(DBManager.getLong(rs, pos++));
				referenceMapping.setRemoteKey(DBManager.getString(rs, pos++));
				// The object type is returned as the OBJECT_TYPE stereotype, not as the numeric
				// type id.
				referenceMapping.setObjectType(DBManager.getString(rs, pos++));
			}
			
		} catch (SQLDataException e) {
			// Query did not return data correctly, so log the exception
			Utils.logException(_logger, CLS, methodName, query, e);
		} catch (SQLException e) {
			// SQLDataException is a subclass of SQLException and is caught by the clause above,
			// which only logs it. In that case no exception is thrown, and the method returns
			// referenceMapping as it stood (null if no row had been read). Every other SQL error
			// becomes a DAOException.
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		//Return the object
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, referenceMapping); //$NON-NLS-1$
		}
		return referenceMapping;
	}

	public static RemoteKeyReference getRemoteKey(Connection conn,
    		Long objectId, String objectType) throws DAOException {
		final String methodName = "getRemoteKey"; //$NON-NLS-1$
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objectId, objectType }); //$NON-NLS-1$
		}
		/*
		 * Initialize results
		 */
		RemoteKeyReference result = null;
		/*
		 * Initialize query
		 */		
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = "SELECT RK.REMOTE_KEY, RK.SYSTEM_ID " //$NON-NLS-1$
					+ "FROM CFFACT.REFERENCE_KEY RK, CFFACT.OBJECT_TYPE OT " //$NON-NLS-1$
					+ "WHERE RK.OBJECT_ID = ? and OT.STEREOTYPE = ? and RK.OBJECT_TYPE_ID= OT.OBJECT_TYPE_ID  "; //$NON-NLS-1$
			//Run the query and return the remote key if it is found
			prepStmt = conn.prepareStatement(query);
			// set the statement variables
			int pos = 1;
			DBManager.setLong(prepStmt, pos++, objectId);
			DBManager.setString(prepStmt, pos++, objectType);
			rs = prepStmt.executeQuery();
			
			//Parse the results
			if(rs.next()) {
				// Only the remote key and system id are filled in; the object id and type stay
				// unset because the caller already supplied them. rs.getLong returns 0 for a SQL
				// NULL system id.
				result = new RemoteKeyReference();
				result.setRemoteKey(rs.getString(1));
				result.setSystemId(rs.getLong(2));
			}		
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		//Return the object
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, result); //$NON-NLS-1$
		}
		return result;
	}

	public static void insert(Connection conn, ULocale locale, Long objectId, Long remoteSystemId, 
			String objectType, String remoteKey) throws DAOException, DAOInputException {
		final String methodName = "insert"; //$NON-NLS-1$
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,new Object[] { conn, locale, objectId, 
					remoteSystemId, objectType, remoteKey }); //$NON-NLS-1$
		}
		/*
		 * Initialize query
		 */		
		PreparedStatement prepStmt = null;
		String query = null;
		try {
			// The type id is found from the stereotype inside the same INSERT, so no separate
			// lookup is needed.
			query = "INSERT INTO CFFACT.REFERENCE_KEY (OBJECT_ID, SYSTEM_ID, OBJECT_TYPE_ID, REMOTE_KEY) VALUES (?, ?, (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE = ?), ? )"; //$NON-NLS-1$
					
			//Throw the record into the database
			prepStmt = conn.prepareStatement(query);
			// set the statement variables
			int pos = 1;
			DBManager.setLong(prepStmt, pos++, objectId);
			DBManager.setLong(prepStmt, pos++, remoteSystemId);
			DBManager.setString(prepStmt, pos++, objectType);
			DBManager.setString(prepStmt, pos++, remoteKey);
			prepStmt.executeUpdate();
		} catch (SQLIntegrityConstraintViolationException e) {
			// A constraint violation, such as a mapping that already exists, is reported as an
			// input error carrying the localized object-type label rather than as a general
			// database error.
			Utils.logException(_logger, CLS, methodName, query, e);
			// Condition check failure
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(prepStmt);
		}
	
		if(_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName); //$NON-NLS-1$
		}
	}
	
	/**
	 * Convenience overload for callers that have no connection. It borrows a connection and
	 * delegates to resolve(Connection, List).
	 */
	public static List<RemoteKeyReference> resolve(List<RemoteKeyReference> remoteKeys) throws DAOException {
		final String methodName = "resolve";
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return resolve(conn, remoteKeys);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			// Any non-SQL exception from the delegate is logged and rethrown as UNKNOWN_ERROR with
			// its localized message.
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// Runs on every path. conn is still null here if getConnection itself failed.
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Returns one entry per input, in input order. An entry with no match keeps the copied remote
	 * key and system id but has no object id or type. A null or empty list returns an empty list
	 * without preparing a statement.
	 */
	public static List<RemoteKeyReference> resolve(Connection conn, List<RemoteKeyReference> remoteKeys) throws DAOException {
		final String methodName = "resolve"; //$NON-NLS-1$
		/*
		 * Initialize results
		 */
		List<RemoteKeyReference> result = new ArrayList<RemoteKeyReference>();
		
		/*
		 * Initialize query
		 */		
		if( remoteKeys != null && remoteKeys.size() > 0) {
			PreparedStatement prepStmt = null;
			String query = "SELECT RK.OBJECT_ID, OT.STEREOTYPE " //$NON-NLS-1$
					+ "FROM CFFACT.REFERENCE_KEY RK, CFFACT.OBJECT_TYPE OT " //$NON-NLS-1$
					+ "WHERE (RK.REMOTE_KEY, RK.SYSTEM_ID, OT.STEREOTYPE) = (?,?,?) " //$NON-NLS-1$
					+ "and RK.OBJECT_TYPE_ID= OT.OBJECT_TYPE_ID  "; //$NON-NLS-1$
			try {
				// One prepared statement is reused for every entry, with new parameters bound each
				// time through the loop.
				prepStmt = conn.prepareStatement(query);
				for (RemoteKeyReference rk : remoteKeys) {
					// Clears the previous entry's bindings before the new ones are set.
					prepStmt.clearParameters();
					int pos = 1;
					DBManager.setString(prepStmt, pos++, rk.getRemoteKey());
					DBManager.setLong(prepStmt, pos++, rk.getSystemId());
					DBManager.setString(prepStmt, pos++, rk.getObjectType());
					
					// A new object is built rather than filling rk, so the input list is not
					// modified.
					RemoteKeyReference referenceMapping = new RemoteKeyReference();
					referenceMapping.setRemoteKey(rk.getRemoteKey());
					referenceMapping.setSystemId(rk.getSystemId());
					ResultSet rs = null;
					try {
						rs = prepStmt.executeQuery();
						if(rs.next()) {
							// Only the first matching row is used.
							referenceMapping.setObjectId(rs.getLong(1));
							referenceMapping.setObjectType(rs.getString(2));
						}
						
					} catch (SQLDataException e) {
						// A data error on one entry is only logged, and that entry is still added
						// unresolved. Any other SQLException stops the whole batch and becomes a
						// DAOException.
						Utils.logException(_logger, CLS, methodName, query, e);
					} finally {
						// Each entry's result set is closed here; the shared statement is closed
						// once, after the loop.
						DBManager.close(rs);
					}
	
					result.add(referenceMapping);
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(prepStmt);
			}
		}
		return result;
	}
	
 
}

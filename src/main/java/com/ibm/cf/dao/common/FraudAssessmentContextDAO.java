package com.ibm.cf.dao.common;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.BaseLookupType;
import com.ibm.cf.dao.common.pojo.FraudAssessmentContext;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FraudAssessmentContextDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	private static final String CLS = FraudAssessmentContextDAO.class
			.getName();
	private static final Logger _logger = Logger
			.getLogger(FraudAssessmentContextDAO.class.getPackage().getName());

	// static in-memory caches for Initial States, one for retrieval by id
	// and one for retrieval by stereotype.
	private static Map<String, String> idCache = new ConcurrentHashMap<String, String>(
			1500);
	private static Map<String, String> stereotypeCache = new ConcurrentHashMap<String, String>(
			1500);
	/**
	 * Both lookups always use this fixed type; the type parameter of the public overloads is
	 * ignored and only shadows this field.
	 */
	private static BaseLookupType type = StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT;

	/**
	 * Get the initial state by id
	 * 
	 * @param conn
	 * @param id
	 * @return the initial state, or null if not found
	 * @throws DAOException
	 */
	public static String getInitialStateById(Connection conn, long id)
			throws DAOException {
		String methodName = "getInitialStateById";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn,
					Long.valueOf(id) });
		}
		String initialState = null;
		// Keys are the type name, a colon and the id, for example an id of 42 gives the type name
		// followed by ":42".
		String key = makeIdCacheKey(type, id);
		// get from the cache in memory
		initialState = idCache.get(key);
		// found in cache already?
		if (initialState != null) {
			_logger.exiting(CLS, methodName, initialState);
			return initialState;
		}
		// not in cache , get from db
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;

		try {
			StringBuilder sb = new StringBuilder(250);
			sb.append("SELECT A.INITIAL_STATE");
			sb.append(" FROM ");
			sb.append(type.getTable());
			sb.append(" A WHERE ");
			sb.append(type.getIdString());
			sb.append("=?");
			query = sb.toString();
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, id);
			rs = st.executeQuery();
			if (rs.next()) {
				initialState = rs.getString(1);
				// cache the retrieved row
				if (key != null && initialState != null) {
					idCache.put(key, initialState);
				}
			}// end if
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		} // end try
		_logger.exiting(CLS, methodName, initialState);
		return initialState;
	}// end getInitialStateById

	/**
	 * Get the Initial State From the database by ID
	 * 
	 * @param type
	 * @param id
	 * @return the initial state, or null if not found
	 * @throws DAOException
	 */
	public static String getInitialStateById(final StereotypeLookupType type,
			final long id) throws DAOException {
		String methodName = "getInitialStateById";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return getInitialStateById(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log( new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}// end try
	}// end getInitialStateById

	/**
	 * Get the InitialState given the stereotype.
	 * 
	 * @param conn
	 * @param stereotype
	 * @return the initial state, or null if not found
	 * @throws DAOException
	 */
	public static String getInitialStateByStereotype(Connection conn,
			String stereotype) throws DAOException {
		String methodName = "getInitialStateByStereotype";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, stereotype });
		}
		// A null stereotype returns null without touching the cache or database.
		if (stereotype == null) {
			_logger.exiting(CLS, methodName, null);
			return null;
		}
		String initialState = null;

		// Trimming before building the key and binding the parameter makes " abc" and "abc" share
		// one cache entry and one row.
		stereotype = stereotype.trim();
		String key = makeStereotypeCacheKey(type, stereotype);
		// get from the cache
		initialState = stereotypeCache.get(key);
		// found in cache already
		if (initialState != null) {
			_logger.exiting(CLS, methodName, initialState);
			return initialState;
		}
		// not found in cache already, get it from the database
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			StringBuilder sb = new StringBuilder(250);
			sb.append("SELECT A.INITIAL_STATE ");
			sb.append("FROM ");
			sb.append(type.getTable());
			sb.append(" A WHERE stereotype=?");
			query = sb.toString();
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setString(1, stereotype);
			rs = st.executeQuery();
			if (rs.next()) {
				initialState = rs.getString(1);
				// cache the retrieved row
				if (key != null && initialState != null) {
					stereotypeCache.put(key, initialState);
				}
			}// end if
		} catch (SQLDataException e) {
			// nothing to do.
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		} // end try

		_logger.exiting(CLS, methodName, initialState);
		return initialState;
	}// end getInitialStateByStereotype

	/**
	 * Get the initial state given a stereotype
	 * 
	 * @param type
	 * @param stereotype
	 * @return the initial state, or null if not found
	 * @throws DAOException
	 */
	public static String getInitialStateByStereotype(
			final StereotypeLookupType type, final String stereotype)
			throws DAOException {

		String methodName = "getInitialStateByStereotype";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return getInitialStateByStereotype(conn, stereotype);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log( new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}// end try
	}// end getInitialStateByStereotype

	/**
	 * private method to create a cache key given a lookup type and an Id.
	 * 
	 * @param type
	 * @param id
	 * @return the cache key
	 */
	private static String makeIdCacheKey(final BaseLookupType type,
			final Long id) {
		StringBuffer keyBuffer = new StringBuffer(100);
		keyBuffer.append(type.name()).append(':').append(String.valueOf(id));
		return keyBuffer.toString();
	}

	/**
	 * Private method to create a cache key based on the passed lookup type and
	 * a stereotype.
	 * 
	 * @param type
	 * @param stereotype
	 * @return the cache key
	 */
	private static String makeStereotypeCacheKey(final BaseLookupType type,
			final String stereotype) {
		// Uses the same type-name and colon prefix as id keys, but the maps are separate, so a
		// stereotype that looks like an id cannot collide.
		StringBuffer keyBuffer = new StringBuffer(100);
		keyBuffer.append(type.name()).append(':').append(stereotype);
		return keyBuffer.toString();
	}// end makeStereotypeCacheKey

	public static void insert(Connection conn, FraudAssessmentContext fac)
			throws DAOInputException, DAOException {
	
		String methodName = "insert";
	
		StringBuilder queryBuilder = new StringBuilder(400);
		queryBuilder
				.append("INSERT INTO CFFACT.FRAUD_ASSESSMENT_CONTEXT (NAME, DESCRIPTION, STEREOTYPE, INITIAL_STATE) VALUES( ?, ?, ?, ? )");
	
		String query = queryBuilder.toString();
	
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The statement is prepared without a request for generated keys, so the key result
			// set read after the update is not used.
			ps = conn.prepareStatement(query);
			int pos = 1;
			DBManager.setString(ps, pos++, fac.getName());
			DBManager.setString(ps, pos++, fac.getDescription());
			// The STEREOTYPE column is filled from the type property of the context.
			DBManager.setString(ps, pos++, fac.getType());
			DBManager.setString(ps, pos++, fac.getInitialState());
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
		}  catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[0]);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
	}// end insert

}

/*
 * Reads and writes publish configurations in CFCONFIG.PUBLISH. Each operation has two forms. One
 * takes the caller's Connection and leaves its lifecycle to the caller. The other borrows a
 * connection from DBManager, delegates to the first, and returns the connection in a finally
 * block. Lookup by stereotype first checks the stereotype through GenericTypeDAO and then joins to
 * CFCONFIG.PUBLISH_TYPE. No commit or rollback is issued here, so whether a write persists depends
 * on how the connection is set up.
 */
package com.ibm.cf.dao.publish;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.publish.pojo.PublishPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PublishDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

	private static final String CLS = PublishDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(PublishDAO.class.getPackage().getName());

	/**
	 * Names the entity in the message of the constraint-violation error raised by insert.
	 */
	private static final String OBJECT_TYPE_STRING = "Publish";

	/**
	 * get all publish configurations
	 * 
	 * @param conn
	 * @return the query result in POJO
	 * @throws DAOException
	 */
	public static List<PublishPOJO> getAllPublishObjects(Connection conn) throws DAOException {
		final String methodName = "getAllPublishObjects";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn });

		// An empty table yields an empty list, never null.
		ArrayList<PublishPOJO> results = new ArrayList<PublishPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = "SELECT PUBLISH_TYPE_ID, PUBLISH_ID, NAME, DESCRIPTION, PUBLISH_TARGET, AUDIT, ENABLED "
				+ "FROM CFCONFIG.PUBLISH";

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();

			// Rows come in no defined order because the query has no ORDER BY. JDBC returns 0 from
			// getLong and getInt for SQL NULL, and false from getBoolean.
			while (rs.next()) {
				PublishPOJO result = new PublishPOJO();
				result.setPublish_type_id(rs.getLong("PUBLISH_TYPE_ID"));
				result.setPublish_id(rs.getLong("PUBLISH_ID"));
				result.setName(rs.getString("NAME"));
				result.setDescription(rs.getString("DESCRIPTION"));
				result.setPublish_target(rs.getString("PUBLISH_TARGET"));
				result.setAudit(rs.getInt("AUDIT"));
				result.setEnabled(rs.getBoolean("ENABLED"));
				results.add(result);

			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
			// The exit trace sits in finally, so it is written even when the query fails.
			_logger.exiting(CLS, methodName, results);
		}
		return results;
	}
	
	/**
	 * get all publish configurations
	 * 
	 * @return the query result in POJO
	 * @throws DAOException
	 */
	public static List<PublishPOJO> getAllPublishObjects() throws DAOException {
		final String methodName = "getAllPublishObjects";
		
		Connection conn = null;
		try {
			// The delegate declares only DAOException, so DBManager.getConnection is the only
			// source of the SQLException caught below.
			conn = DBManager.getConnection();
			return getAllPublishObjects(conn);
			
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
					_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// If getConnection failed, returnConnection receives null.
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Returns the publish configurations whose publish type has the given stereotype, after
	 * checking that stereotype against the object-type lookup.
	 */
	public static List<PublishPOJO> getPublishObjectByStereoType(Connection conn,
			String stereotype) throws DAOException, DAOInputException {
		final String methodName = "getPublishObjectByStereoType";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, stereotype });

		GenericTypePOJO p = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE,
						stereotype);

		// An unknown stereotype, or one whose lookup row lacks additional data "1", is an input
		// error raised before any query on the publish tables runs.
		if (p == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {
					stereotype, StereotypeLookupType.OBJECT_TYPE.getTable() });
		}
		if (!"1".equals(p.getAdditionalData())) {
			throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE, new Object[] {
					stereotype});
		}

		List<PublishPOJO> res = new ArrayList<PublishPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		// The inner join keeps only publish rows with a matching type row, so a stereotype that
		// passes the check but matches no publish type returns an empty list.
		String query = "SELECT pub.PUBLISH_TYPE_ID, pub.PUBLISH_ID, pub.NAME, pub.DESCRIPTION, pub.PUBLISH_TARGET, pub.AUDIT, pub.ENABLED "
				+ "FROM CFCONFIG.PUBLISH pub "
				+ "INNER JOIN CFCONFIG.PUBLISH_TYPE pubt ON pub.PUBLISH_TYPE_ID = pubt.PUBLISH_TYPE_ID "
				+ "WHERE pubt.STEREOTYPE = ?";

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setString(1, stereotype);

			rs = st.executeQuery();

			while (rs.next()) {
				PublishPOJO result = new PublishPOJO();
				result.setPublish_type_id(rs.getLong("PUBLISH_TYPE_ID"));
				result.setPublish_id(rs.getLong("PUBLISH_ID"));
				result.setName(rs.getString("NAME"));
				result.setDescription(rs.getString("DESCRIPTION"));
				result.setPublish_target(rs.getString("PUBLISH_TARGET"));
				result.setAudit(rs.getInt("AUDIT"));
				result.setEnabled(rs.getBoolean("ENABLED"));
				res.add(result);
			}

		} catch (SQLException e) {

			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);

		}
		// Unlike getAllPublishObjects, the exit trace is skipped when the query fails.
		_logger.exiting(CLS, methodName, res);

		return res;
	}
	
	/**
	 * get publish configurations by stereotype
	 * 
	 * @param stereotype
	 * @return the query result in POJO
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static List<PublishPOJO> getPublishObjectByStereoType(
			String stereotype) throws DAOException, DAOInputException {
		final String methodName = "getPublishObjectByStereoType";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// The delegate's DAOInputException for an unknown or invalid stereotype reaches the
			// caller unchanged.
			return getPublishObjectByStereoType(conn, stereotype);
		
		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
					_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * insert Publish from POJO
	 * 
	 * @param prop
	 * @param conn
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(PublishPOJO prop, Connection conn) throws DAOException,
			DAOInputException {

		final String methodName = "insert";
						
		// Read once, this flag decides both the generated-keys option and the parameter log below.
		final boolean traceIt = _logger.isLoggable(Level.FINER);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { prop, conn });
		}
				
		String query = null;

		PreparedStatement stmt = null;
		ResultSet rsKeys = null;

		try {

			// PUBLISH_ID is not in the column list, so the POJO's publish_id is not written.
			query = "insert into CFCONFIG.PUBLISH (PUBLISH_TYPE_ID, NAME, DESCRIPTION, PUBLISH_TARGET, AUDIT, ENABLED) values (?, ?, ?, ?, ?, ?)";
			
			stmt = conn.prepareStatement(query, (traceIt) ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);

			stmt.setLong(1, prop.getPublish_type_id());
			stmt.setString(2, prop.getName());
			stmt.setString(3, prop.getDescription());
			stmt.setString(4, prop.getPublish_target());
			stmt.setInt(5, prop.getAudit());
			stmt.setBoolean(6, prop.getEnabled());

			// The parameters are logged before execute, so a failing insert still leaves its
			// values in the log.
			if (traceIt) {
				_logger.fine(String
						.format("%s,params=%s,%s,%s,%s,%s,%s", query,
								prop.getPublish_type_id(),
								prop.getPublish_id(), prop.getName(),
								prop.getDescription(), prop.getPublish_target(), prop.getAudit()));
			}
			
			stmt.execute();

		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {OBJECT_TYPE_STRING});
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}
		
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * insert Publish from POJO
	 * 
	 * @param prop
	 * @throws DAOException
	 */
	public static void insert(PublishPOJO prop) throws DAOException, DAOInputException {
		final String methodName = "insert";

		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// A null prop throws a NullPointerException inside insert, which the catch-all below
			// turns into UNKNOWN_ERROR.
			insert(prop, conn);
		
		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
					_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * delete Publish by id
	 * 
	 * @param publish_id
	 * @param conn
	 * @throws DAOException
	 */
	public static void delete(Long publish_id, Connection conn)
			throws DAOException {

		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { publish_id, conn });
		}

		// Null and zero ids are a silent no-op: no statement runs and no exit trace is written.
		if (publish_id == null
				|| publish_id.longValue() == 0) {
			return;
		}

		String query = "DELETE FROM CFCONFIG.PUBLISH WHERE PUBLISH_ID = ?";

		PreparedStatement stmt = null;

		try {

			stmt = conn.prepareStatement(query);

			stmt.setLong(1, publish_id);

			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLS, methodName,
						String.format("%s, params=%s\n", query, publish_id));
			}
			// The update count is not checked, so an id with no matching row deletes nothing and
			// still succeeds.
			stmt.execute();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {

			DBManager.close(stmt);

		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * delete Publish by id
	 * 
	 * @param publish_id
	 * @throws DAOException
	 */
	public static void delete(Long publish_id) throws DAOException {
		final String methodName = "delete";

		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			delete(publish_id, conn);
		
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
					_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// Runs even when the delete was a no-op, so the borrowed connection is always handed
			// back.
			DBManager.returnConnection(conn);
		}
	}
}

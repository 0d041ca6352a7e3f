package com.ibm.cf.dao.audit;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performs inserts, updates, and selects on Analysis_Run table in CF Audit
 * Schema
 * 
 * 
 */
public class AnalysisRunDAO {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	// Class name for logging
	private final static String CLS = AnalysisRunDAO.class.getName();
	private final static Logger _logger = Logger
			.getLogger(AnalysisRunDAO.class.getPackage().getName());
	private static final String OBJECT_TYPE_STRING = "AnalysisRun";

	/**
	 * This will insert a new analysis run record in the DB/
	 * 
	 * @param conn
	 *            the database connection (must have autocommit off)
	 * @param ar
	 *            the analysis run to insert
	 * @throws DAOException
	 *             if there is a database error
	 * @throws DAOInputException
	 *             if there is an invalid input value
	 */
	public static void insert(Connection conn, AnalysisRunPOJO ar)
			throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, ar });
		}
		// Both inserts below must commit or roll back together, so a connection in autocommit mode
		// is refused up front.
		DBManager.checkAutoCommitDisabled(conn);
		
		String query = "INSERT INTO cfaudit.analysis_run(analysis_element_id, run_start, run_end, version, response_end_point) VALUES (?, ?, ?, ?, ?)";
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		try {
			// The dates are converted inside the try block so that a conversion CFException
			// becomes a DAOInputException with the same reason and arguments.
			Calendar startDate = StringUtils.convertFromISOFormat("runStart",
					ar.getRunStart());
			Calendar endDate = StringUtils.convertFromISOFormat("runEnd",
					ar.getRunEnd());
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			DBManager.setLong(stmt, pos++, ar.getAnalysisElementId());
			DBManager.setTimestamp(stmt, pos++, startDate);
			DBManager.setTimestamp(stmt, pos++, endDate);
			DBManager.setLong(stmt, pos++, ar.getVersion());
			DBManager.setString(stmt, pos++, ar.getResponseEndpoint());
			_logger.fine(query);
			stmt.executeUpdate();
			
			rsKeys = stmt.getGeneratedKeys();
			// Exactly one row was inserted, so the first generated key is taken as the new run id;
			// the result of next() is not checked.
			rsKeys.next();
			// The id is written back onto the caller's POJO, and the reference row below depends
			// on it.
			ar.setId(rsKeys.getLong(1));

			// These are closed now because stmt is reassigned next; the finally block only closes
			// whichever statement is current.
			DBManager.close(rsKeys);
			DBManager.close(stmt);
			
			query = "INSERT INTO cfaudit.import_run_reference (import_id, analysis_run_id) VALUES (?, ?)";
			stmt = conn.prepareStatement(query);
			pos = 1;
			// setLong takes a primitive, so a null data import id would fail here by unboxing,
			// whereas the fields above go through DBManager helpers.
			stmt.setLong(pos++, ar.getDataImportId());
			stmt.setLong(pos++, ar.getId());
			_logger.fine(query);
			stmt.executeUpdate();

		} catch (CFException e) {
			// this can occur when converting the dates
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, "insert", query, e);
			throw new DAOInputException(
					CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, "insert", ar);
	}

	/**
	 * This will insert a new analysis run record in the DB/
	 * 
	 * @param ar
	 *            the analysis run to insert
	 * @throws DAOException
	 *             if there is a database error
	 * @throws DAOInputException
	 *             if there is an invalid input value
	 */
	public static void insert(AnalysisRunPOJO ar) throws DAOException,
			DAOInputException {
		final String methodName = "insert";
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			// Autocommit is turned off because the connection-level insert requires it; commit or
			// rollback then depends on whether the insert returned normally.
			conn.setAutoCommit(false);
			AnalysisRunDAO.insert(conn, ar);
			success = true;
		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, "insert");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e
					.getLocalizedMessage() });
		} finally {
			// success is set only after the insert returns, so any exception leads to a rollback
			// before the connection is returned.
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * This will update an analysis run record. This can be called to update the
	 * end time of a run once the analysis completes.
	 * 
	 * @param conn
	 *            the database connection
	 * @param ar
	 *            the analysis run to update
	 * @throws DAOException
	 *             if there is a database error
	 * @throws DAOInputException
	 *             if there is an invalid input value
	 * @throws CFException if a date cannot be converted
	 */
	public static void update(Connection conn, AnalysisRunPOJO ar)
			throws DAOException, DAOInputException, CFException {
		final String methodName = "update";
		boolean firstUpdate = true;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, ar });
		}

		// Both dates are converted before the SQL is built, so a bad date throws CFException
		// before any statement is prepared.
		Calendar startDate = StringUtils.convertFromISOFormat("runStart",
				ar.getRunStart());
		Calendar endDate = StringUtils.convertFromISOFormat("runEnd",
				ar.getRunEnd());
		// Only non-null fields are added to SET, with commas only between them; for example, with
		// only runEnd and runSucceeded set, the clause is "run_end=? ,run_succeeded=? ".
		StringBuilder sb = new StringBuilder("UPDATE cfaudit.analysis_run SET ");
		if (ar.getAnalysisElementId() != null) {
			sb.append("analysis_element_id=? ");
			firstUpdate = false;
		}
		if (ar.getRunStart() != null) {
			if (!firstUpdate)
				sb.append(",");
			sb.append("run_start=? ");
			firstUpdate = false;
		}
		if (ar.getRunEnd() != null) {
			if (!firstUpdate)
				sb.append(",");
			sb.append("run_end=? ");
			firstUpdate = false;
		}
		// If every optional field is null, the SQL becomes "SET WHERE ...", which is invalid and
		// fails as a DAOException.
		if (ar.getRunSucceeded() != null) {
			if (!firstUpdate)
				sb.append(",");
			sb.append("run_succeeded=? ");
			firstUpdate = false;
		}
		sb.append("WHERE analysis_run_id=?");

		String query = sb.toString();
		PreparedStatement stmt = null;
		int updates = 0;
		try {
			stmt = conn.prepareStatement(query);
			int pos = 1;
			// The binding order must match the order in which columns were appended to SET above,
			// or values land in the wrong columns.
			if (ar.getAnalysisElementId() != null) {
				stmt.setLong(pos++, ar.getAnalysisElementId());
			}
			if (ar.getRunStart() != null) {
				DBManager.setTimestamp(stmt, pos++, startDate);
			}
			if (ar.getRunEnd() != null) {
				DBManager.setTimestamp(stmt, pos++, endDate);
			}
			if (ar.getRunSucceeded() != null) {
				stmt.setInt(pos++, ar.getRunSucceeded());
			}
			stmt.setLong(pos++, ar.getId());
			_logger.fine(query);
			updates = stmt.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}
		// Zero rows updated means no run has this id, which is reported as input error rather than
		// a database error.
		if (updates == 0) {
			Object[] args = { ar.getId() };
			CFReason.INVALID_ANALYSIS_RUN_ID.log(args, _logger, CLS,
					"update");
			throw new DAOInputException(CFReason.INVALID_ANALYSIS_RUN_ID, args);
		}
		_logger.exiting(CLS, "update", ar);
	}

	/**
	 * This will update an analysis run record. This can be called to update the
	 * end time of a run once the analysis completes.
	 * 
	 * @param ar
	 *            the analysis run to update
	 * @throws DAOException
	 *             if there is a database error
	 * @throws DAOInputException
	 *             if there is an invalid input value
	 */
	public static void update(AnalysisRunPOJO ar) throws DAOException,
			DAOInputException {
		final String methodName = "update";
		Connection conn = null;
		// Autocommit is left as the pool supplies it, and no commit is issued here.
		try {
			conn = DBManager.getConnection();
			AnalysisRunDAO.update(conn, ar);
		} catch (DAOException e) {
			throw e;
		} catch (CFException e) {
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, "update");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e
					.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Binds each id in order to the query's placeholders and maps the first row only; the query
	 * must return columns in the order read below, nine in all. Returns null when there is no row.
	 */
	private static AnalysisRunPOJO getDetails(Connection conn, String query,
			long... id)
			throws DAOException {
		final String methodName = "getByID";
		AnalysisRunPOJO arDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, query, id });
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			_logger.fine(query);
			st = conn
					.prepareStatement(query);
			int pos = 1;
			for (long x : id) {
				st.setLong(pos++, x);
			}
			rs = st.executeQuery();
			if (rs.next()) {
				arDB = new AnalysisRunPOJO();
				int pos1 = 1;
				arDB.setId(rs.getLong(pos1++));
				arDB.setRunStart(StringUtils.convertToISOFormat(DBManager
						.getTimestamp(rs, pos1++)));
				arDB.setRunEnd(StringUtils.convertToISOFormat(DBManager
						.getTimestamp(rs, pos1++)));
				arDB.setAnalysisElementId(DBManager.getLong(rs, pos1++));
				arDB.setDataImportId(DBManager.getLong(rs, pos1++));
				arDB.setVersion(DBManager.getLong(rs, pos1++));
				arDB.setRunSucceeded(DBManager.getInt(rs, pos1++));
				arDB.setResponseEndpoint(DBManager.getString(rs, pos1++));
				arDB.setConversationId(DBManager.getString(rs, pos1++));
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getByID", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, "getByID", arDB);
		return arDB;
	}

	/**
	 * Gets an analysis run for a specific id
	 * 
	 * @param conn
	 *            the database connection
	 * @param id
	 *            the id to lookup
	 * @return the pojo if found, otherwise null
	 * @throws DAOException
	 */
	public static AnalysisRunPOJO getByID(Connection conn, long id)
			throws DAOException {
		final String methodName = "getByID";
		AnalysisRunPOJO arDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, id });
		}

		// The inner joins mean a run without an import reference or data import row is not found
		// and null is returned.
		String query = "SELECT ar.analysis_run_id, ar.run_start, ar.run_end, ar.analysis_element_id, irr.import_id, ar.version, ar.run_succeeded, ar.response_end_point, di.conversation_id"
			+ " FROM cfaudit.analysis_run ar, cfaudit.import_run_reference irr, cfaudit.data_import di"
			+ " WHERE ar.analysis_run_id=irr.analysis_run_id"
			+ " AND ar.analysis_run_id= ?"
			+ " AND di.import_id=irr.import_id";
		arDB = getDetails(conn, query, id);
		
		_logger.exiting(CLS, methodName, arDB);
		return arDB;
	}

	/**
	 * Returns an analysis run POJO for an analysis run ID
	 * 
	 * @param id
	 *            the analysis run id
	 * @return the analysis run pojo or null if not found
	 * @throws DAOException
	 */
	public static AnalysisRunPOJO getByID(long id)
			throws DAOException {
		final String methodName = "getByID";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return AnalysisRunDAO.getByID(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getByID", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}

	}
	
	/**
	 * Gets the latest successful run of the given analysis element.
	 * 
	 * @param conn
	 *            the database connection
	 * @param id
	 *            the id to lookup
	 * @return an AnalysisRunPOJO if found, otherwise null
	 * @throws DAOException
	 */
	public static AnalysisRunPOJO getLastRunByID(Connection conn, long id)
	throws DAOException {
		final String methodName = "getLastRunByID";
		AnalysisRunPOJO arDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, id });
		}

		// The literal null stands in for the conversation id so the column count matches what
		// getDetails reads. If two runs share the latest start time, only the first row returned
		// is used. The outer query does not check run_succeeded, so an unsuccessful run with that
		// same start time can be the one returned.
		String query = "select r.analysis_run_id, r.run_start, r.run_end, r.analysis_element_id, i.import_id, r.version, r.run_succeeded, r.response_end_point, null"
			+ " from cfaudit.analysis_run r, cfaudit.import_run_reference i"
			+ " where r.analysis_run_id = i.analysis_run_id"
			+ " and r.analysis_element_id = ?"
			+ " and r.run_start = (select max(r2.run_start) from cfaudit.analysis_run r2 where r2.run_succeeded = 1 and r2.analysis_element_id = ?)";

		// The id is passed twice, once for the outer element filter and once for the subquery.
		arDB = getDetails(conn, query, id, id);
		
		_logger.exiting(CLS, methodName, arDB);
		return arDB;
	}

	/**
	 * Returns a POJO representing the latest successful run of the given
	 * analysis element.
	 * 
	 * @param id
	 *            the id to lookup
	 * @return an AnalysisRunPOJO if found, otherwise null
	 * @throws DAOException
	 */
	public static AnalysisRunPOJO getLastRunByID(long id) throws DAOException {
		final String methodName = "getLastRunByID";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return AnalysisRunDAO.getLastRunByID(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getLastRunByID", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}

	}


}

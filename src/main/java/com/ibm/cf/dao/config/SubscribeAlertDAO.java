/*
 * Reads and writes rows of CFCONFIG.SUBSCRIBE_ALERTS, where each row links a subscribe id to an
 * alert type id and a resulting event type id. Most operations come in pairs. One variant takes
 * the caller's Connection and does the JDBC work. The other borrows a connection from DBManager,
 * delegates to the first, and hands the connection back in a finally block. Deletes and filtered
 * reads go through two private helpers that splice a column name, fixed by each public wrapper,
 * into the WHERE clause. Filtered reads also attach alert and event stereotypes per row through
 * GenericTypeDAO, while the unfiltered read does not.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.SubscribeAlertPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SubscribeAlertDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n";
	
	private static final String CLS = SubscribeAlertDAO.class.getName();
	private static final String PKG = SubscribeAlertDAO.class.getPackage()
			.getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Passed as the message argument of each DAOInputException, so the reported reason names the
	 * kind of object whose write failed.
	 */
	private static final String OBJECT_TYPE_STRING = "SubscribeAlert";
	
	/**
	 * Sets the alert type id and resulting event type id on every row whose SUBSCRIBE_ID matches
	 * the POJO's subscribe id, using the caller's connection. Only the statement is closed here;
	 * the connection stays open for the caller. The updated row count is not checked, so a
	 * subscribe id with no rows still returns normally, and the same POJO that came in is
	 * returned.
	 */
	public static SubscribeAlertPOJO updateBySubscribeId(Connection conn,
			SubscribeAlertPOJO subscribeAlert) throws DAOException, DAOInputException {
		
		final String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, subscribeAlert });
		}
		
		// The subscribe id is appended into the SQL text as a number, while the two SET values are
		// bound as parameters 1 and 2.
		String updateStr = "UPDATE CFCONFIG.SUBSCRIBE_ALERTS SET"
					 + " ALERT_TYPE_ID=?, RESULTING_EVENT_TYPE_ID=? where SUBSCRIBE_ID="
					 + subscribeAlert.getSubscribe_id();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(updateStr);
			// pos advances after each bind, so the order of the setLong calls must match the order
			// of the placeholders in the SQL.
			int pos = 1;
			stmt.setLong(pos++, subscribeAlert.getAlert_type_id());
			stmt.setLong(pos++, subscribeAlert.getResulting_event_type_id());		    
			_logger.logp(Level.FINE, CLS, methodName, updateStr);
			stmt.executeUpdate();
		} catch (SQLIntegrityConstraintViolationException e) {
			// The specific SQLException subclasses are caught before the general one. A constraint
			// violation or oversized data becomes a DAOInputException, and any other SQL failure
			// becomes a DAOException with DATABASE_ERROR.
			Utils.logException(_logger, CLS, methodName, updateStr, e);
			throw new DAOInputException(
					CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLDataException e) {
			Utils.logException(_logger, CLS, methodName, updateStr, e);
			throw new DAOInputException(
					CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
					new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, updateStr, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally {
			DBManager.close(stmt);
		}

		// The exit is logged without the level check that guards the entry log.
		_logger.exiting(CLS, methodName, subscribeAlert);
		return subscribeAlert;
	}
	
	
	/**
	 * Borrows a connection, delegates to the connection variant, and returns the connection in
	 * finally whether the update succeeded or not. If getConnection throws, returnConnection
	 * receives null.
	 */
	public static SubscribeAlertPOJO updateBySubscribeId(SubscribeAlertPOJO subscribeAlert)
			throws DAOException, DAOInputException {
		final String methodName = "update";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			subscribeAlert = updateBySubscribeId(conn, subscribeAlert);
		} catch (DAOInputException e) {
			// Both DAO exception kinds are rethrown unchanged so their reasons reach the caller.
			// Only other exceptions are logged and replaced with UNKNOWN_ERROR.
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribeAlert;
	}
	
	
	/**
	 * Inserts one row with all three ids bound as parameters on the caller's connection, which
	 * stays open. Generated keys are requested, but nothing from the database is copied back, so
	 * the returned POJO is the argument as passed.
	 */
	public static SubscribeAlertPOJO insert(Connection conn,
			SubscribeAlertPOJO subscribeAlert) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, subscribeAlert });
		}
		String insertStr = "INSERT INTO CFCONFIG.SUBSCRIBE_ALERTS (SUBSCRIBE_ID," +
							" ALERT_TYPE_ID, RESULTING_EVENT_TYPE_ID) " +
							"VALUES ( ?,?,? )";
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(insertStr, Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			stmt.setLong(pos++, subscribeAlert.getSubscribe_id());
			stmt.setLong(pos++, subscribeAlert.getAlert_type_id());
			stmt.setLong(pos++, subscribeAlert.getResulting_event_type_id());
			_logger.logp(Level.FINE, CLS, methodName, insertStr);
			stmt.execute();
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, insertStr, e);
			throw new DAOInputException(
					CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLDataException e) {
			Utils.logException(_logger, CLS, methodName, insertStr, e);
			throw new DAOInputException(
					CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
					new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLException e) {
			// A SQLException can chain further exceptions through getNextException. The loop logs
			// each one until the chain ends with null, and a single DATABASE_ERROR is thrown
			// afterwards.
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, insertStr, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, insertStr, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally{
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, subscribeAlert);

		return subscribeAlert;
	}
	/**
	 * Unlike the update wrapper, this one rethrows only DAOInputException as is. A DAOException
	 * from insert(conn, ...) reaches the generic catch and is replaced by a DAOException with
	 * UNKNOWN_ERROR. The connection is returned in finally either way.
	 */
	public static SubscribeAlertPOJO insert(SubscribeAlertPOJO subscribeAlert)
			throws DAOException, DAOInputException {
		final String methodName = "insert";
		Connection conn = null;
		
		try {
			conn = DBManager.getConnection();
			subscribeAlert = insert(conn, subscribeAlert);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}

		return subscribeAlert;
	}
	
	
	/**
	 * Deletes every row whose given column equals id and reports whether at least one row was
	 * removed. The column name is concatenated into the SQL, and each caller passes one of three
	 * fixed column names. For example, column SUBSCRIBE_ID with id 7 runs DELETE ... WHERE
	 * SUBSCRIBE_ID=? with 7 bound, and returns false if no row held 7. Every SQL failure maps to
	 * DATABASE_ERROR, with no input-error distinction.
	 */
	private static boolean deleteHelper(Connection conn, long id, String column) throws DAOException, 
	DAOInputException {
		final String methodName = "deleteHelper";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, id, column });
		}
		String deleteStr = "DELETE FROM CFCONFIG.SUBSCRIBE_ALERTS WHERE " + column + "=?";		
		PreparedStatement stmt = null;
		boolean bRowFound = true;
		try {
			stmt = conn.prepareStatement(deleteStr);
			stmt.setLong(1, id);
			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName, deleteStr);
			// executeUpdate returns the affected row count, and any count above zero yields true.
			// A delete that matches nothing is not an error.
			bRowFound = stmt.executeUpdate() > 0;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, deleteStr, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally {
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, bRowFound);
		return bRowFound;
	}
	
	/**
	 * Removes all rows for one subscribe id on the caller's connection, which is neither closed
	 * nor committed here.
	 */
	public static boolean deleteBySubscribeId(Connection conn, long subscribe_id) throws DAOException, 
																 DAOInputException {
		return deleteHelper(conn, subscribe_id, "SUBSCRIBE_ID");
	}
	/**
	 * Removes all rows that reference this alert type id, whatever their subscribe id.
	 */
	public static boolean deleteByAlertTypeId(Connection conn, long alert_type_id) throws DAOException, 
	 															DAOInputException {
		return deleteHelper(conn, alert_type_id, "ALERT_TYPE_ID");
	}
	/**
	 * Removes all rows whose resulting event type id matches, on the caller's connection.
	 */
	public static boolean deleteByResultingEventTypeId(Connection conn, long resulting_event_type_id)
																			throws DAOException, 
														 					DAOInputException {	
		return deleteHelper(conn,resulting_event_type_id, "RESULTING_EVENT_TYPE_ID");
	}
	
	
	
	/**
	 * Borrows a connection and delegates the delete. A SQLException is logged along with every
	 * exception chained to it, then replaced by DATABASE_ERROR. A DAOInputException passes
	 * through. Any other exception is logged and rewrapped as UNKNOWN_ERROR carrying its localized
	 * message. The connection is returned in finally on every path, including the successful
	 * return from inside the try.
	 */
	public static boolean deleteBySubscribeId(long subscribe_id) throws DAOException, DAOInputException {
		final String methodName = "deleteBySubscribeId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return deleteBySubscribeId(conn, subscribe_id);
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		
	}
	/**
	 * Same connection handling and exception mapping as deleteBySubscribeId(long), keyed on
	 * ALERT_TYPE_ID.
	 */
	public static boolean deleteByAlertTypeId(long alert_type_id) throws DAOException, DAOInputException {
		final String methodName = "deleteByAlertTypeId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return deleteByAlertTypeId(conn, alert_type_id);
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
			
	}
	/**
	 * Same connection handling and exception mapping as deleteBySubscribeId(long), keyed on
	 * RESULTING_EVENT_TYPE_ID.
	 */
	public static boolean deleteByResultingEventTypeId(long resulting_event_type_id) throws DAOException, DAOInputException {
		final String methodName = "deleteByResultingEventTypeId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return deleteByResultingEventTypeId(conn, resulting_event_type_id);
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
				
	}
	
	/**
	 * Copies the rows read on a borrowed connection into a list created here. Any failure throws,
	 * so the caller never receives a partly filled list. Because this method has no
	 * DAOInputException catch, exceptions other than SQLException are rewrapped as UNKNOWN_ERROR.
	 */
	public static List<SubscribeAlertPOJO> getAllSubscriptions() throws DAOException,
	DAOInputException {
		final String methodName = "getAllSubscriptions";		
		ArrayList<SubscribeAlertPOJO> subscribeList = new ArrayList<SubscribeAlertPOJO>();
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			subscribeList.addAll(getAllSubscriptions(conn));
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribeList;		
	}
	
	/**
	 * Reads every row with no filter and no stereotype lookup, so only the three id fields of each
	 * returned POJO are set here. An empty table gives an empty list rather than null. Rows come
	 * back in whatever order the database returns them, since the query has no ORDER BY.
	 */
	public static List<SubscribeAlertPOJO> getAllSubscriptions(
			Connection conn) throws DAOException, DAOInputException {

		final String methodName = "getBySubscribeId";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLS, methodName, conn);
		}

		ArrayList<SubscribeAlertPOJO> subscribeList = new ArrayList<SubscribeAlertPOJO>();

		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			query = "SELECT SUBSCRIBE_ID,"
					+ " ALERT_TYPE_ID, RESULTING_EVENT_TYPE_ID"
					+ " FROM CFCONFIG.SUBSCRIBE_ALERTS";
			prepStmt = conn.prepareStatement(query);
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				SubscribeAlertPOJO subscribe = new SubscribeAlertPOJO();
				subscribe.setSubscribe_id(rs.getLong("SUBSCRIBE_ID"));
				subscribe.setAlert_type_id(rs.getLong("ALERT_TYPE_ID"));
				subscribe.setResulting_event_type_id(rs
						.getLong("RESULTING_EVENT_TYPE_ID"));
				subscribeList.add(subscribe);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}  finally{
			// The result set is closed before the statement that produced it.
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLS, methodName, subscribeList);

		return subscribeList;

	}
	
	
	/**
	 * Returns every row whose matchColumn equals matchValue. Each row also gets two stereotype
	 * strings from GenericTypeDAO.getByID: the ALERT_TYPE entry for its alert id and the
	 * EVENT_TYPE entry for its resulting event id. getByID is not given conn, so those lookups do
	 * not go through the caller's connection. That makes one read issue two extra lookups per
	 * matching row. No match gives an empty list.
	 */
	private static List<SubscribeAlertPOJO> getHelper(Connection conn, long matchValue,
											String matchColumn) throws DAOException, DAOInputException {
		final String methodName = "getBySubscribeId";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLS, methodName, new Object[] { conn, matchValue, matchColumn });
		}
		SubscribeAlertPOJO sub_alert = null;
		ArrayList<SubscribeAlertPOJO> subList = new ArrayList<SubscribeAlertPOJO>();
		
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try{
			// As in deleteHelper, the column name is spliced into the text and only the value is
			// bound.
			query = "SELECT SUBSCRIBE_ID, ALERT_TYPE_ID, RESULTING_EVENT_TYPE_ID" + 
								" FROM CFCONFIG.SUBSCRIBE_ALERTS WHERE "+ matchColumn + " = ?";			
			prepStmt = conn.prepareStatement(query);			
			prepStmt.setLong(1, matchValue);
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				sub_alert = new SubscribeAlertPOJO();
				// getLong returns 0 for a SQL NULL, so a missing id is stored and looked up as 0.
				Long alert_type_id = rs.getLong("ALERT_TYPE_ID");
				Long resevent_id = rs.getLong("RESULTING_EVENT_TYPE_ID");
				sub_alert.setSubscribe_id(rs.getLong("SUBSCRIBE_ID"));
				sub_alert.setAlert_type_id((alert_type_id));
				sub_alert.setResulting_event_type_id(resevent_id);
				
				GenericTypePOJO gen_type = GenericTypeDAO.getByID(StereotypeLookupType.ALERT_TYPE, 
							alert_type_id);
				// If the alert type lookup finds nothing, an UNKNOWN_ERROR is logged and the
				// marker FATAL_INTERNAL_ERROR is stored as the stereotype. The row is still added,
				// so one unresolved type does not fail the whole read.
				if (gen_type != null)
					sub_alert.setAlert_stereotype(gen_type.getStereotype());
				else{
					CFReason.UNKNOWN_ERROR.log(new Object[] {""}, _logger, CLS, methodName);
					sub_alert.setAlert_stereotype("FATAL_INTERNAL_ERROR");
				}	
				// The same local is reused for the event type lookup, which handles a missing
				// entry the same way: log, store the marker, keep the row.
				gen_type = GenericTypeDAO.getByID(StereotypeLookupType.EVENT_TYPE, 
						resevent_id);
				if (gen_type != null)
					sub_alert.setResulting_event_stereotype(gen_type.getStereotype());
				else{
					CFReason.UNKNOWN_ERROR.log(new Object[] {""}, _logger, CLS, methodName);
					sub_alert.setResulting_event_stereotype("FATAL_INTERNAL_ERROR");
				}
					
				subList.add(sub_alert);
			}
		}catch(SQLException e){
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLS, methodName, subList);
		
		return subList;
		
	}
	
	/**
	 * Borrows a connection, collects the matching rows with their stereotypes into a new list, and
	 * returns the connection in finally. SQLExceptions and their chains map to DATABASE_ERROR, and
	 * anything else maps to UNKNOWN_ERROR with its message.
	 */
	public static List<SubscribeAlertPOJO> getBySubscribeId(long subscribe_id) throws DAOException, DAOInputException {
		final String methodName = "getBySubscribeId";
		ArrayList<SubscribeAlertPOJO> subscribe = new ArrayList<SubscribeAlertPOJO>();
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			subscribe.addAll(getBySubscribeId(conn, subscribe_id));
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribe;
		
	}
	
	/**
	 * The caller keeps ownership of conn. Only the statement and result set opened by getHelper
	 * are closed.
	 */
	public static List<SubscribeAlertPOJO> getBySubscribeId(Connection conn, long subscribe_id)
			throws DAOException, DAOInputException {
		return getHelper(conn, subscribe_id, "SUBSCRIBE_ID");
	}
	
	/**
	 * Same borrow, delegate, return and exception mapping as getBySubscribeId(long), filtered on
	 * ALERT_TYPE_ID.
	 */
	public static List<SubscribeAlertPOJO> getByAlertTypeId(long alert_type_id) throws DAOException, DAOInputException {
		final String methodName = "getByAlertTypeId";
		
		ArrayList<SubscribeAlertPOJO> subscribe = new ArrayList<SubscribeAlertPOJO>();
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			subscribe.addAll(getByAlertTypeId(conn, alert_type_id));
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribe;
	}
	
	
	/**
	 * Delegates to getHelper on ALERT_TYPE_ID, leaving conn open for the caller.
	 */
	public static List<SubscribeAlertPOJO> getByAlertTypeId(Connection conn, long alert_type_id)
			throws DAOException, DAOInputException {		
			return getHelper(conn, alert_type_id, "ALERT_TYPE_ID");
	}	
	
	/**
	 * Same borrow, delegate, return and exception mapping as getBySubscribeId(long), filtered on
	 * RESULTING_EVENT_TYPE_ID.
	 */
	public static List<SubscribeAlertPOJO> getByResultingEventTypeId(long event_type_id) throws DAOException, DAOInputException {
		final String methodName = "getByResultingEventTypeId";
		ArrayList<SubscribeAlertPOJO> subscribe = new ArrayList<SubscribeAlertPOJO>();
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			subscribe.addAll(getByResultingEventTypeId(conn, event_type_id));
		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, null, e1);
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, null, e1);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribe;
	}
	
	
	/**
	 * Delegates to getHelper on RESULTING_EVENT_TYPE_ID, leaving conn open for the caller.
	 */
	public static List<SubscribeAlertPOJO> getByResultingEventTypeId(Connection conn, long event_type_id)
																					throws DAOException, DAOInputException {	
			return getHelper(conn, event_type_id, "RESULTING_EVENT_TYPE_ID");
	}
	
	

}

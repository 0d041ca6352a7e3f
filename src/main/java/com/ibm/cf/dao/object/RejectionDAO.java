/*
 * Reads and writes the rejection rows attached to one payment instrument in
 * CFFACT.PAYMENT_INSTRUMENT_REJECTION, through static methods keyed by the instrument ID. Reads
 * join to the rejection type table and return the type as its stereotype string. Writes take that
 * stereotype and look up its numeric type ID through GenericTypeDAO, so the type is a stereotype
 * in both directions. replace runs the private delete and then insert on one caller-supplied
 * connection. Methods that take a connection never close it or return it; only the ID-only getAll
 * borrows one from DBManager's pool.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.object.pojo.Rejection;
import com.ibm.cf.dao.object.pojo.Rejections;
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
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RejectionDAO {
	
	// --------
	// CONSTANTS
	// --------
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-X00\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	/**
	 * Class name passed as the source class to the entering, exiting and exception log calls.
	 */
	private static final String CLS = RejectionDAO.class.getName();
	private static final String PKG = RejectionDAO.class.getPackage().getName();
	/**
	 * Named after the package rather than the class, so its level settings are made per package.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);	

	// EXTERNALIZE STRINGS
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PAYMENT_INSTRUMENT_REJECTION";

	// SQL
	private static final String SQL_SELECT = "SELECT REJ.PAYMENT_INSTRUMENT_REJECTION_ID, REJTYPE.STEREOTYPE, REJ.TIMESTAMP, REJ.DETAILS FROM CFFACT.PAYMENT_INSTRUMENT_REJECTION REJ INNER JOIN CFFACT.PAYMENT_INSTRUMENT_REJECTION_TYPE REJTYPE ON REJ.PAYMENT_INSTRUMENT_REJECTION_TYPE_ID = REJTYPE.PAYMENT_INSTRUMENT_REJECTION_TYPE_ID WHERE REJ.PAYMENT_INSTRUMENT_ID = ?";
	
	/**
	 * Only the type, instrument and details columns are bound; the rejection ID comes back as a
	 * generated key, and the TIMESTAMP column that getAll reads is not set by this statement.
	 */
	private static final String SQL_INSERT =
				"INSERT INTO CFFACT.PAYMENT_INSTRUMENT_REJECTION (PAYMENT_INSTRUMENT_REJECTION_TYPE_ID, PAYMENT_INSTRUMENT_ID, DETAILS) values (?, ?, ?)";

	private static final String SQL_DELETE =
			"DELETE FROM CFFACT.PAYMENT_INSTRUMENT_REJECTION where PAYMENT_INSTRUMENT_ID = ?";

	/**
	 * Get all payment instrument rejections for the specified payment instrument
	 * @param conn - Database connection
	 * @param paymentInstrumentId - Payment Instrument ID
	 * @return Wrapped list of rejections, or null if there are none
	 * @throws DAOException
	 */

	public static Rejections getAll(Connection conn, long paymentInstrumentId) throws DAOException {
		final String methodName ="getAll";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, paymentInstrumentId});
	
		// Return value
		List<Rejection> rejList = null;
		// Stays null unless at least one row is read, so an instrument without rejections yields
		// null rather than an empty wrapper.
		Rejections result = null;
		Rejections rejs = new Rejections();
		
		// DATABASE RESOURCES
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		
		try {
			// The inner join leaves out any rejection whose type ID has no matching row in the
			// type table.
			query = SQL_SELECT;
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, paymentInstrumentId);

			// Read the result set
			rs = st.executeQuery();
			while (rs.next()) {
				// Columns are read by position in SELECT order (ID, stereotype, timestamp,
				// details), so changing the SELECT means changing these reads to match.
				int pos = 1;
				Rejection rej = new Rejection();
				rej.setRejectionId(DBManager.getLong(rs, pos++));
				// The type is read as the stereotype
				rej.setType(DBManager.getString(rs, pos++));
				// The timestamp is kept on the POJO as an ISO-format string, not as a Timestamp.
				rej.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				rej.setDetails(DBManager.getString(rs, pos++));
				rejs.addRejection(rej);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Only the result set and statement are closed here; the connection belongs to the
			// caller.
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		rejList = rejs.getRejections();
		if (rejList != null && rejList.size() > 0) {
			result = rejs;
		}
		
		_logger.exiting(CLS, methodName, result);
		return result;
	}
	
	/**
	 * Get all payment instrument rejections for the specified payment instrument
	 * @param paymentInstrumentId - Payment instrument ID
	 * @return Wrapped list of rejections, or null if there are none
	 * @throws DAOException
	 */
	public static Rejections getAll(long paymentInstrumentId) throws DAOException {
		final String methodName ="getAll";

		// Connection pool
		Connection conn = null;
		try {
			// The connection is borrowed from the pool and handed back in the finally, even when
			// the inner getAll throws.
			conn = DBManager.getConnection();
			return getAll(conn, paymentInstrumentId);
		} catch (SQLException e) {
			// Only getConnection can raise SQLException in this try, because the inner getAll
			// already turns its own SQL errors into DAOException.
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Inserts each non-null rejection for the instrument and writes both the generated rejection
	 * ID and the truncated details back into the caller's Rejection objects. A null wrapper or an
	 * empty list inserts nothing. Stereotypes are resolved one row at a time on the same
	 * connection. An unknown stereotype stops the loop with DAOInputException after earlier rows
	 * may already be inserted, and the caller's transaction decides whether those rows persist.
	 */
	public static void insert(Connection conn, ULocale locale, Rejections rejs, Long paymentInstrumentId) throws DAOException, DAOInputException {
		final String methodName ="insert";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, locale, rejs, paymentInstrumentId});		

		DBManager.checkAutoCommitDisabled(conn);
		if (rejs != null) {
			List<Rejection> rejsList = rejs.getRejections();
			if (rejsList != null && rejsList.size() > 0) {
				String sql = null;
				PreparedStatement stmnt = null;
				ResultSet rs = null;
				try {
					sql = SQL_INSERT;
					// One statement is prepared with RETURN_GENERATED_KEYS and run again for each
					// rejection; every parameter is set again on each pass, so no value carries
					// over from the previous row.
					stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
					_logger.fine(sql);

					for (Rejection rej : rejsList) {
						if (rej != null) {
							String rejType = rej.getType();
							Long rejTypeId = null;
							// A null type skips the lookup and is bound as a null type ID.
							if (rejType != null) {
								GenericTypePOJO rejTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PAYMENT_INSTRUMENT_REJECTION_TYPE, rejType);
								if (rejTypePojo == null) {
									// The error carries the unknown stereotype and the lookup
									// table's name for the message.
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object [] {rejType, StereotypeLookupType.PAYMENT_INSTRUMENT_REJECTION_TYPE.getTable()});
								}
								rejTypeId = rejTypePojo.getId();
							}
							int pos = 1;
							DBManager.setLong(stmnt, pos++, rejTypeId);
							DBManager.setLong(stmnt, pos++, paymentInstrumentId);
							// Truncate details to 2000 characters
							rej.setDetails(StringUtils.truncate(rej.getDetails(), CFConstants.DETAILS_MAX_LENGTH));
							DBManager.setString(stmnt, pos++, rej.getDetails());
							// Update the database
							stmnt.executeUpdate();
							rs = stmnt.getGeneratedKeys();
							// Copies the generated key onto the same Rejection so the caller can
							// see the new ID.
							while (rs.next()) {
								rej.setRejectionId(rs.getLong(1));
							}
						}
					}
				} catch (SQLIntegrityConstraintViolationException e) {
					// These subclass catches must come before the SQLException catch. Constraint
					// failures and oversized data are reported as input errors carrying the
					// locale-specific name of the object type; any other SQL error becomes a
					// generic database error.
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
							new Object [] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
				} catch (SQLDataException e) {
					// SQLDataException covers values a column cannot hold, such as data too long
					// for it.
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, 
							new Object [] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, null, e);
					throw new DAOException(CFReason.DATABASE_ERROR);
				} finally {
					DBManager.close(rs);
					DBManager.close(stmnt);
				}
			}
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Delete all rejections of the payment instrument
	 * @param conn - Database connection
	 * @param paymentInstrumentId - Payment Instrument ID
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private static void delete(Connection conn, Long paymentInstrumentId) throws DAOInputException, DAOException {
		final String methodName ="delete";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, paymentInstrumentId});
		DBManager.checkAutoCommitDisabled(conn);

		PreparedStatement ps = null;
		try {
			String query = SQL_DELETE;
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			int pos = 1;
			DBManager.setLong(ps, pos++, paymentInstrumentId);
			// The affected-row count is ignored, so an instrument with no rejections deletes
			// nothing and raises no error.
			ps.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}
	


	/**
	 * Replace all payment Instrument Rejections for a payment instrument with the input set of rejections
	 * @param conn - Database connection
	 * @param locale - ICU Locale
	 * @param rejs - New set of Payment Instrument Rejections
	 * @param paymentInstrumentId - Payment Instrument ID
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static void replace(Connection conn, ULocale locale, Rejections rejs, Long paymentInstrumentId) throws DAOInputException, DAOException {
		final String methodName ="replace";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, rejs, paymentInstrumentId});

		// delete runs before insert on the same connection. A null or empty rejs therefore leaves
		// the instrument with no rejections, and if insert fails the old rows stay deleted unless
		// the caller rolls back.
		DBManager.checkAutoCommitDisabled(conn);
		// Since it is replace, we delete all the payment rejections and re-insert new ones
		delete(conn, paymentInstrumentId);
		// Insert rejections
		insert(conn, locale, rejs, paymentInstrumentId);
	}
}

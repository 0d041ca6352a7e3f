/*
 * Reads and writes the registrations of a physical object in CFFACT.PHYSICAL_OBJECT_REGISTRATION,
 * keyed by object ID. Reads join the registration-type table, so each Registration carries the
 * type's stereotype string instead of its database ID, and timestamps come back as ISO strings.
 * Writes go the other way: they resolve the stereotype through GenericTypeDAO and parse the ISO
 * strings back into timestamps. insert and the private delete need auto-commit off on the caller's
 * connection, and replace chains them to swap the whole set inside the caller's transaction.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.object.pojo.Registration;
import com.ibm.cf.dao.object.pojo.Registrations;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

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

public class RegistrationDAO {

	public static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Corp\n\n" +
        "PID 5725-P56\n\n"  +
        "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n";

	private final static String CLS = RegistrationDAO.class.getName();
	private final static String PKG = RegistrationDAO.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Message key resolved per locale by G11NUtils, so database input errors name the object type.
	 */
	private final static String OBJECT_TYPE_STRING = "OBJECT_TYPE_PHYSICAL_OBJECT_REGISTRATION";

	/**
	 * Runs on the caller's connection. The inner join leaves out any registration whose type ID
	 * has no matching row in the type table. Columns are read in SELECT order: stereotype, number,
	 * issuance, expiry.
	 */
	public static Registrations getAll(Connection conn, long objectId) throws DAOException {
		final String methodName = "getAll";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, objectId });
		}

		List<Registration> regList = new ArrayList<Registration>();
		Registrations result = null;
		Registrations regs = new Registrations();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = "SELECT REGTYPE.STEREOTYPE, REG.REGISTRATION_NUMBER, REG.ISSUANCE_TIMESTAMP, REG.EXPIRY_TIMESTAMP "
			        + "FROM CFFACT.PHYSICAL_OBJECT_REGISTRATION REG "
			        + "INNER JOIN CFFACT.PHYSICAL_OBJECT_REGISTRATION_TYPE REGTYPE "
			        + "ON REG.PHYSICAL_OBJECT_REGISTRATION_TYPE_ID = REGTYPE.PHYSICAL_OBJECT_REGISTRATION_TYPE_ID "
			        + "WHERE REG.OBJECT_ID = ?";
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, objectId);
			rs = st.executeQuery();
			while (rs.next()) {
				Registration reg = new Registration();
				int pos = 1;
				reg.setRegistrationType(DBManager.getString(rs, pos++));
				reg.setRegistrationNumber(DBManager.getString(rs, pos++));
				// Timestamps are turned into ISO strings here, and insert parses them back, so a
				// value read here can be passed to insert unchanged.
				reg.setIssuanceTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				reg.setExpiryTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				regs.addRegistration(reg);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		// regs is built even when no rows match. Only a non-empty list is handed back, so an
		// object with no registrations yields null.
		regList = regs.getRegistrations();
		if (regList != null && regList.size() > 0) result = regs;
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Borrows a connection from DBManager for the single read and returns it in finally, also when
	 * the read throws.
	 */
	public static Registrations getAll(long objectId) throws DAOException {
		final String methodName = "getAll";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return getAll(conn, objectId);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	public static void insert(Connection conn, ULocale locale,
			Registrations regs, Long objectId) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, locale, regs, objectId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		// A null Registrations, a null list or an empty list inserts nothing.
		if (regs != null) {
			List<Registration> regsList = regs.getRegistrations();
			if (regsList != null && regsList.size() > 0) {
				String sql = null;
				PreparedStatement stmnt = null;
				ResultSet rs = null;

				try {
					sql = "INSERT INTO CFFACT.PHYSICAL_OBJECT_REGISTRATION" +
							" (PHYSICAL_OBJECT_REGISTRATION_TYPE_ID, OBJECT_ID, REGISTRATION_NUMBER, ISSUANCE_TIMESTAMP, EXPIRY_TIMESTAMP)" +
							" values" +
							" (?, ?, ?, ?, ? )";
					stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
					_logger.fine(sql);
					// Each registration is validated, bound and executed in turn. A failure on the
					// third entry leaves the first two inserted in the caller's transaction until
					// it rolls back.
					for (Registration reg : regsList) {
						if (reg != null) {
							// Validate and retrieve the database id for the registration type first. This is a stereotype, so needs special
							// handling.
							String registrationType = reg.getRegistrationType();
							Long regTypeId = null;
							// A null type skips the lookup and passes a null ID to
							// DBManager.setLong. A non-null type must match a known stereotype, or
							// the insert stops with UNKNOWN_STEREOTYPE, naming the value and the
							// lookup table.
							if (registrationType != null) {
								GenericTypePOJO registrationTypePojo = GenericTypeDAO
										.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_REGISTRATION_TYPE, registrationType);
								if (registrationTypePojo == null) {
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
											new Object[] { registrationType, StereotypeLookupType.PHYSICAL_OBJECT_REGISTRATION_TYPE.getTable() });
								}
								regTypeId = registrationTypePojo.getId();
							}

							int pos = 1;
							// The parameter order must match the column list in the INSERT: type
							// ID, object ID, number, issuance, expiry.
							DBManager.setLong(stmnt, pos++, regTypeId);
							DBManager.setLong(stmnt, pos++, objectId);
							DBManager.setString(stmnt, pos++, reg.getRegistrationNumber());
							// Issuance and expiry are parsed from ISO text back into timestamps,
							// the reverse of the conversion in getAll.
							DBManager.setTimestamp(stmnt, pos++, StringUtils.convertFromISOFormat("startTimestamp", reg.getIssuanceTimestamp()));
							DBManager.setTimestamp(stmnt, pos++, StringUtils.convertFromISOFormat("endTimestamp", reg.getExpiryTimestamp()));
							stmnt.executeUpdate();
						}
					}
				} catch (CFException e) {
					throw new DAOInputException(e.getReasonCode(), e.getArgs());
				} catch (DuplicateKeyException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
							new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
							new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
				} catch (SQLDataException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
							new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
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
	 * Private, so within this class only replace reaches it. It removes every registration of the
	 * object, and zero matching rows is not an error.
	 */
	private static void delete(Connection conn, Long objectId) throws DAOInputException, DAOException {
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objectId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		PreparedStatement ps = null;
		try {
			String query = "DELETE FROM CFFACT.PHYSICAL_OBJECT_REGISTRATION " +
					"where OBJECT_ID = ?";
			_logger.fine(query);
			ps = conn.prepareStatement(query);

			int pos = 1;
			DBManager.setLong(ps, pos++, objectId);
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
	 * Deletes and then inserts on the caller's connection, so null or an empty list removes all
	 * registrations of the object. An unknown stereotype partway through leaves the delete and any
	 * earlier inserts pending until the caller rolls back.
	 */
	public static void replace(Connection conn, ULocale locale, Registrations regs, Long objectId) throws DAOInputException, DAOException {
		final String methodName = "replace";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, regs, objectId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		delete(conn, objectId);
		insert(conn, locale, regs, objectId);
	}
}

/*
 * Reads, deletes and writes the links between a physical object agreement and its parties in
 * CFFACT.PHYSICAL_OBJECT_AGREEMENT_ROLE, keyed by the agreement ID. The reads return a
 * PhysicalObjectAgreementRoles holding one party per row, with only the party ID set, or null when
 * there are no rows. The single-argument getAll borrows its own connection, turns auto-commit off
 * and ends the transaction itself. delete, insert and replace work inside the caller's
 * transaction, and each first checks the connection with DBManager.checkAutoCommitDisabled.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty;
import com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoles;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class PhysicalObjectAgreementRolePartyDAO {

	public static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Corp\n\n" +
        "PID 5725-P56\n\n"  +
        "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n";

	private final static String CLS = PhysicalObjectAgreementRolePartyDAO.class.getName();
	private final static String PKG = PhysicalObjectAgreementRolePartyDAO.class.getPackage().getName();
	/**
	 * The logger is shared by the whole package, while CLS names this class in the entering and
	 * exiting records.
	 */
	private final static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Message key that G11NUtils resolves for the caller's locale, so input errors name the object
	 * type in the user's language.
	 */
	private final static String OBJECT_TYPE_STRING = "OBJECT_TYPE_PHYSICAL_OBJECT_AGREEMENT_ROLE";


	/**
	 * Runs on the caller's connection and leaves commit to the caller. Each row's PARTY_ID becomes
	 * the ID of a new party object, so an agreement with two role rows yields a roles object
	 * holding two parties.
	 */
	public static PhysicalObjectAgreementRoles getAll(Connection conn, long agreementId) throws DAOException {
		final String methodName = "getAll";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, agreementId });
		}

		PhysicalObjectAgreementRoles result = new PhysicalObjectAgreementRoles();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = "SELECT PARTY_ID FROM CFFACT.PHYSICAL_OBJECT_AGREEMENT_ROLE WHERE PHYSICAL_OBJECT_AGREEMENT_ID = ?";
			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, agreementId);
			rs = st.executeQuery();
			while (rs.next()) {
				int pos = 1;
				PhysicalObjectAgreementRoleParty party = new PhysicalObjectAgreementRoleParty();
				party.setId(DBManager.getLong(rs, pos++));
				result.addPhysicalObjectAgreementRoleParty(party);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		// Zero rows, or a null party list, gives null rather than an empty roles object.
		if (result.getPhysicalObjectAgreementRoleParty() == null || result.getPhysicalObjectAgreementRoleParty().size() == 0) {
		    result = null;
	    }
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Reads the agreement roles using a connection of its own.
	 * @param agreementId The ID from the PHYSICAL_OBJECT_AGREEMENT table
	 * @return the involved parties, or null if there are none
	 * @throws DAOException
	 */
	public static PhysicalObjectAgreementRoles getAll(long agreementId) throws DAOException {
		final String methodName = "getAll";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Auto-commit is turned off because the finally block ends the transaction itself
			// before the connection goes back.
			conn.setAutoCommit(false);
			return getAll(conn, agreementId);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// This runs in finally, so the transaction is ended and the connection returned also
			// when the read throws.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Removes every role row for the agreement. Zero matching rows is not an error, and the delete
	 * stays uncommitted until the caller commits.
	 */
	public static void delete(Connection conn, Long agreementId) throws DAOException {
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, agreementId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		String query = null;
		PreparedStatement ps = null;
		try {
			query = "DELETE FROM CFFACT.PHYSICAL_OBJECT_AGREEMENT_ROLE WHERE PHYSICAL_OBJECT_AGREEMENT_ID = ?";
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, agreementId);
			ps.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}

	public static void insert(Connection conn, ULocale locale, PhysicalObjectAgreementRoles agreementRolesList, Long agreementId) throws DAOException, DAOInputException {
		final String methodName = "insert";
		_logger.entering(CLS, methodName, new Object[] {conn, locale, agreementRolesList, agreementId });
		DBManager.checkAutoCommitDisabled(conn);

		// A null roles object, a null party list or an empty one inserts nothing and prepares no
		// statement.
		if (agreementRolesList != null && agreementRolesList.getPhysicalObjectAgreementRoleParty() != null
				&& agreementRolesList.getPhysicalObjectAgreementRoleParty().size() > 0) {
			String sql = "INSERT INTO CFFACT.PHYSICAL_OBJECT_AGREEMENT_ROLE " +
					"(PARTY_ID, PHYSICAL_OBJECT_AGREEMENT_ID)" +
					" VALUES (?, ?)";
			_logger.finer(sql);

			PreparedStatement ps = null;
			try {
				// One statement is reused for every party, with both parameters rebound each time.
				// Each row is executed on its own, so a failure partway leaves the earlier rows
				// inserted in the caller's transaction.
				ps = conn.prepareStatement(sql);
				for (PhysicalObjectAgreementRoleParty party : agreementRolesList.getPhysicalObjectAgreementRoleParty()) {
				    // Null entries in the list are skipped rather than inserted.
				    if (party != null) {
						int pos = 1;
						DBManager.setLong(ps, pos++, party.getId());
						DBManager.setLong(ps, pos++, agreementId);
						ps.executeUpdate();
					}
				}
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
				Utils.logException(_logger, CLS, methodName, sql, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(ps);
			}
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Deletes and then inserts on the same connection, so null or an empty list clears every role
	 * of the agreement. If insert throws, the earlier delete stays in the transaction until the
	 * caller rolls back.
	 */
	public static void replace(Connection conn, ULocale locale, PhysicalObjectAgreementRoles agreementRolesList, Long agreementId) throws DAOInputException, DAOException {
	    final String methodName = "replace"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] {conn, locale, agreementId, agreementRolesList });
		}
		DBManager.checkAutoCommitDisabled(conn);
		delete(conn, agreementId);
		insert(conn, locale, agreementRolesList, agreementId);
	}
}

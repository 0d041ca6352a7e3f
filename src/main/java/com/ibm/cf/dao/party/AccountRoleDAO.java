/*
 * Reads, deletes and inserts a party's account roles in CFFACT.ACCOUNT_ROLE; each role is linked
 * to an account and typed by a row in CFFACT.ACCOUNT_ROLE_TYPE. The role type leaves the database
 * as its stereotype string and comes back in through a GenericTypeDAO stereotype lookup that
 * yields the numeric type ID. Methods that take a connection leave it open for the caller; only
 * the ID-only getByPartyId borrows a pooled connection and returns it. Calling
 * deleteAllAssociatedAcctRoles and then insert on one connection replaces a party's roles.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.AccountRolePOJO;
import com.ibm.cf.dao.party.pojo.AccountRolesPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountRoleDAO {
	
	// --------
	// CONSTANTS
	// --------
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-X00\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = AccountRoleDAO.class.getName();
	private static final String PKG = AccountRoleDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);	
	
	/**
	 * Message key resolved per locale through G11NUtils to name the object type in duplicate-key
	 * and constraint errors.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY_ACCOUNT_ROLE";

	public static AccountRolesPOJO getByPartyId(Connection conn, long id) throws DAOException{
		final String methodName ="getByPartyId";
		// Return value
		List<AccountRolePOJO> palist = null;
		// Stays null unless a row is read, so a party with no roles yields null rather than an
		// empty wrapper.
		AccountRolesPOJO result = null;
		AccountRolesPOJO acctRoles = new AccountRolesPOJO();
		// Entry and exit logs name the class through AccountRoleDAO.class.getName(), which is the
		// same string as CLS.
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(AccountRoleDAO.class.getName(), methodName, new Object [] {conn, id});
			
		// DATABASE RESOURCES
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			// The comma join with the WHERE equality acts as an inner join, so a role whose type
			// ID matches no type row is left out. The type column returned is the stereotype
			// string, not the ID.
			query = "SELECT ar.role_id, ar.name, ar.description,  art.stereotype, ar.account_id " +
					"from cffact.account_role_type art, cffact.account_role ar " +
					"WHERE ar.ac_role_type_id = art.ac_role_type_id and ar.party_id= ?";
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, id);

			// Read the result set
			rs = st.executeQuery();
			while (rs.next()) {
				AccountRolePOJO paDB = new AccountRolePOJO();
				// Reads follow SELECT order: role ID, name, description, stereotype, account ID.
				int pos = 1;
				// The role ID is read with ResultSet.getLong directly, which returns 0 for SQL
				// NULL.
				paDB.setId(rs.getLong(pos++));
				paDB.setName(DBManager.getString(rs, pos++));
				paDB.setDescription(DBManager.getString(rs, pos++));
				paDB.setAcctRoleType(DBManager.getString(rs, pos++));
				paDB.setAccountId(DBManager.getLong(rs,pos++));
				acctRoles.addAccountRole(paDB);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		palist = acctRoles.getAccountRoles();
		if (palist != null && palist.size() > 0) {
			result = acctRoles;
		}
		
		_logger.exiting(AccountRoleDAO.class.getName(), methodName, result);
		return result;
	}
	
	/**
	 * @param id - Party ID
	 */
	public static AccountRolesPOJO getByPartyId(long id) throws DAOException {
		final String methodName ="getByPartyId";
		// Connection pool
		Connection conn = null;
		try {
			// The connection is borrowed from the pool and handed back in the finally, even when
			// the inner lookup throws.
			conn = DBManager.getConnection();
			return getByPartyId(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
	}
	
	
	/**
	 * Deletes every role of the party in one statement; a party with no roles deletes nothing and
	 * raises no error. Failures are reported only as a generic database error, so no locale is
	 * needed.
	 */
	public static void deleteAllAssociatedAcctRoles(Connection conn, Long id) throws DAOException {
		final String methodName = "deleteAllAssociatedAcctRoles";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, id});

		String sql = null;
		PreparedStatement st = null;
		try {
			sql = "DELETE FROM CFFACT.ACCOUNT_ROLE WHERE PARTY_ID = ?";
			_logger.fine(sql);
			st = conn.prepareStatement(sql);
			DBManager.setLong(st, 1, id);
			st.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Inserts each non-null role for the party and writes the generated key back into the role's
	 * ID. A null wrapper or null list does nothing, and an empty list only prepares and closes the
	 * statement. An unknown stereotype stops the loop with DAOInputException, leaving rows already
	 * inserted to the caller's transaction.
	 */
	public static void insert(Connection conn, ULocale locale, AccountRolesPOJO accountRoles, Long id) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object [] {conn, locale, id, accountRoles});

		if (accountRoles != null) {
			List<AccountRolePOJO> acctRolesList = accountRoles.getAccountRoles();
			if (acctRolesList != null) {
				String sql = null;
				PreparedStatement st = null;
				try {
					sql = "INSERT INTO CFFACT.ACCOUNT_ROLE (PARTY_ID, ACCOUNT_ID, NAME, DESCRIPTION, AC_ROLE_TYPE_ID) VALUES (?, ?, ?, ?, ?)";
					_logger.fine(sql);
					st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

					// Iterate through the list of roles
					for (AccountRolePOJO role : acctRolesList) {
						if (role != null) {
							Long typeId = null;

							// Get the account role type ID from the stereotype
							if (role.getAcctRoleType() != null) {
								// Each role's stereotype is looked up on the same connection; a
								// null type skips the lookup and is inserted as a null type ID.
								GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ACCOUNT_ROLE_TYPE, role.getAcctRoleType());
								if (pojo == null) {
									throw new DAOInputException (CFReason.UNKNOWN_STEREOTYPE, new Object[] {role.getAcctRoleType(), StereotypeLookupType.ACCOUNT_ROLE_TYPE.getTable()});
								}
								typeId = pojo.getId();
							}

							// Insert each role
							st.clearParameters();
							// Parameters are cleared first so no value from the previous role
							// stays bound; the binding order must match the INSERT column list.
							int pos = 1;
							DBManager.setLong(st, pos++, id);
							DBManager.setLong(st, pos++, role.getAccountId());
							DBManager.setString(st, pos++, role.getName());
							DBManager.setString(st, pos++, role.getDescription());
							DBManager.setLong(st, pos++, typeId);

							// Update the database
							st.executeUpdate();
							// For the generated key, set to the role obj
							ResultSet rs = null;
							try {
								// Each role's key result set is closed in its own finally before
								// the next role is inserted.
								rs = st.getGeneratedKeys();
								if (rs.next()) {
									role.setId(rs.getLong(1));
								}
							} finally {
								DBManager.close(rs);
							}
						}
					}
				} catch (DuplicateKeyException e) {
					// DuplicateKeyException is caught ahead of the integrity and SQL handlers so a
					// duplicate maps to its own reason; both input-error cases pass the localized
					// object type name as the message argument.
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
							new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
							new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
				} catch (SQLException e) {
					// Any other SQL failure becomes a generic database error.
					Utils.logException(_logger, CLS, methodName, null, e);
					throw new DAOException(CFReason.DATABASE_ERROR);
				} finally {
					DBManager.close(st);
				}
			}
		}
		_logger.exiting(AccountRoleDAO.class.getName(), methodName);
}

}

/*
 * Reads, deletes and inserts the balance rows of one account in CFFACT.ACCT_BALANCE through static
 * methods that take a caller-supplied Connection and do not close it. Reads join
 * ACCOUNT_BALANCE_TYPE so each balance reports its type as a stereotype string. Inserts go the
 * other way, resolving that stereotype to its id through GenericTypeDAO. deletePrevAcctBalances
 * drops every row of an account, so following it with insertAcctBalances replaces the set instead
 * of adding to it. SQL failures are logged and rethrown as DAOException or, for bad input,
 * DAOInputException with a CFReason.
 */
package com.ibm.cf.dao.account;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.AccountBalance;
import com.ibm.cf.dao.account.pojo.AccountBalances;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountBalanceDAO {
	
	public static final String COPYRIGHT =
		    "\n" +
		    "\n" + "Licensed Materials - Property of IBM" + "\n" +
		    "\n" + "PID 5725-P56" + "\n" +
		    "\n" + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved"  + "\n" +
		    "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" +
		    "disclosure restricted by GSA ADP Schedule Contract with" + "\n" +
		    "IBM Corp." + "\n" +
		    "\n";
	private static final String CLS = AccountBalanceDAO.class.getName();
	private static final String PKG = AccountBalanceDAO.class.getPackage().getName();
	
	/**
	 * Named after the package, so java.util.logging hands this same logger to AccountReferenceDAO,
	 * which asks for the same name.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	
	// Object type description
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ACCOUNT_BALANCE";
	
    /**
     * Digit limits passed to Utils.checkValue when validating a balance before insert; a balance
     * that fails the check is rejected as VALUE_OUT_OF_BOUNDS.
     */
    private static int LEFT_OF_DECIMAL = 17;
	private static int RIGHT_OF_DECIMAL = 2;

	/**
	 * Returns one AccountBalance per stored row of the account, in the order the database yields
	 * them; an account with no rows gives an empty list, not null. Timestamps become ISO strings
	 * and the type carries the joined stereotype.
	 */
	public static List<AccountBalance> getAccountBalanceByAcctID(Connection conn, ULocale locale, Long id) throws DAOException {
		String methodName = "getAccountBalanceByAcctID";
		
		List<AccountBalance> bals = null;
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			query = "SELECT A.BALANCE, A.TIMESTAMP, A.COMPUTED_TIMESTAMP, B.STEREOTYPE " +
					"FROM CFFACT.ACCT_BALANCE A, CFFACT.ACCOUNT_BALANCE_TYPE B " +
					"WHERE A.ACCOUNT_ID = ? " +
					"AND A.ACCT_BAL_TYPE_ID = B.ACCT_BAL_TYPE_ID";
			
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, id);
			rs = prepStmt.executeQuery();
			bals = new ArrayList<AccountBalance>();
			while (rs.next()) {
				AccountBalance bal = new AccountBalance();
				// pos walks the columns in SELECT order, so these setters must stay in step with
				// the column list: balance, timestamp, computed timestamp, stereotype.
				int pos = 1;
				bal.setBalance(DBManager.getBigDecimal(rs, pos++, 2));
				bal.setTimeStamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
				bal.setComputedTimeStamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
				bal.setType(DBManager.getString(rs, pos++));
				bals.add(bal);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		return bals;
	}
	
	/**
	 * Removes every balance row of the account in one statement; finding no rows is not an error.
	 */
	public static void deletePrevAcctBalances(Connection conn, Long id)
			throws DAOException {
		final String methodName = "deletePrevAcctBalances";

		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, "deletePrevAcctBalances", id);
		}

		PreparedStatement ps = null;
		String query = null;
		
		try {
			query = "DELETE FROM CFFACT.ACCT_BALANCE WHERE ACCOUNT_ID = ?";
			ps =conn.prepareStatement(query);
			DBManager.setLong(ps, 1, id);
			ps.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			// Any non-SQL failure, runtime ones included, becomes UNKNOWN_ERROR carrying the
			// exception's localized message.
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			// Wrap it in a CF exception.
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.close(ps);
		}

		_logger.exiting(CLS, "deletePrevAcctBalances");

	}

	/**
	 * Inserts one row per non-null list element, reusing a single prepared statement and executing
	 * it once per element; rows already executed before a failure are not undone here.
	 */
	public static void insertAcctBalances(Connection conn, ULocale locale, Long id, AccountBalances acctbalances) throws DAOException, DAOInputException {
		String methodName = "insertAcctBalances";
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[]{conn, locale, id, acctbalances});
		}
		
		// A missing wrapper or list is a no-op rather than an error.
		if (acctbalances == null || acctbalances.getAccountBalance() == null) {
			_logger.finest("Exiting the method as input balances is null");
			_logger.exiting(CLS, methodName, null);
			return;
		}

		PreparedStatement ps = null;
		String query = "INSERT INTO CFFACT.ACCT_BALANCE (ACCOUNT_ID, " +
				"BALANCE, ACCT_BAL_TYPE_ID, COMPUTED_TIMESTAMP ) VALUES (?, ?, ?, ? )";


		_logger.finer(query);

		Calendar computedDate = null;

		try {
			ps =conn.prepareStatement(query);
			
			List<AccountBalance> balanceList = acctbalances.getAccountBalance();
			for (AccountBalance accountBalance : balanceList) {
				if (accountBalance != null) {
					Long typeId = null;
					// A null type leaves typeId null; a named type must exist in
					// ACCOUNT_BALANCE_TYPE or the whole call stops with UNKNOWN_STEREOTYPE, naming
					// the type and the table.
					if (accountBalance.getType() != null) {
						GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
								StereotypeLookupType.ACCOUNT_BALANCE_TYPE,
								accountBalance.getType());
						if (pojo == null) {
							throw new DAOInputException(
									CFReason.UNKNOWN_STEREOTYPE,
									new Object[] {
											accountBalance.getType(),
											StereotypeLookupType.ACCOUNT_BALANCE_TYPE
													.getTable() });
						}

						typeId = pojo.getId();
					}					
					if (!Utils.checkValue(accountBalance.getBalance() ,LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)) {
						throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS,
								new Object[] {String.valueOf(accountBalance.getBalance()), "CFFACT.T_ACCT_BALANCE.BALANCE"});
					}
					
					// Reassigned on every pass, so no computed date carries over from one element
					// to the next.
					computedDate = StringUtils.convertFromISOFormat("computedTimestamp", accountBalance.getComputedTimeStamp());
					int pos = 1;

					// Binding order follows the INSERT column list: account id, balance, type id,
					// computed timestamp.
					DBManager.setLong(ps, pos++, id);
					DBManager.setBigDecimal(ps, pos++, accountBalance.getBalance());
					DBManager.setLong(ps, pos++, typeId);
					DBManager.setTimestamp(ps, pos++, computedDate);
					
					ps.executeUpdate();
				}
			}
		} catch (CFException e) {
			// Any CFException raised in the loop is rethrown as a DAOInputException keeping its
			// reason code and arguments.
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLDataException e) {
			// The specific database exceptions come before the plain SQLException catch so each
			// maps to its own input reason, with the localized object-type name as the argument;
			// any other SQL failure is a DATABASE_ERROR.
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
					new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
		} catch (DuplicateKeyException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
					new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});	
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}

		_logger.exiting(CLS, "insertAcctBalances");

	}

}

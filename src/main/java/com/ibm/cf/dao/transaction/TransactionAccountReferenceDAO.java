/*
 * Reads, deletes and inserts the account references attached to a transaction in
 * CFFACT.TRANSACTION_ACCOUNT_REFERENCE, translating between stored IDs and the stereotype values
 * callers work with. Reading first collects raw rows, then enriches each one with account details
 * from AccountDAO and a reference-type stereotype from GenericTypeDAO on the same connection.
 * Writing resolves each supplied stereotype to its ID before inserting, and maps SQL failures to
 * DAOException or DAOInputException. Every method uses the caller's connection and leaves it open;
 * calling deletePrevAcctRefs before insertAccountReferences makes the inserted list the
 * transaction's whole set.
 */
package com.ibm.cf.dao.transaction;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.AccountReference;
import com.ibm.cf.dao.common.pojo.AccountReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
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

public class TransactionAccountReferenceDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Buffers one row's raw IDs; all rows are read into holders before any AccountDAO or
	 * GenericTypeDAO call is made, so those lookups never run while rs is being iterated.
	 */
	static class AccountReferenceHolder{
		Long accountId;
		Long referenceTypeId;
	}

	/** 
	 * The name of this class, used by logging.
	 */ 
	private static final String CLS = TransactionAccountReferenceDAO.class.getName();
	/**
	 * The logger is named after the package, not the class, so both DAOs here write to one Logger;
	 * CLS is passed separately so entries still name the class.
	 */
	private static final String PKG =  TransactionAccountReferenceDAO.class.getPackage().getName();

	private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * Message key resolved through G11NUtils in the caller's locale to name the object type inside
	 * input-error messages.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_TRANSACTION_ACCOUNT_REFERENCE";
	
	/**
	 * Returns null rather than an empty wrapper when the transaction has no rows or none of their
	 * accounts resolve; for example three rows with one unresolvable account yield two references.
	 * Result set and statement are closed here, the connection is not.
	 */
	public static AccountReferences getAccountReferences(Connection conn, ULocale locale, Long txnId) throws DAOException{
		String methodName = "getAccountReferences";
		List<AccountReference> refs = new ArrayList<AccountReference>();
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {			
			query = "SELECT ACCOUNT_REF_TYPE_ID, ACCOUNT_ID FROM CFFACT.TRANSACTION_ACCOUNT_REFERENCE WHERE (TRANSACTION_ID = ?)";
			prepStmt = conn.prepareStatement(query);
			// txnId must be non-null, since unboxing a null Long here throws NullPointerException.
			prepStmt.setLong(1, txnId);
			rs = prepStmt.executeQuery();
			
			List<AccountReferenceHolder> holders = new ArrayList<AccountReferenceHolder>(); 
			while (rs.next()) {
				AccountReferenceHolder ref = new AccountReferenceHolder();
				int pos = 1;
				// getLong returns 0 for a SQL NULL; a missing reference type is mapped back to null,
				// while a missing account arrives as 0 instead of null.
				ref.referenceTypeId = rs.getLong(pos++);
				if (rs.wasNull()) {
					ref.referenceTypeId = null;
				}
				ref.accountId = rs.getLong(pos++);
				holders.add(ref);
			}

			for(AccountReferenceHolder holder : holders) {
				if (null != holder) {
					// A null account drops the row silently; otherwise its fields are copied one
					// by one into the reference below.
					Account account = AccountDAO.get(conn, locale, holder.accountId, false);
					if (account != null) {
						AccountReference ref = new AccountReference();
						ref.setAccountId(account.getId());
						if (holder.referenceTypeId != null) {
							Stereotype st = new Stereotype(StereotypeLookupType.TRANSACTION_ACCOUNT_REF_TYPE);
							// The stored type ID is turned back into its stereotype value, the
							// inverse of the getByStereotype lookup done when inserting.
							st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.TRANSACTION_ACCOUNT_REF_TYPE, holder.referenceTypeId).getStereotype());
							ref.setReferenceType(st);
						}
						ref.setDescription(account.getDescription());
						ref.setName(account.getName());
						ref.setType(account.getType());
						ref.setRoutingCode(account.getRoutingCode());
						ref.setStatus(account.getStatus());
						ref.setUniqueReference(account.getUniqueReference());
						refs.add(ref);
					}
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}			
		AccountReferences references = null;
	
		// Keeps the null-for-empty result also when rows existed but every account lookup returned
		// null.
		if(refs.size() > 0){		
			references = new AccountReferences();
			references.setAccountReference(refs);
		}
		return references;
	}

	/**
	 * Deletes every reference row for the transaction; matching zero rows is not an error.
	 */
	public static void deletePrevAcctRefs(Connection conn, Long id)
	throws DAOException {

		final String methodName = "deletePrevAcctRefs";
		final Level level = Level.FINE;
		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, "deletePrevAcctRefs", new Object[] {conn, id});
		}

		String query = null;
		PreparedStatement ps = null;
		try {

			query = "DELETE FROM CFFACT.TRANSACTION_ACCOUNT_REFERENCE WHERE TRANSACTION_ID = ?";
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, id);
			ps.execute();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.close(ps);
		}

		_logger.exiting(CLS, "deletePrevAcctRefs");
	}

	/**
	 * Inserts one row per non-null entry; a null wrapper or an empty list does nothing. Existing
	 * rows are not removed first, and rows inserted before a failure are not undone here, so
	 * commit or rollback is left to the caller's connection.
	 */
	public static void insertAccountReferences(Connection conn, ULocale locale, Long id, AccountReferences acctRefs)
	throws DAOException, DAOInputException {

		final String methodName = "insertAccountReferences";
		final Level level = Level.FINE;
		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, "insertAccountReferences", new Object[] {conn, id, acctRefs});
		}
		if(acctRefs != null){
			List<AccountReference> refList = acctRefs.getAccountReference();
			if (refList != null && refList.size() > 0) {  
				String query = null;
				PreparedStatement ps = null;
				try {
					query = "INSERT INTO CFFACT.TRANSACTION_ACCOUNT_REFERENCE (TRANSACTION_ID, ACCOUNT_ID, ACCOUNT_REF_TYPE_ID) VALUES ( ?, ?, ?) ";	

					ps = conn.prepareStatement(query);

					for (AccountReference accountReference : refList) {
						if (accountReference != null) {
							// Verify reference type ID for this row
							Long refTypeId = null;
							// A null reference type is stored as a null ACCOUNT_REF_TYPE_ID; an
							// unknown stereotype stops the loop with UNKNOWN_STEREOTYPE, naming
							// the value and its lookup table.
							if (accountReference.getReferenceType() != null) {
								// Check reference type stereotype
								GenericTypePOJO refTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.TRANSACTION_ACCOUNT_REF_TYPE, accountReference.getReferenceType());
								if (refTypePojo == null) {
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object [] {accountReference.getReferenceType(), StereotypeLookupType.TRANSACTION_ACCOUNT_REF_TYPE.getTable()});
								}
								refTypeId = refTypePojo.getId();
							}

							// Now continue with setting the SQL arguments
							int pos = 1;
							DBManager.setLong(ps, pos++, id);
							DBManager.setLong(ps, pos++, accountReference.getAccountId());
							DBManager.setLong(ps, pos++, refTypeId);

							ps.executeUpdate();
						}
					}

				} catch (SQLDataException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});

				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object [] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});

				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOException(CFReason.DATABASE_ERROR);

				} finally {
					DBManager.close(ps);
				}
			}
		}
		_logger.exiting(CLS, "insertAccountReferences");
	}
	

}

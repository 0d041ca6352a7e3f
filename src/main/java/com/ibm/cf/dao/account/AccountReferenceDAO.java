/*
 * Reads, deletes and inserts links between accounts in CFFACT.ACCOUNT_ACCOUNT_REFERENCE, where
 * each row holds a source account, a target account and an optional reference type. Each method
 * works from the view of one account id that may sit at either end of a link, so reads and deletes
 * match both columns. A reference's source flag records which end the other account occupies: true
 * means the other account is the source. insertAcctRefs uses that same flag to choose column
 * order. Reads fill each link with the other account's details via AccountDAO and resolve the type
 * through GenericTypeDAO.
 */
package com.ibm.cf.dao.account;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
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
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*******************************************************************************
 * Holds all database calls for Account References.
 */

public class AccountReferenceDAO {

    public static final String COPYRIGHT =
	    "\n" +
		    "\n" + "Licensed Materials - Property of IBM" + "\n" +
		    "\n" + "PID 5725-P56" + "\n" +
		    "\n" + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved" + "\n" +
		    "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" +
		    "disclosure restricted by GSA ADP Schedule Contract with" + "\n" +
		    "IBM Corp." + "\n" +
		    "\n";
	
    /**
     * Message key resolved through G11NUtils for the caller's locale to name this object type in
     * constraint-violation errors.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ACCOUNT_REFERENCE";

    
    /**
     * Carries one raw row between reading the cursor and building AccountReference objects; source
     * is set only during the second pass.
     */
    static class AccountReferenceHolder{
    	Long sourceId;
    	Long targetId;
    	Long referenceTypeId;
    	boolean source;
    }
    
    private static final String CLS = AccountReferenceDAO.class.getName();
    private static final String PKG = AccountReferenceDAO.class.getPackage().getName();
    
    /**
     * Same package-named logger that AccountBalanceDAO obtains.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
    
    /**
     * Returns null rather than an empty wrapper when no link yields an account, so a null result
     * means nothing was found.
     */
    public static AccountReferences getAccountReferenceByAccountID(Connection conn, ULocale locale, Long acct_id) throws DAOException {
		String methodName = "getAccountReferenceByAccountID";
                
		List<AccountReference> refs = new ArrayList<AccountReference>();
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			query = "SELECT ACCOUNT_ACCOUNT_REF_TYPE_ID, SRC_ACCOUNT_ID, TRG_ACCOUNT_ID FROM CFFACT.ACCOUNT_ACCOUNT_REFERENCE " +
					"WHERE (SRC_ACCOUNT_ID = ?) OR (TRG_ACCOUNT_ID = ?)";

			prepStmt = conn.prepareStatement(query);
			// The same id is bound to both placeholders so rows with the account as either source
			// or target come back.
			prepStmt.setLong(1, acct_id);
			prepStmt.setLong(2, acct_id);
	
			rs = prepStmt.executeQuery();
			
			// All rows are collected before any lookup, so the AccountDAO and GenericTypeDAO
			// queries made per link run only after this cursor has been read to the end.
			List<AccountReferenceHolder> holders = new ArrayList<AccountReferenceHolder>();
			while (rs.next()) {
				AccountReferenceHolder ref = new AccountReferenceHolder();
				// getLong returns 0 for SQL NULL; a missing reference type is mapped back to null.
				ref.referenceTypeId = rs.getLong("ACCOUNT_ACCOUNT_REF_TYPE_ID");
				if (rs.wasNull()) {
					ref.referenceTypeId = null;
				}
				ref.sourceId = rs.getLong("SRC_ACCOUNT_ID");
				ref.targetId = rs.getLong("TRG_ACCOUNT_ID");
				holders.add(ref);
			}
			
			for (AccountReferenceHolder holder : holders) {
				if (null != holder) {
					Account account = null;
					// For account 5, a row 5→9 loads account 9 with source false, and a row 3→5
					// loads account 3 with source true; a row linking 5 to itself takes this first
					// branch.
					if (acct_id.equals(holder.sourceId)) {
						holder.source = false;
						account = AccountDAO.get(conn, locale, holder.targetId.longValue(), false);
					} else if (acct_id.equals(holder.targetId)) {
						holder.source = true;
						account = AccountDAO.get(conn, locale, holder.sourceId.longValue(), false);
					}
					
					// Links whose other account is not returned by AccountDAO.get are left out of
					// the result.
					if (account != null) {
						AccountReference ref = new AccountReference();
						
						ref.setAccountId(account.getId());
		
						// Only a non-null type id is looked up; otherwise the reference carries no
						// reference type.
						if (holder.referenceTypeId != null) {
							Stereotype st = new Stereotype(StereotypeLookupType.ACCOUNT_ACCOUNT_REF_TYPE);
							st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.ACCOUNT_ACCOUNT_REF_TYPE, 
									holder.referenceTypeId.longValue()
									).getStereotype());
							ref.setReferenceType(st);
						}
						
						ref.setDescription(account.getDescription());
						ref.setName(account.getName());
						ref.setType(account.getType());
						ref.setRoutingCode(account.getRoutingCode());
						ref.setStatus(account.getStatus());
						ref.setUniqueReference(account.getUniqueReference());
						ref.setSource(new Boolean(holder.source));
						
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
		if (refs.size() > 0) {
			references = new AccountReferences();
			references.setAccountReference(refs);
		}
		
		return references;
	}

    /**
     * Deletes every link with the account at either end, matching the same rows the read method
     * returns.
     */
    public static void deletePrevAcctRefs(Connection conn, Long id)throws DAOException {
    	final String methodName = "deletePrevAcctRefs";

		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, "deletePrevAcctRefs", new Object[]{conn, id});
		}

		String query = null;
		PreparedStatement ps = null;
	    
		try {
			query = "DELETE FROM CFFACT.ACCOUNT_ACCOUNT_REFERENCE WHERE SRC_ACCOUNT_ID = ? OR TRG_ACCOUNT_ID = ?";	
			ps =conn.prepareStatement(query);
			DBManager.setLong(ps, 1, id);		
			DBManager.setLong(ps, 2, id);
			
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
	 * Writes one row per non-null reference, reusing one prepared statement; rows executed before
	 * a failure are not undone here.
	 */
	public static void insertAcctRefs(Connection conn, ULocale locale, Long id, AccountReferences acctRefs) throws DAOException, DAOInputException {
		String methodName = "insertAcctRefs";
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, "insertAcctRefs", new Object[]{conn, id});
		}
		
		// A null wrapper, a null list or an empty list returns without preparing any statement.
		if (acctRefs == null) {
			//Early Termination
			_logger.exiting(CLS, "insertAcctRefs");
			return;
		}
		List<AccountReference> refList = acctRefs.getAccountReference();
		if (refList == null || refList.size() <= 0) {
			//Early Termination
			_logger.exiting(CLS, "insertAcctRefs");
			return;
		}
		
		String query = null;
		PreparedStatement ps = null;
		
		try {
			query = "INSERT INTO CFFACT.ACCOUNT_ACCOUNT_REFERENCE (SRC_ACCOUNT_ID, TRG_ACCOUNT_ID, " +
					"ACCOUNT_ACCOUNT_REF_TYPE_ID) VALUES ( ?, ?, ?) ";
			
			ps = conn.prepareStatement(query);

			for (AccountReference accountReference : refList) {
				if (accountReference != null) {
					// The source flag decides column order, so a null flag stops the call with
					// NO_SOURCE_REFLEXIVE, naming the referenced account id.
					if (accountReference.getSource() == null) {
						throw new DAOInputException(CFReason.NO_SOURCE_REFLEXIVE, new Object[] {String.valueOf(accountReference.getAccountId()) });
					}
					Long refTypeId = null;
					// An absent reference type is stored as a null type id; a named one must
					// resolve or the call stops with UNKNOWN_STEREOTYPE.
					if (accountReference.getReferenceType() != null) {
						GenericTypePOJO refTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ACCOUNT_ACCOUNT_REF_TYPE, accountReference.getReferenceType());
						if (refTypePojo == null) {
							throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
									new Object[] {accountReference.getReferenceType(), StereotypeLookupType.ACCOUNT_ACCOUNT_REF_TYPE.getTable() });
						}
						
						refTypeId = refTypePojo.getId();
					}
					
					int pos = 1;
					// For id 5 and a reference to account 9, source true writes 9→5, while false
					// writes 5→9, matching how the read method sets the flag.
					if (Boolean.TRUE.equals(accountReference.getSource())) {
						DBManager.setLong(ps, pos++, accountReference.getAccountId());
						DBManager.setLong(ps, pos++, id);
					} else {
						DBManager.setLong(ps, pos++, id);
						DBManager.setLong(ps, pos++, accountReference.getAccountId());
					}
					
					DBManager.setLong(ps, pos++, refTypeId);
					ps.executeUpdate();
				}
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			// Only constraint violations are reported as input errors with the localized
			// object-type name; other SQL failures become DATABASE_ERROR.
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}

		_logger.exiting(CLS, "insertAcctRefs");
			
	}

}

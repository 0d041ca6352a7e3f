/*
 * Reads, deletes and inserts rows of CFFACT.ACCOUNT_ROLE for one account through static methods
 * that use a caller-supplied JDBC Connection; only the one-argument getByAccountId borrows and
 * returns its own connection from DBManager. Reads join each role to CFFACT.ACCOUNT_ROLE_TYPE and
 * return the type's stereotype string. Inserts go the other way, resolving that stereotype to a
 * type id through GenericTypeDAO before writing. Every SQL failure is logged and rethrown as
 * DAOException, while insert failures caused by bad input become DAOInputException carrying a
 * localized object name.
 */
package com.ibm.cf.dao.account;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.AccountRole;
import com.ibm.cf.dao.account.pojo.AccountRoles;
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
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This object maps to the database AccountRole  table.  It provide methods to interact with the database to get data or to
 * create, update or delete an object in the database.  This is not an intelligent object, it does nothing without being
 * told too.
 *
 */
public class AccountRoleDAO
{
    /**
     * Copyright String
     */
    public final static String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with"
            + "\nExample Corp.\n\n";

    /**
     * Passed as the source class to every entering, exiting and exception log call.
     */
    private static final String CLS = AccountRoleDAO.class.getName();

    private static final String PKG = AccountRoleDAO.class.getPackage().getName();

    /**
     * Named by package, so Logger.getLogger hands back the same logger to any code asking for that
     * package name.
     */
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Message key resolved through G11NUtils.getMessage so insert error messages name the object
     * type in the caller's locale.
     */
    private final static String OBJECT_TYPE_STRING = "OBJECT_TYPE_ACCOUNT_ROLE";

    /**
     * Builds an AccountRoles from every row for the account, reading through the given connection
     * without closing it, and returns null rather than an empty container when nothing matches.
     */
    public static AccountRoles getByAccountId(Connection conn, long id) throws DAOException
    {
        String methodName = "getByAccountId";
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object[]
            {conn, Long.valueOf(id)});
        }
        List<AccountRole> arlist = null;
        AccountRoles result = null;
        AccountRoles acRoles = new AccountRoles();

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;

        try
        {
            // The inner join drops any role whose AC_ROLE_TYPE_ID is null or has no matching type
            // row, so such roles are never returned.
            query = "SELECT A.ROLE_ID, A.NAME, A.DESCRIPTION, A.PARTY_ID, B.STEREOTYPE " +
                "FROM CFFACT.ACCOUNT_ROLE A, CFFACT.ACCOUNT_ROLE_TYPE B " +
                "WHERE A.ACCOUNT_ID = ? and A.AC_ROLE_TYPE_ID = B.AC_ROLE_TYPE_ID";

            _logger.fine(query);
            st = conn.prepareStatement(query);

            DBManager.setLong(st, 1, id);
            rs = st.executeQuery();

            while (rs.next())
            {
                AccountRole arDB = new AccountRole();
                // pos walks the SELECT list in order, so any added or reordered column must be
                // matched in both the query and these reads.
                int pos = 1;
                arDB.setRoleId(DBManager.getLong(rs, pos++));
                arDB.setName(DBManager.getString(rs, pos++));
                arDB.setDescription(DBManager.getString(rs, pos++));
                arDB.setPartyId(DBManager.getLong(rs, pos++));
                arDB.setAccountRoleType(DBManager.getString(rs, pos++));
                acRoles.addAccountRole(arDB);
            }
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            // The SQLException is only logged; the thrown DAOException carries just the reason
            // code.
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // The result set is closed before its statement in finally, so both are released even
            // when a read fails.
            DBManager.close(rs);
            DBManager.close(st);
        }

        arlist = acRoles.getAccountRoles();
        // For example, an account with zero rows leaves the list empty, so result stays null and
        // callers must test for null.
        if (arlist != null && arlist.size() > 0)
        {
            result = acRoles;
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Borrows a pooled connection, delegates to the connection-taking overload and always returns
     * the connection in finally; the catch here only handles a SQLException from getConnection,
     * since DAOException from the delegate passes straight through.
     */
    public static AccountRoles getByAccountId(long id) throws DAOException
    {
        String methodName = "getByAccountId";
        Connection conn = null;
        try
        {
            conn = DBManager.getConnection();
            return getByAccountId(conn, id);
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Deletes every role row for the account in one statement; whether it is committed depends on
     * the connection's auto-commit mode, as nothing here commits.
     */
    public static void deletePrevAcctRoles(Connection conn, Long id) throws DAOException
    {

        String methodName = "deletePrevAcctRoles";
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.entering(CLS, methodName, new Object[]
            {conn, id});
        }
        String query = null;
        PreparedStatement ps = null;

        try
        {
            query = "DELETE FROM CFFACT.ACCOUNT_ROLE WHERE ACCOUNT_ID = ?";
            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, id);
            ps.execute();
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(ps);
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * Inserts each non-null role in the list for the account and writes the database-generated
     * ROLE_ID back into that same AccountRole object; a null container or empty list inserts
     * nothing.
     */
    public static void insertAcctRoles(Connection conn, ULocale locale, Long id, AccountRoles acctRoles)
        throws DAOException, DAOInputException
    {
        
        String methodName = "insertAcctRoles";
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.entering(CLS, methodName, new Object[]
            {conn, locale, id});
        }
        ResultSet rsKeys = null;
        if (acctRoles != null)
        {
            List<AccountRole> roleList = acctRoles.getAccountRoles();

            if (roleList != null && roleList.size() > 0)
            {

                String query = null;
                PreparedStatement ps = null;
                try
                {
                    query =
                        "INSERT INTO CFFACT.ACCOUNT_ROLE (NAME, DESCRIPTION, PARTY_ID, AC_ROLE_TYPE_ID, ACCOUNT_ID) "
                            + "VALUES ( ?, ?, ?, ?, ?) ";
                    // RETURN_GENERATED_KEYS is required, otherwise getGeneratedKeys below would
                    // not return the new ROLE_ID.
                    ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

                    for (AccountRole accountRole : roleList)
                    {
                        if (accountRole != null)
                        {
                            // Stays null when the role has no type, and that null is what gets
                            // bound for AC_ROLE_TYPE_ID.
                            Long roleTypeId = null;
                            if (accountRole.getAccountRoleType() != null)
                            {
                                // The lookup uses the same connection, so it sees the same
                                // transaction as the inserts.
                                GenericTypePOJO roleTypePojo = GenericTypeDAO.getByStereotype(conn,
                                    StereotypeLookupType.ACCOUNT_ROLE_TYPE, accountRole.getAccountRoleType());

                                if (roleTypePojo == null)
                                {
                                    // An unknown stereotype aborts the loop; roles inserted in
                                    // earlier iterations remain on the connection.
                                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]
                                    {accountRole.getAccountRoleType(),
                                        StereotypeLookupType.ACCOUNT_ROLE_TYPE.getTable()});
                                }
                                roleTypeId = roleTypePojo.getId();
                            }
                            // Binding order must match the column order in the INSERT: name,
                            // description, party id, role type id, account id.
                            int pos = 1;
                            DBManager.setString(ps, pos++, accountRole.getName());
                            DBManager.setString(ps, pos++, accountRole.getDescription());
                            DBManager.setLong(ps, pos++, accountRole.getPartyId());
                            DBManager.setLong(ps, pos++, roleTypeId);
                            DBManager.setLong(ps, pos++, id);
                            ps.executeUpdate();
                            // One key row is expected per single-row insert; its first column is
                            // the new ROLE_ID.
                            rsKeys = ps.getGeneratedKeys();
                            rsKeys.next();
                            accountRole.setRoleId(rsKeys.getLong(1));

                        }
                    }
                }
                catch (DuplicateKeyException e)
                {
                    // Catches run from most specific to the generic SQLException, so duplicate
                    // keys, oversized values and constraint violations each map to their own input
                    // reason code.
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[]
                    {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
                }
                catch (SQLDataException e)
                {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[]
                    {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
                }
                catch (SQLIntegrityConstraintViolationException e)
                {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]
                    {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
                }
                catch (SQLException e)
                {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    // Any other SQL failure is reported as a general database error instead of an
                    // input problem.
                    throw new DAOException(CFReason.DATABASE_ERROR);
                }
                finally
                {
                    // The prepared statement is closed whether the loop finishes or throws part
                    // way.
                    DBManager.close(ps);
                }
            }
        }
        _logger.exiting(CLS, methodName);
    }
}

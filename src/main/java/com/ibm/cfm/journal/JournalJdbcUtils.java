/*
 * Runs the SQL behind the journal data service against the ioc.journal table, using the
 * iocdbDataSource inherited from JdbcUtils. Each of get, insert and delete opens its own
 * connection, prepares one statement and closes what it opened in a finally block, so nothing is
 * held between calls. Every failure, including parameter checks and unexpected runtime errors, is
 * wrapped in a new SQLException, the only checked exception callers see; insert and delete also
 * call rollback on the connection before rethrowing. A single instance is shared through
 * singleton().
 */
package com.ibm.cfm.journal;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.JournalLogger;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class JournalJdbcUtils extends JdbcUtils {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final ISSLogger logger = JournalLogger.singleton();
    private static final Class<JournalJdbcUtils> thisClass = JournalJdbcUtils.class;

    private static volatile JournalJdbcUtils singleton;

    /**
     * Selects every column; get then reads name, id, uid and lastUpdateDate from the row by column
     * name.
     */
    private static final String SQL_GET =
            "select * from ioc.journal where name=?";

    /**
     * lastUpdateDate is not written by this statement; insert asks the driver to return it as a
     * generated column instead.
     */
    private static final String SQL_INSERT =
            "insert into ioc.journal (name, id, uid) values (?, ?, ?)";

    private static final String SQL_DELETE =
            "delete from ioc.journal where name=?";

    private JournalJdbcUtils() {
        super();
    }

    public static JournalJdbcUtils singleton() {
        final String fn = "singleton";
        try {
            logger.traceEntry(thisClass, fn);

            if (singleton == null) {
                synchronized (JournalJdbcUtils.class) {
                    if (singleton == null) {
                        singleton = new JournalJdbcUtils();
                    }
                }
            }

            return singleton;
        }
        finally {
            logger.traceExit(thisClass, fn);
        }
    }

    public JournalEntry get(String name) throws SQLException {
        final String fn = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "name=" + name);
            }

            // The connection and statement are opened before the null check, so a null name still
            // acquires them; the finally block releases them.
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET);

            if (name == null) {
                throw new JdbcParameterException("name cannot be null");
            }

            stmt.setString(1, name);
            rs = stmt.executeQuery();

            JournalEntry entry = null;

            // Only the first matching row is read; with no row the method returns null, which the
            // data service maps to NotFoundException.
            if (rs.next()) {
                entry = new JournalEntry();
                entry.name = rs.getString("name");
                entry.id = rs.getString("id"); //$NON-NLS-1$
                entry.uid = rs.getString("uid"); //$NON-NLS-1$
                // A null lastUpdateDate makes getTime throw NullPointerException, which the catch
                // below rethrows as SQLException.
                entry.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime(); //$NON-NLS-1$
            }

            if (isTraceEnabled) {
                logger.trace(this, fn, "entry=" + entry);
            }

            return entry;
        }
        catch (Exception e) {
            // Wraps every exception, SQLException included, so the caller's single SQLException
            // handler covers parameter errors and runtime failures alike.
            throw new SQLException(e);
        }
        finally {
            close(rs, stmt, conn);
            logger.traceExit(this, fn);
        }
    }

    public JournalEntry insert(ULocale locale, Principal principal, JournalEntry entry)
        throws SQLException {

        final String fn = "insert";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "entry=" + entry);
            }

            // Checked before a connection is taken, so invalid input never reaches the database.
            if (entry == null ||
                entry.name == null || entry.id == null || entry.uid == null) {
                throw new JdbcParameterException("attributes cannot be null");
            }

            conn = iocdbDataSource.getConnection();
            // Naming lastUpdateDate as the generated column makes getGeneratedKeys below return
            // the value the database assigned to the new row.
            stmt = conn.prepareStatement(SQL_INSERT, new String[] { "lastUpdateDate" }); //$NON-NLS-1$

            stmt.setString(1, entry.name);
            stmt.setString(2, entry.id);
            stmt.setString(3, entry.uid);

            int count = stmt.executeUpdate();
            if (isTraceEnabled) {
                logger.trace(this, fn, "count=" + count);
            }

            // An insert that affects no rows is treated as a failure and ends in the catch block,
            // which rolls back and wraps the error.
            if (count == 0) {
                throw new JdbcInsertException("unable to insert journal entry; entry=" + entry);
            }

            rs = stmt.getGeneratedKeys();
            if (!rs.next()) {
                throw new JdbcGeneratedKeysException("unable to get generated keys; entry=" + entry);
            }

            // The caller's entry object is changed and returned, so the data service gets back the
            // same instance it passed in, now carrying the stored timestamp as epoch milliseconds.
            entry.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime(); //$NON-NLS-1$

            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + entry);
            }

            return entry;
        }
        catch (Exception e) {
            // conn is still null here when validation failed before getConnection was reached.
            rollback(conn);
            throw new SQLException(e);
        }
        finally {
            close(rs);
            close(stmt);
            close(conn);

            logger.traceExit(this, fn);
        }
    }

    public int delete(String name) throws SQLException {
        final String fn = "delete";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "name=" + name);
            }

            if (name == null) {
                throw new JdbcParameterException("name cannot be null");
            }

            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_DELETE);
            stmt.setString(1, name);

            int count = stmt.executeUpdate();
            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + count);
            }

            // Returns the number of rows deleted, which is 0 when no row has this name.
            return count;
        }
        catch (Exception e) {
            rollback(conn);
            throw new SQLException(e);
        }
        finally {
            close(stmt);
            close(conn);

            logger.traceExit(this, fn);
        }
    }
}

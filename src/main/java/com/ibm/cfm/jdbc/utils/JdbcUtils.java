/*
 * Shared JDBC helper base. It holds one lazily built instance that looks up the "jdbc/cfdb"
 * DataSource through JNDI. It also formats SQL text with MessageFormat and converts sets to and
 * from JSON strings. Booleans map to and from "1" and "0". Commit and rollback defer to JTA
 * whenever a global transaction is active, and the close helpers release results, statements and
 * connections without throwing. The public methods log entry and exit in a finally block, so the
 * trace stays paired even when the body throws.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.jta.JtaUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.JdbcLogger;
import com.ibm.icu.text.MessageFormat;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JdbcUtils {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$
    private static final ISSLogger logger = JdbcLogger.singleton();
    private final static Class<JdbcUtils> thisClass = JdbcUtils.class;

    /**
     * Must stay volatile for the double-checked locking in singleton(): without it another thread
     * could see a reference to a JdbcUtils whose constructor has not finished.
     */
    private static volatile JdbcUtils singleton = null;

    /**
     * Returns a reference to the singleton instance of this class.
     *
     * @return a reference to the singleton instance of this class.
     */
    public static JdbcUtils singleton() {
        final String methodName = "singleton"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(thisClass, methodName);

            // Double-checked lazy initialization of the singleton instance.
            if (singleton == null) {
                // The second null check inside the lock is needed because another thread may have
                // created the instance while this one waited for the lock.
                synchronized (JdbcUtils.class) {
                    if (singleton == null) {
                        singleton = new JdbcUtils();
                    }
                    if (isTraceEnabled)
                        logger.trace(thisClass, methodName, "create new instance"); //$NON-NLS-1$
                }
            } else {
                if (isTraceEnabled)
                    logger.trace(thisClass, methodName, "reusing existing instance"); //$NON-NLS-1$
            }
            return singleton;
        } finally {
            logger.traceExit(thisClass, methodName);
        }
    }

    /**
     * Stays null when the JNDI lookup in the constructor fails; protected so subclasses can read
     * or replace it.
     */
    protected DataSource iocdbDataSource;

    protected JdbcUtils() {
        final String methodName = "JdbcUtils"; //$NON-NLS-1$
        try {
            logger.traceEntry(this, methodName);

            // Any lookup failure is logged and swallowed, so construction never fails and the
            // DataSource is simply left null.
            InitialContext ic = new InitialContext();
            this.iocdbDataSource = (DataSource) ic.lookup("jdbc/cfdb"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.exception(this, methodName, e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @return iocdbDataSource
     */
    public DataSource getIOCDBDataSource() {
        // Returns null if the constructor's JNDI lookup failed, so callers must be ready for that.
        return iocdbDataSource;
    }

    /**
     * @param sql
     * @param parms
     * @return the given sql with any parm substitutions
     */
    public String substituteSql(String sql, Object[] parms) {
        final String methodName = "substituteSql"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "sql=" + sql); //$NON-NLS-1$
                logger.trace(this, methodName, "parms=" + (parms == null ? "null" : Arrays.asList(parms))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            String result = null;
            // A null sql or null parms yields the empty string rather than the unformatted sql.
            if (sql == null || parms == null) {
                result = ""; //$NON-NLS-1$
            } else {
                // Placeholders such as {0} are filled in order, e.g. "SELECT * FROM T WHERE
                // ID={0}" with [5] gives "SELECT * FROM T WHERE ID=5". Single quotes are
                // MessageFormat escape characters, so a literal quote in the SQL must be written
                // twice. Numbers are formatted for the locale, so 1234 may come out as "1,234".
                result = MessageFormat.format(sql, parms);
            }
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result); //$NON-NLS-1$
            }
            return result;
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @param key - the key to use for the items
     * @param items - the set of items to convert
     * @return a string encoding of the set
     */
    @SuppressWarnings("unchecked")
    public String setToJson(String key, Set<Integer> items) {
        final String methodName = "setToJson"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "items=" + items); //$NON-NLS-1$
            }
            JSONArray jsonItems = new JSONArray();
            // A null set yields an empty array under the key instead of an error.
            if (items != null) {
                for (Iterator<Integer> i = items.iterator(); i.hasNext();) {
                    Integer item = i.next();
                    jsonItems.add(item);
                }
            }
            // Wraps the array as the single member of an object, so ("ids", {3, 7}) becomes an
            // object mapping "ids" to [3, 7]; element order follows the set's iteration order.
            // jsonToSet(key, data) reads this shape back.
            JSONObject json = new JSONObject();
            json.put(key, jsonItems);
            String result = JSONUtils.convertToString(json);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result); //$NON-NLS-1$
            }
            return result;
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @param items - the set of items to convert.
     * @return a string encoding of the set.
     */
    @SuppressWarnings("unchecked")
    public String setToJson(Set<String> items) {
        final String methodName = "setToJson"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "items=" + items); //$NON-NLS-1$
            }
            // Unlike the keyed overload, this produces a bare array with no enclosing object; a
            // null set gives "[]". jsonToSetString reads this shape back.
            JSONArray json = new JSONArray();
            if (items != null) {
                for (Iterator<String> i = items.iterator(); i.hasNext();) {
                    String item = i.next();
                    json.add(item);
                }
            }
            String result = json.toString();
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result); //$NON-NLS-1$
            }
            return result;
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @param key
     * @param data
     * @return the set of Integers defined by the given string
     */
    public Set<Integer> jsonToSet(String key, String data) {
        final String methodName = "jsonToSet"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "key=" + key); //$NON-NLS-1$
                logger.trace(this, methodName, "data=" + data); //$NON-NLS-1$
            }
            Set<Integer> result = new HashSet<Integer>();
            // A null input yields an empty set.
            if (data != null) {
                try {
                    JSONObject json = JSONUtils.parse(data);
                    // A missing key leaves jsonArray null, which makes the loop throw and end up
                    // in the catch below.
                    JSONArray jsonArray = (JSONArray) json.get(key);
                    for (Iterator<?> i = jsonArray.iterator(); i.hasNext();) {
                        // Going through String.valueOf accepts both 5 and "5", but a value such as
                        // 5.0 or "x" fails to parse.
                        Integer item = new Integer(String.valueOf(i.next()));
                        result.add(item);
                    }
                } catch (Exception e) {
                    logger.exception(this, methodName, e);
                    // On any failure the whole result is emptied, so callers get either every
                    // element or none, never a partial set.
                    result.clear();
                }
            }
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result); //$NON-NLS-1$
            }
            return result;
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @param data
     * @return the set of String items defined by the given string
     */
    public Set<String> jsonToSetString(String data) {
        final String methodName = "jsonToSetString"; //$NON-NLS-1$
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "data=" + data); //$NON-NLS-1$
            }
            Set<String> result = new HashSet<String>();
            if (data != null) {
                try {
                    // Expects a bare array; an object or malformed text throws and is handled
                    // below.
                    JSONArray json = JSONArray.parse(data);
                    for (Iterator<?> i = json.iterator(); i.hasNext();) {
                        // Every element is turned into its string form, so the number 5 becomes
                        // "5" and a JSON null becomes "null".
                        String item = String.valueOf(i.next());
                        result.add(item);
                    }
                } catch (Exception e) {
                    logger.exception(this, methodName, e);
                    // On any parse failure the whole result is cleared, so a partial set is never
                    // returned.
                    result.clear();
                }
            }
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result); //$NON-NLS-1$
            }
            return result;
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * @param s
     * @return the boolean value of the given string
     */
    protected Boolean stringToBoolean(String s) {
        // Null, empty and whitespace-only strings all map to false.
        if (s == null || s.trim().length() == 0) {
            return false;
        } else {
            // Only the exact string "0" is false; any other text, including "false" and " 0" with
            // a space, maps to true.
            return new Boolean(!s.equals("0")); //$NON-NLS-1$
        }
    }

    /**
     * @param b
     * @return the string value of the given boolean
     */
    protected String booleanToString(Boolean b) {
        // Null is treated as false, so it is stored as "0".
        if (b != null && b) {
            return "1"; //$NON-NLS-1$
        } else {
            return "0"; //$NON-NLS-1$
        }
    }

    /**
     * If there is no JTA txn, commit the transaction for the given connection
     *
     * @param conn
     */
    protected void commit(Connection conn) {
        // When a JTA transaction is active this does nothing, and the transaction manager decides
        // the outcome instead.
        if (JtaUtils.isStatusNoTransaction()) {
            try {
                // Auto-commit connections have already committed each statement, so an explicit
                // commit is skipped for them.
                if (conn != null && !conn.getAutoCommit()) {
                    conn.commit();
                }
            } catch (Exception e) {
                logger.exception(this, "commit", e); //$NON-NLS-1$
                // A commit failure is logged and then rethrown unchecked, so callers cannot
                // mistake a failed commit for success.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * If there is no JTA txn, roll back the given connection; otherwise mark
     * the JTA transaction rollback-only.
     *
     * @param conn
     */
    protected void rollback(Connection conn) {
        // Like commit, this acts on the connection only when no JTA transaction is active.
        if (JtaUtils.isStatusNoTransaction()) {
            try {
                if (conn != null && !conn.getAutoCommit()) {
                    conn.rollback();
                }
            } catch (Exception ignore) {
            }
        } else {
            try {
                // Marking the global transaction rollback-only stops it from ever committing; the
                // rollback itself is left to the transaction owner.
                JtaUtils.getUserTransaction().setRollbackOnly();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @param rs
     * @param stmt
     * @param conn
     */
    protected void close(ResultSet rs, Statement stmt, Connection conn) {
        // Closes in dependency order (result set, then statement, then connection); any argument
        // may be null.
        this.close(rs);
        this.close(stmt);
        this.close(conn);
    }

    /**
     * @param s
     */
    protected void close(Statement s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * @param c
     */
    protected void close(Connection c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * @param rs
     */
    protected void close(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Throwable ignore) {
        }
    }

}

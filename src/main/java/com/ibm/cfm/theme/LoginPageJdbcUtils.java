/*
 * Resets the login page customization stored in the cfconfig.system_props table, using one shared
 * instance created on first use. A caller gets the instance from singleton() and calls delete().
 * delete() takes one connection from the inherited data source, removes every row carrying the
 * login page stereotype, and then writes back one row whose value is an empty JSON object.
 */
package com.ibm.cfm.theme;

import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class LoginPageJdbcUtils extends JdbcUtils {

    /*
     * COPYRIGHT STATEMENT
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" +
                                           "5725-P56\n\n" +
                                           "(C) Copyright IBM Corp. 2015  " +
                                           "All Rights Reserved\n\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure " +
                                           "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /*
     * Logging
     */
    private static final ISSLogger logger = ThemeLogger.singleton();
    private static final Class<LoginPageJdbcUtils> thisClass = LoginPageJdbcUtils.class;


    /*
     * Singleton implementation
     */
    private static volatile LoginPageJdbcUtils singleton;

    private LoginPageJdbcUtils() {}

    public static LoginPageJdbcUtils singleton() {
        final String fn = "singleton";
        try {
            logger.traceEntry(thisClass, fn);
            // Double-checked locking: the volatile field lets this unlocked first test see a fully
            // built instance, and the second test inside the lock stops two racing threads from
            // each creating one.
            if (singleton == null) {
                synchronized (LoginPageJdbcUtils.class) {
                    if (singleton == null) singleton = new LoginPageJdbcUtils();
                }
            }
            return singleton;
        } finally {
            logger.traceExit(thisClass, fn);
        }
    }


    /*
     * Constants
     */
    private static final String SQL_INSERT = "insert into cfconfig.system_props " +
                                             "(name, description, value, stereotype) " +
                                             "VALUES (?, ?, ?, ?)";

    private static final String SQL_DELETE = "delete from cfconfig.system_props " +
                                             "where stereotype=?";


    /**
     * Delete the Login page customization settings as well as set the inserted page settings
     * to the default value.
     *
     * @throws SQLException
     */
    public int delete() throws SQLException {
        final String fn = "delete";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            logger.traceEntry(this, fn);

            conn = iocdbDataSource.getConnection();

            // Delete
            ps = conn.prepareStatement(SQL_DELETE);

            int count;
            // Matching on stereotype alone removes every login page row whatever its name; a
            // delete count of zero is not treated as an error.
            ps.setString(1, "CF.UI.LoginPage");
            count = ps.executeUpdate();

            if (isTraceEnabled) {
                logger.trace(this, fn, "delete count=" + count);
            }


            // The delete statement is closed here because the finally block only closes whichever
            // statement ps holds last, which will be the insert.
            close(ps);


            // Set the page setting to the default value
            ps = conn.prepareStatement(SQL_INSERT);

            // Parameters follow the column order name, description, value, stereotype; the value
            // "{}" is the default, an empty JSON object.
            ps.setString(1, "Login page customization");
            ps.setString(2, "Login page customization");
            ps.setString(3, "{}");
            ps.setString(4, "CF.UI.LoginPage");


            count = ps.executeUpdate();

            if (isTraceEnabled) {
                logger.trace(this, fn, "insert count=" + count);
            }

            // Returns the insert count, not the number of rows deleted.
            return count;
        } catch (SQLException e) {
            // A failure in either statement rolls back before rethrowing, so when the connection
            // is not in auto-commit mode the deletion is not kept without the default row.
            rollback(conn);
            throw e;
        } finally {
            close(ps);
            close(conn);
            logger.traceExit(this, fn);
        }
    }

}

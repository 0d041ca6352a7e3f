/*
 * Runs the SQL reads behind the extension type service against two tables:
 * cfconfig.extension_types, which holds types with a configuration extension id, and
 * cfconfig.extension_sub_types, which holds types with a PARENT_ID. Each method borrows a
 * connection from the inherited iocdbDataSource and runs one statement. It maps the rows by column
 * name into new ExtensionType objects, and its finally block closes the result set, statement and
 * connection through the inherited close. No connection or result is kept between calls, so the
 * singleton carries no per-call state. The union queries fill the column a table lacks with null
 * so both halves share one column list.
 */
package com.ibm.cfm.extension.type;

import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ExtensionLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class ExtensionTypeJdbcUtils extends JdbcUtils {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final ISSLogger logger = ExtensionLogger.singleton();
    private static final Class<?> thisClass = ExtensionTypeJdbcUtils.class;

    /**
     * Volatile for the same double-checked locking pattern used in singleton().
     */
    private volatile static ExtensionTypeJdbcUtils singleton = null;

    // GET ALL
    private static final String SQL_GET_ALL = "select id, TYPE_LABEL, type, CONFIGURATION_EXTENSION_ID, null PARENT_ID, lastupdatedate from cfconfig"+
    ".extension_types union select id, TYPE_LABEL, type, null CONFIGURATION_EXTENSION_ID, PARENT_ID, lastupdatedate from cfconfig.extension_sub_types";

    // GET BY ID
    private static final String SQL_GET_BY_ID = "select id, TYPE_LABEL, type, CONFIGURATION_EXTENSION_ID, null PARENT_ID, lastupdatedate from cfconfig"+
    ".extension_types "
        + " where id = ? union select id, TYPE_LABEL, type, null CONFIGURATION_EXTENSION_ID, PARENT_ID, lastupdatedate from "+
        "cfconfig.extension_sub_types where id = ? ";

    //GET BY TYPE
    private static final String SQL_GET_BY_TYPE = "select id, TYPE_LABEL, type, CONFIGURATION_EXTENSION_ID, null PARENT_ID, lastupdatedate from cfconfig.extension_types "
        + " where type = ? union select id, TYPE_LABEL, type, null CONFIGURATION_EXTENSION_ID, PARENT_ID, lastupdatedate from "+
        "cfconfig.extension_sub_types where type = ? ";

    //GET BY PARENT ID
    private static final String SQL_GET_BY_PARENT_ID = "select * from "
        + "cfconfig.extension_sub_types where PARENT_ID=?";

    //GET BY PARENT ID AND TYPE
    private static final String SQL_GET_BY_PARENT_ID_AND_TYPE = "select * from "
        + "cfconfig.extension_sub_types where PARENT_ID=? and type=?";

    /**
     * Any row with the given type in extension_types counts as an existing root, and any row with
     * the given type and parent counts as an existing child.
     */
    private static final String SQL_CHECK_ROOT_EXISTS = "select * from "+
        "cfconfig.extension_types where type =?";
    private static final String SQL_CHECK_CHILD_EXISTS = "select * from "+
        "cfconfig.extension_sub_types where type =? and PARENT_ID =?";

    /**
     * Private so that instances come only from singleton().
     */
    private ExtensionTypeJdbcUtils() {}

    /**
     * The first caller creates the instance under the class lock; later callers return the stored
     * one without locking.
     */
    public static ExtensionTypeJdbcUtils singleton() {
        String methodName = "singleton";
        try {
            logger.traceEntry(thisClass, methodName);
            if (singleton == null) {
                synchronized (ExtensionTypeJdbcUtils.class) {
                    if (singleton == null) {
                        singleton = new ExtensionTypeJdbcUtils();
                    }
                }
            }
            return singleton;
        } finally {
            logger.traceExit(thisClass, methodName);
        }
    }

    /**
     * Reads the union of both tables. UNION drops rows identical in every column. Root rows carry
     * a null PARENT_ID and sub-type rows a null CONFIGURATION_EXTENSION_ID. ResultSet.getInt
     * returns 0 for SQL NULL, so a root type comes back with parentId 0 and a sub type with
     * configurationExtensionId 0.
     */
    public List<ExtensionType> getAll() throws SQLException {
        String methodName = "getAll";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            // A new connection is taken on every call and released in the finally block, whether
            // the query succeeds or fails.
            conn = iocdbDataSource.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(SQL_GET_ALL);

            List<ExtensionType> result = new ArrayList<ExtensionType>();
            ExtensionType extensionType = null;
            while (rs.next()) {
                extensionType = new ExtensionType();
                extensionType.setId(rs.getInt("id"));
                extensionType.set_label(rs.getString("TYPE_LABEL"));
                extensionType.setType(rs.getString("type"));
                extensionType.setConfigurationExtensionId(rs.getInt("CONFIGURATION_EXTENSION_ID"));
                extensionType.setParentId(rs.getInt("PARENT_ID"));
                // Stored as milliseconds since the epoch, taken from the row's timestamp.
                extensionType.lastUpdateDate =  rs.getTimestamp("lastUpdateDate").getTime();
                result.add(extensionType);
            }
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
        } catch (SQLException e) {
            // The exception is rethrown unchanged. The finally block still runs first to close
            // resources and trace the exit.
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Returns the first row whose id matches in either table, or null when neither table has it.
     */
    public ExtensionType getById(int id) throws SQLException {
        String methodName = "getById";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "id=" + id);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_ID);
            // Both placeholders get the same id because each half of the union has its own where
            // clause. If both tables hold that id, only the first row the database returns is
            // mapped.
            stmt.setInt(1, id);
            stmt.setInt(2, id);
            rs = stmt.executeQuery();
            ExtensionType extensionType = null;
            // Only one row is read, so any further matching row is ignored.
            if (rs.next()) {
                extensionType = new ExtensionType();
                extensionType.setId(rs.getInt("id"));
                extensionType.set_label(rs.getString("TYPE_LABEL"));
                extensionType.setType(rs.getString("type"));
                extensionType.setParentId(rs.getInt("PARENT_ID"));
                extensionType.setConfigurationExtensionId(rs.getInt("CONFIGURATION_EXTENSION_ID"));
                extensionType.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionType);
            }
            return extensionType;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Returns every root type and sub type whose type column equals the argument, with both
     * placeholders bound to the same value.
     */
    public List<ExtensionType> getByType(String type) throws SQLException {
        String methodName = "getByType";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "type=" + type);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_TYPE);
            stmt.setString(1, type);
            stmt.setString(2, type);

            rs = stmt.executeQuery();

            List<ExtensionType> extensionTypes = new ArrayList<ExtensionType>();
            // Null columns map the same way as in getAll: a root row gets parentId 0 and a
            // sub-type row gets configurationExtensionId 0.
            while (rs.next()) {
                ExtensionType extensionType = new ExtensionType();
                extensionType = new ExtensionType();
                extensionType.setId(rs.getInt("id"));
                extensionType.set_label(rs.getString("TYPE_LABEL"));
                extensionType.setType(rs.getString("type"));
                extensionType.setConfigurationExtensionId(rs.getInt("CONFIGURATION_EXTENSION_ID"));
                extensionType.setParentId(rs.getInt("PARENT_ID"));
                extensionType.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
                extensionTypes.add(extensionType);
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionTypes);
            }
            return extensionTypes;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Reads only extension_sub_types, the only table with a PARENT_ID column. An empty list means
     * no sub type has that parent.
     */
    public List<ExtensionType> getByParentId(int parentId) throws SQLException {
        String methodName = "getByParentId";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "parentId=" + parentId);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_PARENT_ID);
            stmt.setInt(1, parentId);
            rs = stmt.executeQuery();

            List<ExtensionType> extensionTypes = new ArrayList<ExtensionType>();
            // CONFIGURATION_EXTENSION_ID is not read here, so these objects keep whatever value
            // ExtensionType starts with.
            while (rs.next()) {
                ExtensionType extensionType = new ExtensionType();
                extensionType.setId(rs.getInt("id"));
                extensionType.set_label(rs.getString("TYPE_LABEL"));
                extensionType.setType(rs.getString("type"));
                extensionType.setParentId(rs.getInt("PARENT_ID"));
                extensionType.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
                extensionTypes.add(extensionType);
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionTypes);
            }
            return extensionTypes;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Returns the first sub type with this parent and type, or null when none matches. The service
     * handles that null by returning an empty list.
     */
    public ExtensionType getByTypeAndParentId(String type, int parentId) throws SQLException {
        String methodName = "getByTypeAndParentId";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "type=" + type);
                logger.trace(this, methodName, "parentId=" + parentId);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_PARENT_ID_AND_TYPE);
            // Parameter order follows the SQL text, which compares PARENT_ID before type.
            stmt.setInt(1, parentId);
            stmt.setString(2, type);
            rs = stmt.executeQuery();

            ExtensionType extensionType = null;
            if (rs.next()) {
                extensionType = new ExtensionType();
                extensionType.setId(rs.getInt("id"));
                extensionType.set_label(rs.getString("TYPE_LABEL"));
                extensionType.setType(rs.getString("type"));
                extensionType.setParentId(rs.getInt("PARENT_ID"));
                extensionType.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionType);
            }
            return extensionType;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Returns true when at least one sub-type row has the type and parent id of the given object.
     * The object itself must be non-null because its getters are called before any query.
     */
    public boolean checkChildExists(ExtensionType extensionType) throws SQLException {
        String methodName = "checkChildExists";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            String type = extensionType.getType();
            int parentId = extensionType.getParentId();
            if (isTraceEnabled) {
                logger.trace(this, methodName, "type=" + type);
                logger.trace(this, methodName, "parentId=" + parentId);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_CHECK_CHILD_EXISTS);
            stmt.setString(1, type);
            stmt.setInt(2, parentId);

            rs = stmt.executeQuery();

            List<ExtensionType> extensionTypes = new ArrayList<ExtensionType>();
            boolean exists = false;

            // Only existence matters, so a single next() decides the answer and duplicates change
            // nothing.
            if (rs.next()) {
                exists = true;
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionTypes);
            }
            return exists;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Returns true when at least one row in extension_types has the given object's type; its
     * parent id is not consulted.
     */
    public boolean checkRootExists(ExtensionType extensionType) throws SQLException {
        String methodName = "checkRootExists";
        boolean isTraceEnabled = logger.isTraceEnabled();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            logger.traceEntry(this, methodName);
            String type = extensionType.getType();
            if (isTraceEnabled) {
                logger.trace(this, methodName, "extensionType=" + type);
            }
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_CHECK_ROOT_EXISTS);
            stmt.setString(1,type);

            rs = stmt.executeQuery();

            List<ExtensionType> extensionTypes = new ArrayList<ExtensionType>();
            boolean exists = false;

            // As in checkChildExists, one row is enough to report existence.
            if (rs.next()) {
                exists = true;
            }

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + extensionTypes);
            }
            return exists;
        } catch (SQLException e) {
            throw e;
        } finally {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }
}

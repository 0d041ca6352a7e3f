/*
 * Reads and writes profile attribute definitions and per-user attribute values over JDBC, taking
 * connections from the inherited data source. Read methods run one query and map rows into
 * UserAttribute objects field by field, turning the lastUpdateDate timestamp into epoch
 * milliseconds. insert and update bind the same ten columns through fillIn and read
 * database-assigned values back from the statement's generated keys. update uses the millisecond
 * timestamp it is given to refuse changes to a row altered since it was read. Per-user values,
 * including the current role, are replaced by deleting any existing row for the profile and
 * attribute before inserting a new one, and one shared instance is created lazily through
 * singleton.
 */
package com.ibm.cfm.userattribute;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.UserAttributeLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class UserAttributeJdbcUtils extends JdbcUtils {

	public static final String COPYRIGHT = //
			"\n\nLicensed Materials - Property of IBM\n\n" + //
					"5725-P56\n\n" + //
					"(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n" + //
					"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Shared logger for all trace calls; the entry and exit traces sit in try/finally, so the exit
	 * trace runs even when a method throws.
	 */
	private static final ISSLogger logger = UserAttributeLogger.singleton();
	/**
	 * A static method has no instance to pass as the trace source, so singleton traces against
	 * this class object instead.
	 */
	private static final Class<UserAttributeJdbcUtils> thisClass = UserAttributeJdbcUtils.class;

	/**
	 * Volatile, so a thread that sees a non-null value in the unlocked first check of singleton
	 * also sees the fully constructed object.
	 */
	private static volatile UserAttributeJdbcUtils singleton;

	public static UserAttributeJdbcUtils singleton() {
		final String methodName = "singleton";
		try {
			logger.traceEntry(thisClass, methodName);
			// Double-checked locking: the outer test skips the lock once the instance exists, and
			// the inner test stops two threads that both saw null from each creating an instance.
			if (singleton == null) {
				synchronized (UserAttributeJdbcUtils.class) {
					if (singleton == null) {
						singleton = new UserAttributeJdbcUtils();
					}
				}
			}
			return singleton;
		} finally {
			logger.traceExit(thisClass, methodName);
		}
	}

	/**
	 * Every query selects all columns, and the row mapping in the read methods needs pid, name,
	 * label, description, datatype, default_value, custom, required, store_data,
	 * ldap_attribute_name, profile_pane and lastUpdateDate to be present.
	 */
	private static final String SQL_GET_ALL = "select * from cfconfig.profile_attributes_all order by name";
	private static final String SQL_GET_BY_ID = "select * from cfconfig.profile_attributes_all where pid=?";
	private static final String SQL_GET_BY_CUSTOM = "select * from cfconfig.profile_attributes_all where custom=?";
	private static final String SQL_GET_BY_NAME = "select * from cfconfig.profile_attributes_all where name=? order by name";
	private static final String SQL_GET_BY_DISPLAY_PANE = "select * from cfconfig.profile_attributes_all where profile_pane=? order by name";

	/**
	 * The ten placeholders follow the column order bound by fillIn; pid and lastUpdateDate are not
	 * listed, so their values come from the database and are read back as generated keys.
	 */
	private static final String SQL_INSERT = "insert into cfconfig.profile_attributes_all (name, label, description, datatype, default_value, custom, required, store_data, ldap_attribute_name, profile_pane) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Optimistic locking: the row changes only while its lastUpdateDate is still the one read.
	 */
	private static final String SQL_UPDATE = "update cfconfig.profile_attributes_all set name=?, label=?, description=?, datatype=?, default_value=?, custom=?, required=?, store_data=?, ldap_attribute_name=?, profile_pane=? where pid=? and lastUpdateDate between ? and ?";

	/**
	 * Per-user values live in a separate table keyed by profile id (the uid string) and attribute
	 * id; the insert binds value, attribute id, profile id in that order, unlike the select and
	 * delete, which take profile id first.
	 */
	private static final String SQL_INSERT_USER_VALUE_FOR_ATTRIBUTE = "insert into CFCONFIG.PROFILE_ATTRIBUTES_PER_USER (ATTRIBUTE_VALUE, ATTRIBUTE_ID, PROFILE_ID) VALUES (?,?,?)";
	private static final String SQL_GET_USER_VALUE_FOR_ATTRIBUTE = "select attribute_value as value from cfconfig.profile_attributes_per_user where profile_id=? and attribute_id=?";
	private static final String DELETE_ATTRIBUTE_BY_PROFILE_ID_AND_ATTRIBUTE_ID = "delete from CFCONFIG.PROFILE_ATTRIBUTES_PER_USER where PROFILE_ID=? AND ATTRIBUTE_ID=?";

	/**
	 * These three statements resolve the attribute id in SQL with a subquery on the definition
	 * named CURRENTROLE, so callers pass only the uid and never the id.
	 */
	private static final String SQL_INSERT_CURRENT_USER_ROLE = "insert into CFCONFIG.PROFILE_ATTRIBUTES_PER_USER (PROFILE_ID, ATTRIBUTE_VALUE, ATTRIBUTE_ID) VALUES (?,?,(SELECT PID FROM CFCONFIG.PROFILE_ATTRIBUTES_ALL WHERE NAME = 'CURRENTROLE'))";
	private static final String SQL_GET_CURRENT_USER_ROLE = "select attribute_value as value from cfconfig.profile_attributes_per_user where profile_id=? and attribute_id=(SELECT PID FROM CFCONFIG.PROFILE_ATTRIBUTES_ALL WHERE NAME = 'CURRENTROLE')";
	private static final String SQL_DELETE_CURRENT_USER_ROLE = "delete from CFCONFIG.PROFILE_ATTRIBUTES_PER_USER where PROFILE_ID=? AND attribute_id=(SELECT PID FROM CFCONFIG.PROFILE_ATTRIBUTES_ALL WHERE NAME = 'CURRENTROLE')";

	/**
	 * Private, so instances come only from singleton.
	 */
	private UserAttributeJdbcUtils() {
	}

	/**
	 * Get all profile attributes
	 */
	public List<UserAttribute> getAll() throws SQLException {
		final String methodName = "getAll";
		// Read once, so the same answer guards every trace in this call and result strings are
		// built only when tracing is on.
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);

			conn = iocdbDataSource.getConnection();
			// A plain Statement is enough because this query takes no parameters.
			stmt = conn.createStatement();
			rs = stmt.executeQuery(SQL_GET_ALL);
			List<UserAttribute> result = new ArrayList<UserAttribute>();
			UserAttribute userattribute = null;
			while (rs.next()) {
				userattribute = new UserAttribute();

				userattribute.custom = rs.getInt("custom");
				userattribute.dataType = rs.getString("datatype");
				userattribute.defaultValue = rs.getString("default_value");
				userattribute._description = rs
						.getString("description");
				userattribute.displayPane = rs.getString("profile_pane");
				userattribute.id = rs.getInt("pid");
				userattribute._label = rs.getString("label");
				userattribute.ldapName = rs.getString("ldap_attribute_name");
				userattribute.name = rs.getString("name");
				userattribute.required = rs.getInt("required");
				userattribute.storeData = rs.getString("store_data");
				// getTime converts the timestamp to epoch milliseconds; update later needs this
				// value to match the row in its version check.
				userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

				result.add(userattribute);
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + result);
			}
			return result;
		} catch (SQLException e) {
			throw e;
		} finally {
			// Runs on success and on failure, so the result set, statement and connection are
			// released even when the query throws.
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Get all custom profile attributes
	 */
	public List<UserAttribute> getByCustom() throws SQLException {
		final String methodName = "getByGroup";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "custom=true");
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_BY_CUSTOM);
			// Binds 1 for the custom column, so only rows flagged custom are returned; custom is
			// read and written as an int throughout.
			stmt.setInt(1, 1);
			rs = stmt.executeQuery();
			List<UserAttribute> result = new ArrayList<UserAttribute>();
			UserAttribute userattribute = null;
			while (rs.next()) {
				userattribute = new UserAttribute();

				userattribute.custom = rs.getInt("custom");
				userattribute.dataType = rs.getString("datatype");
				userattribute.defaultValue = rs.getString("default_value");
				userattribute._description = rs
						.getString("description");
				userattribute.displayPane = rs.getString("profile_pane");
				userattribute.id = rs.getInt("pid");
				userattribute._label = rs.getString("label");
				userattribute.ldapName = rs.getString("ldap_attribute_name");
				userattribute.name = rs.getString("name");
				userattribute.required = rs.getInt("required");
				userattribute.storeData = rs.getString("store_data");
				userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

				result.add(userattribute);
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + result);
			}
			return result;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Get profile attributes by name filter
	 */
	public List<UserAttribute> getByName(String name) throws SQLException {
		final String methodName = "getByName";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "name=" + name);
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_BY_NAME);
			// The match is an equality test on name, not a pattern, so the list holds every
			// definition with exactly that name.
			if (name != null) {
				stmt.setString(1, name);
			}
			rs = stmt.executeQuery();
			List<UserAttribute> result = new ArrayList<UserAttribute>();
			while (rs.next()) {
				UserAttribute userattribute = new UserAttribute();

				userattribute.custom = rs.getInt("custom");
				userattribute.dataType = rs.getString("datatype");
				userattribute.defaultValue = rs.getString("default_value");
				userattribute._description = rs
						.getString("description");
				userattribute.displayPane = rs.getString("profile_pane");
				userattribute.id = rs.getInt("pid");
				userattribute._label = rs.getString("label");
				userattribute.ldapName = rs.getString("ldap_attribute_name");
				userattribute.name = rs.getString("name");
				userattribute.required = rs.getInt("required");
				userattribute.storeData = rs.getString("store_data");
				userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

				result.add(userattribute);
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + result);
			}
			return result;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Get all profile attributes by display pane filter
	 */
	public List<UserAttribute> getByDisplayPane(String displayPane)
			throws SQLException {
		final String methodName = "getByDisplayPane";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "displayPane=" + displayPane);
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_BY_DISPLAY_PANE);
			// Only rows whose profile_pane equals displayPane exactly are returned, sorted by
			// name.
			if (displayPane != null) {
				stmt.setString(1, displayPane);
			}
			rs = stmt.executeQuery();
			List<UserAttribute> result = new ArrayList<UserAttribute>();
			while (rs.next()) {
				UserAttribute userattribute = new UserAttribute();

				userattribute.custom = rs.getInt("custom");
				userattribute.dataType = rs.getString("datatype");
				userattribute.defaultValue = rs.getString("default_value");
				userattribute._description = rs
						.getString("description");
				userattribute.displayPane = rs.getString("profile_pane");
				userattribute.id = rs.getInt("pid");
				userattribute._label = rs.getString("label");
				userattribute.ldapName = rs.getString("ldap_attribute_name");
				userattribute.name = rs.getString("name");
				userattribute.required = rs.getInt("required");
				userattribute.storeData = rs.getString("store_data");
				userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

				result.add(userattribute);
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + result);
			}
			return result;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Get profile attribute by id
	 */
	public UserAttribute getById(int id) throws SQLException {
		final String methodName = "getById";
		final boolean isTraceEnabled = logger.isTraceEnabled();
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
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			UserAttribute userattribute = null;
			// Only the first row is mapped; when no row has this pid the method returns null, and
			// update relies on that to tell a deleted row from a changed one.
			if (rs.next()) {
				userattribute = new UserAttribute();
				userattribute.custom = rs.getInt("custom");
				userattribute.dataType = rs.getString("datatype");
				userattribute.defaultValue = rs.getString("default_value");
				userattribute._description = rs.getString("description");
				userattribute.displayPane = rs.getString("profile_pane");
				userattribute.id = rs.getInt("pid");
				userattribute._label = rs.getString("label");
				userattribute.ldapName = rs.getString("ldap_attribute_name");
				userattribute.name = rs.getString("name");
				userattribute.required = rs.getInt("required");
				userattribute.storeData = rs.getString("store_data");
				userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + userattribute);
			}
			return userattribute;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Binds the stored columns of the attribute, in the order of SQL_INSERT and SQL_UPDATE.
	 */
	private void fillIn(PreparedStatement stmt, UserAttribute userattribute) throws SQLException {
		stmt.setString(1, userattribute.name);
		stmt.setString(2, userattribute._label);
		stmt.setString(3, userattribute._description);
		stmt.setString(4, userattribute.dataType);
		stmt.setString(5, userattribute.defaultValue);
		// custom and required are bound as integers, matching the getInt reads in the row mapping.
		stmt.setInt(6, userattribute.custom);
		stmt.setInt(7, userattribute.required);
		stmt.setString(8, userattribute.storeData);
		stmt.setString(9, userattribute.ldapName);
		stmt.setString(10, userattribute.displayPane);
	}

	/**
	 * Insert a profile attribute; the generated id and lastUpdateDate are set on it.
	 */
	public UserAttribute insert(UserAttribute userattribute) throws JdbcInsertException,
			JdbcParameterException, JdbcGeneratedKeysException, SQLException {
		final String methodName = "insert";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "userattribute=" + userattribute);
			}
			// Validation runs before a connection is taken, so an invalid attribute costs no
			// database work; the rules themselves belong to UserAttribute.isValid.
			if (!UserAttribute.isValid(userattribute)) {
				throw new JdbcParameterException();
			}
			conn = iocdbDataSource.getConnection();
			// Naming pid and lastUpdateDate asks the driver to return these database-assigned
			// values through getGeneratedKeys after the insert.
			stmt = conn.prepareStatement(SQL_INSERT, new String[] { "pid", "lastUpdateDate" });
			fillIn(stmt, userattribute);
			int count = stmt.executeUpdate();
			if (isTraceEnabled) {
				logger.trace(this, methodName, "count=" + count);
			}
			if (count == 0) {
				throw new JdbcInsertException("unable to insert user attribute; userattribute=" + userattribute);
			}
			// The attribute passed in is changed in place with its new id and timestamp and then
			// returned, so the caller's object and the return value are the same object.
			rs = stmt.getGeneratedKeys();
			if (!rs.next()) {
				throw new JdbcGeneratedKeysException("unable to get generated keys; userattribute=" + userattribute);
			}
			userattribute.id = rs.getInt("pid");
			userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			// Commit is reached only after both keys have been copied onto the attribute.
			commit(conn);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + userattribute);
			}
			return userattribute;
		} catch (SQLException e) {
			// A database failure rolls back the uncommitted insert before the exception
			// propagates.
			rollback(conn);
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Update a profile attribute read before: null when it no longer exists, JdbcUpdateException
	 * when it was changed since it was read.
	 */
	public UserAttribute update(UserAttribute userattribute) throws JdbcUpdateException,
			JdbcParameterException, JdbcGeneratedKeysException, SQLException {
		final String methodName = "update";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "userattribute=" + userattribute);
			}
			// An update needs the lastUpdateDate from an earlier getById, insert or update,
			// because that value is the version check in the where clause.
			if (!UserAttribute.isValid(userattribute) || userattribute.lastUpdateDate == null) {
				throw new JdbcParameterException();
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_UPDATE, new String[] { "lastUpdateDate" });
			fillIn(stmt, userattribute);
			stmt.setInt(11, userattribute.id);
			// The row matches when its stored lastUpdateDate lies between the read millisecond and
			// the next one, both inclusive. For a read value of 5000 ms the bounds are 5000 and
			// 5001 ms; getTime dropped any finer fraction of the stored timestamp, so an exact
			// equality test could miss the row, while the range still catches it.
			stmt.setTimestamp(12, new Timestamp(userattribute.lastUpdateDate));
			stmt.setTimestamp(13, new Timestamp(userattribute.lastUpdateDate + 1));
			int count = stmt.executeUpdate();
			if (isTraceEnabled) {
				logger.trace(this, methodName, "count=" + count);
			}
			// Zero rows means the pid is gone or its timestamp has moved on. getById, on its own
			// connection, tells these apart: a missing row makes this method return null, and a
			// row changed since the read raises JdbcUpdateException.
			if (count == 0) {
				if (getById(userattribute.id) == null) {
					return null;
				}
				throw new JdbcUpdateException("unable to update user attribute; userattribute=" + userattribute);
			}
			// The new lastUpdateDate set by the database is copied onto the attribute, so the same
			// object can go to a later update without being read again.
			rs = stmt.getGeneratedKeys();
			if (!rs.next()) {
				throw new JdbcGeneratedKeysException("unable to get generated keys; userattribute=" + userattribute);
			}
			userattribute.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			commit(conn);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + userattribute);
			}
			return userattribute;
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Inserts an attribute per user, replacing any existing value
	 */
	public boolean insertAttributeValuePerUser(String value, String uid,
			String attributeName) throws JdbcInsertException,
			JdbcParameterException, JdbcGeneratedKeysException, SQLException {
		final String methodName = "insert";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		boolean attributeAdded = false;

		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		PreparedStatement checkForExisting = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		// Call the getByName method to get an attribute with the name we pass in
		List<UserAttribute> attrs = getByName(attributeName);
		// An unknown name gives an empty list, so get(0) throws IndexOutOfBoundsException; with
		// duplicate names, the first in name order is used. This lookup runs on its own connection
		// before the try block, so the entry trace below is not reached when it fails.
		UserAttribute attr = attrs.get(0);
		// From this attribute, get the ID of the attribute
		Integer attributeId = attr.getId();

		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "uid=" + uid + " attributeid="
						+ attributeId + " value=" + value);
			}
			// uid is checked only after the lookup, so an empty uid still costs the getByName
			// query before it is rejected.
			if (uid == null || uid.isEmpty() || attributeId == null) {
				throw new JdbcParameterException();
			}
			// Check if the user already has a value for this attribute and remove it
			conn = iocdbDataSource.getConnection();
			checkForExisting = conn
					.prepareStatement(SQL_GET_USER_VALUE_FOR_ATTRIBUTE);
			checkForExisting.setString(1, uid);
			checkForExisting.setInt(2, attributeId);
			rs2 = checkForExisting.executeQuery();
			// Deleting an existing row before the insert makes the call replace the value rather
			// than add a second row for the same profile and attribute; the check, delete and
			// insert share one connection.
			if (rs2.next()) {
				stmt2 = conn
						.prepareStatement(DELETE_ATTRIBUTE_BY_PROFILE_ID_AND_ATTRIBUTE_ID);
				stmt2.setString(1, uid);
				stmt2.setInt(2, attributeId);
				stmt2.executeUpdate();
			}

			// With any existing value removed, we add the attribute
			stmt = conn.prepareStatement(SQL_INSERT_USER_VALUE_FOR_ATTRIBUTE,
					new String[] { "id" });

			// Set parameters for the value, attribute id & uid columns
			if (value != null) {
				// A null value is bound as SQL NULL of type VARCHAR, so a row can still be stored
				// with no value.
				stmt.setString(1, value);
			} else {
				stmt.setNull(1, Types.VARCHAR);
			}
			// uid and attributeId were already rejected when null above, so both guards always
			// bind their parameter.
			if (attributeId != null) {
				stmt.setInt(2, attributeId);
			}
			if (uid != null) {
				stmt.setString(3, uid);
			}

			// Execute the query
			int count = stmt.executeUpdate();
			if (isTraceEnabled) {
				logger.trace(this, methodName, "count=" + count);
			}

			// Check the result -- did we add the attribute-value pair?
			// If count=0, no rows were added
			if (count == 0) {
				attributeAdded = false;
				throw new JdbcInsertException("Unable to insert user value for attribute; uid="
						+ uid + " attributeId=" + attributeId + " value=" + value);
			} else {
				// Success is judged by a generated id row coming back; the id value is not part of
				// the result, only whether the row exists.
				rs = stmt.getGeneratedKeys();
				if (rs.next()) {
					// A key was returned, so the attribute was added
					rs.getInt("id");
					attributeAdded = true;
					if (isTraceEnabled) {
						logger.trace(this, methodName, "result: uid=" + uid + " attributeId="
								+ attributeId + " value=" + value);
					}
				} else {
					attributeAdded = false;
					throw new JdbcGeneratedKeysException(
							"unable to get generated attribute keys; use: uid=" + uid
									+ " attributeId=" + attributeId + " value=" + value);
				}
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			rollback(conn);
			throw new JdbcParameterException(e);
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			close(rs);
			close(rs2);
			close(stmt);
			close(conn);
			logger.traceExit(this, methodName);
		}
		// Reached only when the insert and the key read both succeeded, so true is the only value
		// returned; every other path throws.
		return attributeAdded;
	}

	/**
	 * Get an attribute value per user
	 */
	public String getAttributeValuePerUser(String uid, int attributeId)
			throws SQLException {
		final String methodName = "getById";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "uid=" + uid + " attributeId="
						+ attributeId);
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_USER_VALUE_FOR_ATTRIBUTE);
			stmt.setString(1, uid);
			stmt.setInt(2, attributeId);
			rs = stmt.executeQuery();
			// An empty string is returned when the user has no row for the attribute, while a row
			// whose value is SQL NULL returns null, so callers can tell the two apart.
			String value = "";
			if (rs.next()) {
				value = rs.getString("value");
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + value);
			}
			return value;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Gets the current user role
	 */
	public String getCurrentUserRole(String uid) throws SQLException {
		final String methodName = "getById";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "uid=" + uid);
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_CURRENT_USER_ROLE);
			stmt.setString(1, uid);
			rs = stmt.executeQuery();
			// As in getAttributeValuePerUser, no row gives an empty string and a stored NULL gives
			// null.
			String value = "";
			if (rs.next()) {
				value = rs.getString("value");
			}
			if (isTraceEnabled) {
				logger.trace(this, methodName, "result=" + value);
			}
			return value;
		} catch (SQLException e) {
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Sets the current role
	 */
	public Boolean setCurrentUserRole(String uid, String role)
			throws JdbcInsertException, JdbcGeneratedKeysException,
			SQLException {
		final String methodName = "setCurrentUserRole";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		boolean attributeAdded = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;

		try {
			logger.traceEntry(this, methodName);
			// Obtain database connection
			conn = iocdbDataSource.getConnection();
			// Prepare statement for clearing the current user role
			stmt = conn.prepareStatement(SQL_DELETE_CURRENT_USER_ROLE);
			stmt.setString(1, uid);
			// Deleting first means the insert replaces any earlier role instead of adding to it; a
			// user with no role simply deletes nothing.
			stmt.executeUpdate();
			// Release the prepared statement
			stmt.close();
			// Insert the new user role
			stmt = conn.prepareStatement(SQL_INSERT_CURRENT_USER_ROLE,
					new String[] { "id" });
			// The delete statement was closed before the variable was reused, because the finally
			// block closes only the statement stmt holds last. Parameters bind uid then role,
			// matching the PROFILE_ID, ATTRIBUTE_VALUE column order of the insert.
			stmt.setString(1, uid);
			stmt.setString(2, role);
			count = stmt.executeUpdate();

			// Check the result -- did the insert execute properly?
			// If count=0, no rows were added
			if (count == 0) {
				attributeAdded = false;
				throw new JdbcInsertException("Unable to set current role="
						+ role + " for user=" + uid);
			} else {
				// As in insertAttributeValuePerUser, the presence of a generated id row decides
				// success, so the method either returns true or throws.
				rs = stmt.getGeneratedKeys();
				if (rs.next()) {
					attributeAdded = true;
					if (isTraceEnabled) {
						logger.trace(this, "setCurrentUserRole", "Current role for ui="
								+ uid + " set to " + role);
					}
				} else {
					attributeAdded = false;
					throw new JdbcGeneratedKeysException("Unable to set current role="
							+ role + " for user=" + uid);
				}
			}
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
		// Boxed on return; only true reaches this point, since the false assignments are each
		// followed by a throw.
		return attributeAdded;
	}
}

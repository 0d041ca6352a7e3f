/*
 * Reads and writes localized text resources in the cfconfig.i18n_resource table and reads single
 * values from cfconfig.system_props, through one lazily created shared instance. Every data method
 * takes a fresh connection from iocdbDataSource, runs one statement, maps each row into a
 * Resource, and hands the result set, statement and connection to the inherited close helpers in
 * its finally block. Inserts and updates turn autocommit off and commit only after the generated
 * keys are read back into the caller's Resource. Updates use lastUpdateDate as a version stamp, so
 * a caller must hold a Resource obtained from a read or insert before updating it.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.I18nLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class ResourceJdbcUtils extends JdbcUtils {

	public static final String COPYRIGHT =
		"\n" +
		"\n" +
		"Licensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5725-P56\n" +
		"\n" +
		"(C) Copyright Examplesoft Ltd. 2015  All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n" +
		"\n";
	
	/**
	 * Shared by all callers; trace calls in the static singleton() use thisClass instead of an
	 * instance because none may exist yet.
	 */
	private static final ISSLogger logger = I18nLogger.singleton();
	private static final Class<ResourceJdbcUtils> thisClass = ResourceJdbcUtils.class;
	/**
	 * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
	 * constructed instance.
	 */
	private static volatile ResourceJdbcUtils singleton = null;
	
	/**
	 * Ordered so rows of one group and locale come out together, sorted by key.
	 */
	private static final String SQL_GET_ALL = 
		"select * from cfconfig.i18n_resource order by group, locale, key";
	
	private static final String SQL_GET_BY_ID =
		"select * from cfconfig.i18n_resource where id=?";
	
	private static final String SQL_GET_BY_GROUP_LOCALE =
		"select * from cfconfig.i18n_resource where group=? and locale=? order by key";
	
	private static final String SQL_GET_BY_GROUP_KEY =
		"select * from cfconfig.i18n_resource where group=? and key=? order by locale";
	
	private static final String SQL_GET_BY_GROUP_LOCALE_KEY =
		"select * from cfconfig.i18n_resource where group=? and locale=? and key=?";
	
	private static final String SQL_INSERT =
		"insert into cfconfig.i18n_resource (group, locale, key, value) values (?, ?, ?, ?)";
	
	/**
	 * The inclusive between window of one millisecond matches the row only while its stored
	 * lastUpdateDate still equals the stamp the caller read, so a row changed by someone else in
	 * the meantime is left alone and the update count is zero.
	 */
	private static final String SQL_UPDATE =
		"update cfconfig.i18n_resource set group=?, locale=?, key=?, value=? where id=? and lastUpdateDate between ? and ?";
	
	private static final String SQL_DELETE =
		"delete from cfconfig.i18n_resource where id=?";
	
	private static final String SQL_DELETE_GROUP =
		"delete from cfconfig.i18n_resource where group=?";
	
	private static final String SQL_DELETE_GROUP_KEY =
		"delete from cfconfig.i18n_resource where group=? and key=?";
	
	/**
	 * Only the value column is read; when several rows share a stereotype, getSyspropValue keeps
	 * the first one returned.
	 */
	private static final String SQL_GET_SYSPROP_VALUE =
		"select value from cfconfig.system_props where stereotype=?";
	
	/**
	 * Private so instances come only from singleton().
	 */
	private ResourceJdbcUtils() { }
	
	/**
	 * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from each creating one.
	 */
	public static ResourceJdbcUtils singleton() {
		final String fn = "singleton";
		try {
			logger.traceEntry(thisClass, fn);
			if (singleton == null) {
				synchronized(ResourceJdbcUtils.class) {
					if (singleton == null) {
						singleton = new ResourceJdbcUtils();
					}
				}
			}
			return singleton;
		}
		finally {
			logger.traceExit(thisClass, fn);
		}
	}
	
	/**
	 * Returns every resource row, empty when the table is empty; each row's lastUpdateDate is
	 * converted to epoch milliseconds, so every row is expected to carry a non-null
	 * lastUpdateDate.
	 */
	public List<Resource> get() throws SQLException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			conn = iocdbDataSource.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(SQL_GET_ALL);
			List<Resource> result = new ArrayList<Resource>();
			Resource resource = null;
			while (rs.next()) {
				resource = new Resource();
				resource.id = rs.getInt("id");
				resource.group = rs.getString("group");
				resource.locale = rs.getString("locale");
				resource.key = rs.getString("key");
				resource.value = rs.getString("value");
				resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				result.add(resource);
			}
			if (isTraceEnabled) logger.trace(this, fn, "result=" + result);
			return result;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Reads at most one row by primary id and returns null when no row has that id; update relies
	 * on this null to tell a deleted row from a stale one.
	 */
	public Resource get(int id) throws SQLException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "id=" + id);
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_BY_ID);
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			Resource resource = null;
			if (rs.next()) {
				resource = new Resource();
				resource.id = rs.getInt("id");
				resource.group = rs.getString("group");
				resource.locale = rs.getString("locale");
				resource.key = rs.getString("key");
				resource.value = rs.getString("value");
				resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			}
			if (isTraceEnabled) logger.trace(this, fn, "result=" + resource);
			return resource;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Returns all keys of one group in one locale, sorted by key, as a new list that is empty when
	 * nothing matches.
	 */
	public List<Resource> get(String group, String locale) throws SQLException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "group=" + group);
				logger.trace(this, fn, "locale=" + locale);
			}
			List<Resource> result = new ArrayList<Resource>();
			conn = iocdbDataSource.getConnection();
			
			stmt = conn.prepareStatement(SQL_GET_BY_GROUP_LOCALE);
			if (group != null) stmt.setString(1, group);
			if (locale != null) stmt.setString(2, locale);
			
			rs = stmt.executeQuery();
			Resource resource = null;
			while (rs.next()) {
				resource = new Resource();
				resource.id = rs.getInt("id");
				resource.group = rs.getString("group");
				resource.locale = rs.getString("locale");
				resource.key = rs.getString("key");
				resource.value = rs.getString("value");
				resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				result.add(resource);
			}
			if (isTraceEnabled) logger.trace(this, fn, "result=" + result);
			return result;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Collects one group and key across locales, sorted by locale, for example every translation
	 * of a single label.
	 */
	public List<Resource> getForAllLocales(String group, String key) throws SQLException {
		final String fn = "getForAllLocales";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "group=" + group);
				logger.trace(this, fn, "key=" + key);
			}
			List<Resource> result = new ArrayList<Resource>();
			conn = iocdbDataSource.getConnection();
			
			stmt = conn.prepareStatement(SQL_GET_BY_GROUP_KEY);
			if (group != null) stmt.setString(1, group);
			if (key != null) stmt.setString(2, key);
			
			rs = stmt.executeQuery();
			Resource resource = null;
			while (rs.next()) {
				resource = new Resource();
				resource.id = rs.getInt("id");
				resource.group = rs.getString("group");
				resource.locale = rs.getString("locale");
				resource.key = rs.getString("key");
				resource.value = rs.getString("value");
				resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				result.add(resource);
			}
			if (isTraceEnabled) logger.trace(this, fn, "result=" + result);
			return result;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Matches on all three columns but still returns a list, so a caller gets every matching row,
	 * or an empty list when none exists.
	 */
	public List<Resource> get(String group, String locale, String key) throws SQLException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "group=" + group);
				logger.trace(this, fn, "locale=" + locale);
				logger.trace(this, fn, "key=" + key);
			}
			List<Resource> result = new ArrayList<Resource>();
			conn = iocdbDataSource.getConnection();
			
			stmt = conn.prepareStatement(SQL_GET_BY_GROUP_LOCALE_KEY);
			if (group != null) stmt.setString(1, group);
			if (locale != null) stmt.setString(2, locale);
			if (key != null) stmt.setString(3, key);
			
			rs = stmt.executeQuery();
			Resource resource = null;
			while (rs.next()) {
				resource = new Resource();
				resource.id = rs.getInt("id");
				resource.group = rs.getString("group");
				resource.locale = rs.getString("locale");
				resource.key = rs.getString("key");
				resource.value = rs.getString("value");
				resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				result.add(resource);
			}
			if (isTraceEnabled) logger.trace(this, fn, "result=" + result);
			return result;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Stores a new resource and fills the generated id and lastUpdateDate into the same object,
	 * which is then returned; the caller's value field is also rewritten by the span unwrapping
	 * below.
	 */
	public Resource insert(Resource resource)
		throws JdbcInsertException, JdbcParameterException, JdbcGeneratedKeysException, SQLException 
	{
		final String fn = "insert";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "resource=" + resource);
			// Group, locale and key are required; value may be null and is then stored as SQL
			// NULL.
			if (resource == null || resource.group == null || resource.locale == null || resource.key == null) throw new JdbcParameterException();
			conn = iocdbDataSource.getConnection();
			// With autocommit off, the inserted row and the read of its generated keys form one
			// unit that commit(conn) ends; a SQLException on the way rolls it back.
			conn.setAutoCommit(false);
			// Asks the driver to return these two columns as generated keys, so the
			// database-assigned id and timestamp come back without a second query.
			stmt = conn.prepareStatement(SQL_INSERT, new String[] { "id", "lastUpdateDate" });
			stmt.setString(1, resource.group);
			stmt.setString(2, resource.locale);
			stmt.setString(3, resource.key);
			if (resource.value == null) stmt.setNull(4, Types.VARCHAR);
			else { 
				// unwrap text enclosed in <span dir='ltr'>/<span dir='rtl'> before storing
				String pattern = "<span dir='[LlRr][Tt][RrLl]'>(.*?)</span>";
				// Example: "Hi <span dir='rtl'>abc</span>!" becomes "Hi abc!". The class pattern
				// is case-blind and also accepts pairs like 'ltl'; the lazy group ends at the
				// first closing span, and since dot does not match a line break, a span whose text
				// crosses lines is kept.
				resource.value = resource.value.replaceAll(pattern, "$1");				
				  
				stmt.setString(4, resource.value);
			}
			int count = stmt.executeUpdate();
			if (isTraceEnabled) logger.trace(this, fn, "count=" + count);
			// No row inserted is reported with the resource text in the message for diagnosis.
			if (count == 0) throw new JdbcInsertException("unable to insert resource; resource=" + resource);
			rs = stmt.getGeneratedKeys();
			if (!rs.next()) throw new JdbcGeneratedKeysException("unable to get generated resource keys; resource=" + resource);
			resource.id = rs.getInt("id");
			resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			// Committed only after id and timestamp are read, so a failed key read raises before
			// the row becomes visible through commit.
			commit(conn);
			if (isTraceEnabled) logger.trace(this, fn, "result=" + resource);
			return resource;	
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally {
			close(rs);
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Writes all four columns of the row with the given id, guarded by the caller's
	 * lastUpdateDate; returns the same object with its new stamp, or null when the row no longer
	 * exists.
	 */
	public Resource update(Resource resource)
		throws JdbcUpdateException, JdbcParameterException, JdbcGeneratedKeysException, SQLException 
	{
		final String fn = "update";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "resource=" + resource);
			// The id and lastUpdateDate are needed on top of the insert fields because they locate
			// the row and carry the version check.
			if (resource == null || resource.id == null || resource.group == null || resource.locale == null || resource.key == null || resource.lastUpdateDate == null) throw new JdbcParameterException();
			conn = iocdbDataSource.getConnection();
			conn.setAutoCommit(false);
			// Only the fresh timestamp is asked for, as the id is already known.
			stmt = conn.prepareStatement(SQL_UPDATE, new String[] { "lastUpdateDate" });
			stmt.setString(1, resource.group);
			stmt.setString(2, resource.locale);
			stmt.setString(3, resource.key);
			if (resource.value == null) stmt.setNull(4, Types.VARCHAR);
			else {   
				// unwrap text enclosed in <span dir='ltr'>/<span dir='rtl'> before storing
				String pattern = "<span dir='[LlRr][Tt][RrLl]'>(.*?)</span>";
				resource.value = resource.value.replaceAll(pattern, "$1");
				
				stmt.setString(4, resource.value);
			}
			stmt.setInt(5, resource.id);
			// Example: a stamp of 1000 ms binds the window 1000 to 1001 ms, which the stored
			// lastUpdateDate must fall in.
			stmt.setTimestamp(6, new Timestamp(resource.lastUpdateDate));
			stmt.setTimestamp(7, new Timestamp(resource.lastUpdateDate + 1));
			int count = stmt.executeUpdate();
			if (isTraceEnabled) logger.trace(this, fn, "count=" + count);
			if (count == 0) {
				// check if resource has been deleted already or simply resource is out of synch
				Resource tResource = get(resource.id);
				// Null means the row is gone, which callers see as a null result; a row that still
				// exists means its stamp moved, so the update is refused with an exception.
				if (tResource == null) return null;
				else throw new JdbcUpdateException("unable to update resource; resource=" + resource);
			}
			rs = stmt.getGeneratedKeys();
			if (!rs.next()) throw new JdbcGeneratedKeysException("unable to get generated resource keys; resource=" + resource);
			// The new stamp replaces the old one so the returned object can be passed to update
			// again without rereading it.
			resource.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			commit(conn);
			if (isTraceEnabled) logger.trace(this, fn, "result=" + resource);
			return resource;
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally {
			close(rs);
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Removes the row with this id and returns how many rows were deleted, zero when none had it;
	 * autocommit is not changed here, unlike in insert and update.
	 */
	public int delete(int id) throws SQLException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "id=" + id);
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_DELETE);
			stmt.setInt(1, id);
			int count = stmt.executeUpdate();
			if (isTraceEnabled) logger.trace(this, fn, "result=" + count);
			return count;
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally {
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Removes every key in every locale of the group and returns the number of rows deleted.
	 */
	public int delete(String group) throws SQLException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "group=" + group);
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_DELETE_GROUP);
			stmt.setString(1, group);
			int count = stmt.executeUpdate();
			if (isTraceEnabled) logger.trace(this, fn, "result=" + count);
			return count;
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally {
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Removes one key from a group in all of its locales and returns the number of rows deleted.
	 */
	public int delete(String group, String key) throws SQLException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "group=" + group);
				logger.trace(this, fn, "key=" + key);
			}
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_DELETE_GROUP_KEY);
			stmt.setString(1, group);
			stmt.setString(2, key);
			int count = stmt.executeUpdate();
			if (isTraceEnabled) logger.trace(this, fn, "result=" + count);
			return count;
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally {
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}	
	}
	
	/**
	 * Package-private lookup of a system property by stereotype; returns null when no row matches,
	 * and also when the matching row's value is SQL NULL.
	 */
	String getSyspropValue(String stereotype) throws SQLException {
		final String fn = "getSyspropValue";
		boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "stereotype=" + stereotype);
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_SYSPROP_VALUE);
			stmt.setString(1, stereotype);
			rs = stmt.executeQuery();
			String value = null;
			if (rs.next()) value = rs.getString("value");
			if (isTraceEnabled) logger.trace(this, fn, "value=" + value);
			return value;
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
}

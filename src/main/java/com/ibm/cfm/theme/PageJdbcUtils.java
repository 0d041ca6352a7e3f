package com.ibm.cfm.theme;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The PageJdbcUtils class provides JDBC based database access for page schema.
 */
class PageJdbcUtils extends JdbcUtils
{
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final ISSLogger logger = ThemeLogger.singleton();
	private static final Class<PageJdbcUtils> thisClass = PageJdbcUtils.class;

	private static volatile PageJdbcUtils singleton;

	private static final String SQL_GET_ALL =
		"select * from cfconfig.theme_page";

	private static final String SQL_GET_BY_NAME =
		"select * from cfconfig.theme_page where name=?";

	private static final String SQL_GET_RES_ID =
			"select resource_id from cfconfig.theme_page where name=?";

	private static final String SQL_GET_MENUS =
		"select name, is_hidden, menu_path, resource_id from cfconfig.theme_page";

	private static final String SQL_INSERT =
		"insert into cfconfig.theme_page (" +
			"is_hidden, color_scheme_name, body_css_class, title, favicon, menu_path, user_menus, help_menus, " +
			"uncompressed_dojo_definition, compressed_dojo_definition, top_widget, bottom_widget, " +
			"leading_widget, trailing_widget, center_widget, name" +
		") values (" +
			"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
		")"; 

	private static final String SQL_UPDATE =
		"update cfconfig.theme_page set " +
			"is_hidden=?, color_scheme_name=?, body_css_class=?, title=?, favicon=?, menu_path=?, user_menus=?, help_menus=?, " +
			"uncompressed_dojo_definition=?, compressed_dojo_definition=?, top_widget=?, bottom_widget=?, " +
			"leading_widget=?, trailing_widget=?, center_widget=?" +
		" where name=? and lastUpdateDate between ? and ?";

	private static final String SQL_DELETE =
		"delete from cfconfig.theme_page where name=?";

	private PageJdbcUtils()
	{
	}

	/**
	 * Get the singleton instance.
	 * 
	 * @return the singleton instance.
	 */
	public static PageJdbcUtils singleton()
	{
		final String fn = "singleton"; 
		
		try 
		{
			logger.traceEntry(thisClass, fn);
			
			// Double-checked locking; the volatile field guarantees other threads see a fully
			// constructed instance.
			if (singleton == null) {
				synchronized(PageJdbcUtils.class) {
					if (singleton == null) {
						singleton = new PageJdbcUtils();
					}
				}
			}
			
			return singleton;
		} 
		finally 
		{
			logger.traceExit(thisClass, fn);
		}
	}

	/** 
	 * Converts a ResultSet to a Page. The "rs" is expected to be a result set
	 * that contains all fields of the theme_page table. 
	 *
	 * @param rs result set
	 * @return a Page
	 * @throws Exception
	 */
	private Page toPage(ResultSet rs) 
	throws Exception
	{
		final Page page = new Page();
		
		page.name = rs.getString("name");
		
		page.hidden = stringToBoolean(rs.getString("is_hidden"));
		page._colorSchemeName = rs.getString("color_scheme_name");
		page.bodyCssClass = rs.getString("body_css_class");
		page._title = rs.getString("title");
		page.favIcon = rs.getString("favicon");
		page._menuPath = rs.getString("menu_path");
		page._userMenus = rs.getString("user_menus");
		page._helpMenus = rs.getString("help_menus");
		page._uncompressedDojoDefinition = rs.getString("uncompressed_dojo_definition");
		page._compressedDojoDefinition = rs.getString("compressed_dojo_definition");
		page._topWidget = rs.getString("top_widget");
		page._bottomWidget = rs.getString("bottom_widget");
		page._leadingWidget = rs.getString("leading_widget");
		page._trailingWidget = rs.getString("trailing_widget");
		page._centerWidget = rs.getString("center_widget");
		
		// getInt returns 0 for a SQL NULL resource_id, so a missing id reads as 0.
		page.resourceId = rs.getInt("resource_id");
		// lastUpdateDate must be non-null in every row; a null timestamp here throws and the
		// caller gets it wrapped in SQLException.
		page.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

		return page;
	}
	
	/**
	 * Fill in the prepared statement parameters. 
	 * 
	 * @param stmt null not allowed. 
	 * @param page null not allowed.
	 * @throws Exception
	 */
	private void fillIn(PreparedStatement stmt, Page page) 
	throws Exception
	{
		// Parameter indexes follow the column order shared by SQL_INSERT and SQL_UPDATE, with name
		// last at 16 so it also serves as the WHERE key in the update. Reordering either SQL
		// string requires reordering these calls.
		stmt.setString(1, booleanToString(page.hidden));
		
		stmt.setString(2, page._colorSchemeName);
		
		if (page.bodyCssClass != null) {
			// Nullable columns are bound with setNull and an explicit VARCHAR type instead of
			// passing a null string.
			stmt.setString(3, page.bodyCssClass); // may be null
		} else {
			stmt.setNull(3, Types.VARCHAR);
		}
		
		stmt.setString(4, page._title);
		stmt.setString(5, page.favIcon);
		stmt.setString(6, page._menuPath);
		stmt.setString(7, page._userMenus);
		stmt.setString(8, page._helpMenus);
		stmt.setString(9, page._uncompressedDojoDefinition);
		stmt.setString(10, page._compressedDojoDefinition);
		
		if (page._topWidget != null) {
			stmt.setString(11, page._topWidget);
		} else {
			stmt.setNull(11, Types.VARCHAR);
		}
		
		if (page._bottomWidget != null) {
			stmt.setString(12, page._bottomWidget);
		} else {
			stmt.setNull(12, Types.VARCHAR);
		}
		
		if (page._leadingWidget != null) {
			stmt.setString(13, page._leadingWidget);
		} else {
			stmt.setNull(13, Types.VARCHAR);
		}
		
		if (page._trailingWidget != null) {
			stmt.setString(14, page._trailingWidget);
		} else {
			stmt.setNull(14, Types.VARCHAR);
		}
		
		if (page._centerWidget != null) {
			stmt.setString(15, page._centerWidget);
		} else {
			stmt.setNull(15, Types.VARCHAR);
		}
		
		stmt.setString(16, page.name);
	}

	/**
	 * Returns a List of all rows in theme_page. 
	 * 
	 * @return a List of Page's. non-null.
	 * @throws SQLException 	table does not exist or occur retrieving data.
	 */
	public List<Page> getAll() 
	throws SQLException
	{
		final String fn = "getAll"; 
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);

			conn = iocdbDataSource.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(SQL_GET_ALL);
			
			// An empty table yields an empty list, never null.
			final List<Page> result = new ArrayList<Page>();
			
			while (rs.next()) 
			{
				result.add(toPage(rs));
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result=" + result);
			
			return result;
		}
		catch (Exception e) 
		{
			// Every failure, including those from toPage, reaches the caller as SQLException with
			// the original as cause.
			throw new SQLException(e);
		}
		finally 
		{
			close(rs, stmt, conn);
			
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Returns a Page or null if one does not exist.
	 * 
	 * @param name the page name.
	 * @return the "Page" instance or null.
	 * @throws SQLException table does not exist or occur retrieving data.
	 */
	public Page getByName(String name) 
	throws SQLException
	{
		final String fn = "getByName"; 
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "name=" + name);
			
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_BY_NAME);

			stmt.setString(1, name);
			
			rs = stmt.executeQuery();
			
			Page page = null;
			
			// Only the first matching row is used; any further rows with the same name are
			// ignored.
			if (rs.next()) 
			{
				page = toPage(rs);
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result=" + page);
			
			return page;
		}
		catch (Exception e)
		{
			throw new SQLException(e);
		}
		finally
		{
			close(rs, stmt, conn);
			
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Returns the resource id for a page. 
	 * 
	 * @param name the page name.
	 * @return the "Page" resource id or null.
	 * @throws SQLException table does not exist or occur retrieving data.
	 */
	public Integer getResourceId(String name) 
			throws SQLException
	{
		final String fn = "getResourceId"; 
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "name=" + name);
			
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_GET_RES_ID);

			stmt.setString(1, name);
			
			rs = stmt.executeQuery();
			
			Integer resourceId = null;
			
			if (rs.next()) 
			{
				// getInt yields 0 for a NULL column, so null is returned only when no row matches
				// the name, not when resource_id is NULL.
				resourceId = rs.getInt("resource_id");
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result=" + resourceId);
			
			return resourceId;
		}
		catch (Exception e)
		{
			throw new SQLException(e);
		}
		finally
		{
			close(rs, stmt, conn);
			
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Returns all the menu paths. 
	 * 
	 * @return a List of Page's. non-null.
	 * @throws SQLException 	table does not exist or occur retrieving data.
	 */
	public List<Page> getAllMenuPaths() 
	throws SQLException
	{
		final String fn = "getAllMenuPaths"; 
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);

			conn = iocdbDataSource.getConnection();
			stmt = conn.createStatement();
			// Only name, is_hidden, menu_path and resource_id are selected, so the returned pages
			// leave all other fields at their defaults and must not be passed to update.
			rs = stmt.executeQuery(SQL_GET_MENUS);
			
			final List<Page> pages = new ArrayList<Page>();
			Page page = null;
						
			while (rs.next()) 
			{
				page = new Page();
				
				page.name = rs.getString("name");
				page._menuPath = rs.getString("menu_path");
				page.hidden = stringToBoolean(rs.getString("is_hidden"));
				page.resourceId = rs.getInt("resource_id");

				pages.add(page);
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result=" + pages);
			
			return pages;
		}
		catch (Exception e) 
		{
			throw new SQLException(e);
		}
		finally 
		{
			close(rs, stmt, conn);
			
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Insert a new page.
	 * 
	 * @param page null is not allowed. 
	 * @return the page object. 
	 * @throws JdbcInsertException			unable to insert
	 * @throws JdbcParameterException		page is not valid
	 * @throws JdbcGeneratedKeysException	unable to get generated keys
	 * @throws SQLException					table does not exist or occur retrieving data.
	 */
	public Page insert(Page page) 
	throws JdbcInsertException, JdbcParameterException, JdbcGeneratedKeysException, SQLException
	{
		final String fn = "insert";
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "page=" + page);
			
			// Validation happens before a connection is taken, so an invalid page never touches
			// the database.
			if (!Page.isValid(page)) {
				throw new JdbcParameterException();
			}
			
			int count;
			// Auto-commit is left as the connection provides it here, unlike update.
			conn = iocdbDataSource.getConnection();
			{
				// resource_id and lastUpdateDate are requested as generated columns; both are read
				// from the key result set after the insert, so neither is set by fillIn.
				stmt = conn.prepareStatement(SQL_INSERT, new String[] { "resource_id", "lastUpdateDate" });
				
				fillIn(stmt, page);

				count = stmt.executeUpdate();
				
				if (isTraceEnabled) logger.trace(this, fn, "count=" + count);
				if (count == 0) {
					throw new JdbcInsertException("unable to insert page; page=" + page);
				}

				rs = stmt.getGeneratedKeys();

				// An insert that reports a row but returns no generated keys is treated as a
				// failure, since the page would otherwise leave with an unset resource id and
				// timestamp.
				if (!rs.next()) {
					throw new JdbcGeneratedKeysException("unable to get generated keys; page=" + page);
				}
				
				page.resourceId = rs.getInt("resource_id");
				page.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result=" + page);
			
			return page;
		}
		catch (SQLException e) 
		{
			rollback(conn);
			// SQLException and its JDBC subclasses are rethrown as is so callers can catch the
			// specific types; other exceptions are wrapped.
			throw e;
		}
		catch (Exception e) 
		{
			rollback(conn);
			throw new SQLException(e);
		}
		finally 
		{
			close(rs);
			close(stmt);
			close(conn);
			
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Update a page.
	 * 
	 * @param page not null. 
	 * @return the page object. null if page does not exist.
	 * @throws JdbcUpdateException			unable to update
	 * @throws JdbcParameterException		page is not valid
	 * @throws JdbcGeneratedKeysException	unable to get generated keys
	 * @throws SQLException					table does not exist or occur retrieving data.
	 */
	public Page update(Page page) 
	throws JdbcUpdateException, JdbcParameterException, JdbcGeneratedKeysException, SQLException
	{
		final String fn = "update";
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "page=" + page);
			
			if (!Page.isValid(page)) {
				throw new JdbcParameterException();
			}
			
			int count;
			
			conn = iocdbDataSource.getConnection();
			// Auto-commit is off so the update and the read of the new lastUpdateDate form one
			// transaction; commit happens only after the generated key is read, and any exception
			// path rolls back.
			conn.setAutoCommit(false);

			// Only lastUpdateDate is requested back, because the row already exists and
			// resource_id does not change on update.
			stmt = conn.prepareStatement(SQL_UPDATE, new String[] { "lastUpdateDate" });
			fillIn(stmt, page);
			
			// optimistic lock: only update if lastUpdateDate is unchanged
			stmt.setTimestamp(17, new Timestamp(page.lastUpdateDate));
			// The window is [lastUpdateDate, lastUpdateDate + 1 ms], so the stored timestamp must
			// match the millisecond value the caller last read. For example, a page read at 1000
			// ms only updates if the row still holds a time between 1000 and 1001 ms; any later
			// write moves it outside and the update matches zero rows.
			stmt.setTimestamp(18, new Timestamp(page.lastUpdateDate + 1));
			
			count = stmt.executeUpdate();

			if (isTraceEnabled) logger.trace(this, fn, "count=" + count);
			if (count == 0) {
				// Zero rows means either the name is gone or the timestamp no longer matches. This
				// lookup runs on a separate connection, so it sees only committed state and tells
				// the two apart: missing row gives null, stale timestamp gives an exception.
				final Page tPage = getByName(page.name);
				if (tPage == null) {
					return null; // row may have been removed
				}
				throw new JdbcUpdateException("unable to update page; page=" + page);
			}
			
			rs = stmt.getGeneratedKeys();
			
			if (!rs.next()) {
				throw new JdbcGeneratedKeysException("unable to get generated keys; page=" + page); 
			}
			
			// The caller's page gets the new timestamp so a following update from the same object
			// passes the optimistic-lock check.
			page.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
			
			commit(conn);
				
			if (isTraceEnabled) logger.trace(this, fn, "result=" + page);
			
			return page;
		}
		catch (SQLException e) 
		{
			rollback(conn);
			throw e;
		}
		catch (Exception e) 
		{
			rollback(conn);
			throw new SQLException(e);
		}
		finally 
		{
			close(rs, stmt, conn);
			
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Delete a page.
	 * 
	 * @param name not null. 
	 * @return the number of rows deleted.
	 * @throws SQLException table does not exist or occur retrieving data.
	 */
	public int delete(String name) 
	throws SQLException
	{
		final String fn = "delete"; 
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try 
		{
			logger.traceEntry(this, fn);
			if (isTraceEnabled) logger.trace(this, fn, "name=" + name);
			
			conn = iocdbDataSource.getConnection();
			stmt = conn.prepareStatement(SQL_DELETE);

			stmt.setString(1, name);
			
			// No explicit commit is made, so the delete relies on the connection's auto-commit
			// setting. A name with no row returns 0 rather than failing.
			final int count = stmt.executeUpdate();
						
			if (isTraceEnabled) logger.trace(this, fn, "result=" + count);
			
			return count;
		}
		catch (SQLException e) 
		{
			rollback(conn);
			throw e;
		}
		finally 
		{
			close(stmt);
			close(conn);
			
			logger.traceExit(this, fn);
		}
	}
}

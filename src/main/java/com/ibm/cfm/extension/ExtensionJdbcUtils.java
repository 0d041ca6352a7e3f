/*
 * Reads rows of the cfconfig.extensions table into Extension objects for the data service. A
 * single shared instance comes from singleton(), and each query method opens its own connection
 * from the inherited iocdbDataSource, maps every result row onto a new Extension, and closes the
 * result set, statement and connection in a finally block. The three queries map columns the same
 * way; they differ in what they select: every row, one row by id, or rows matching whichever of
 * four optional filters are non-null, where the SQL text and the bound parameters are built in the
 * same order.
 */
package com.ibm.cfm.extension;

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

/** database logic for the extensions
 */
class ExtensionJdbcUtils extends JdbcUtils
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final ISSLogger logger = ExtensionLogger.singleton();
	private static final Class<ExtensionJdbcUtils> thisClass = ExtensionJdbcUtils.class;

	/**
	 * Shared instance, created on first use by singleton(); volatile for the double-checked
	 * locking there.
	 */
	private static volatile ExtensionJdbcUtils singleton = null;

	/**
	 * Unfiltered query used by getAll.
	 */
	private static final String SQL_GET_ALL = "select * from cfconfig.extensions";
	/**
	 * Single-parameter query; the id is bound as parameter 1 in getById.
	 */
	private static final String SQL_GET_BY_ID = "select * from cfconfig.extensions where id=?";

	private ExtensionJdbcUtils()
	{
	}

	/**
	 * Same double-checked locking as the service: the lock is only taken while the instance is
	 * still null.
	 */
	public static ExtensionJdbcUtils singleton()
	{
		final String methodName = "singleton";
		
		try
		{
			logger.traceEntry(thisClass, methodName);
			if (singleton == null)
			{
				synchronized (ExtensionJdbcUtils.class)
				{
					if (singleton == null) singleton = new ExtensionJdbcUtils();
				}
			}
			return singleton;
		}
		finally
		{
			logger.traceExit(thisClass, methodName);
		}
	}

	/**
	 * get all the extensions
	 * @return all the extensions
	 * @throws SQLException
	 */
	public List<Extension> getAll() throws SQLException
	{
		final String methodName = "getAll";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		try	
		{
			logger.traceEntry(this, methodName);

			// Each call takes its own connection, so no connection state is shared between calls.
			conn = iocdbDataSource.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(SQL_GET_ALL);

			List<Extension> result = new ArrayList<Extension>();
			Extension extension = null;

			// One new Extension per row, so the list holds as many entries as the table has rows
			// and is empty when it has none.
			while (rs.next())
			{
				extension = new Extension();
				extension.setId(rs.getInt("id"));
				extension.setName(rs.getString("name"));
				extension.set_label(rs.getString("EXTENSION_LABEL"));
				extension.set_description(rs.getString("description"));
				extension.setTypeId(rs.getInt("TYPE_ID"));
				extension.setSolutionType(rs.getString("SOLUTION_TYPE"));
				// Flag columns such as default, read-only, multiple, write and toggle are read as
				// ints.
				extension.setDefaultExtension(rs.getInt("default"));
                extension.setReadOnly(rs.getInt("READ_ONLY"));
				extension.setMultiple(rs.getInt("multiple"));
				extension.setWrite(rs.getInt("write"));
				extension.setPathLocation(rs.getString("PATH_LOCATION"));
				extension.setPathName(rs.getString("PATH_NAME"));
				extension.setModule(rs.getString("module"));
				extension.setToggle(rs.getInt("toggle"));
				// The update timestamp is stored as milliseconds since the epoch through
				// Timestamp.getTime().
				extension.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				
				result.add(extension);
			}

			if (isTraceEnabled) logger.trace(this, methodName, "result=" + result);
			return result;
		}
		catch (SQLException e)
		{
			// Rethrown unchanged; the finally block still runs first and releases the JDBC
			// resources.
			throw e;
		}
		finally
		{
			// Called on success and failure alike so the connection goes back even when the query
			// or the row mapping fails.
			close(rs, stmt, conn);
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * retrieve the information for the specified extension id
	 * @param id the extension id
	 * @throws SQLException
	 */
    public Extension getById(final int id) throws SQLException
    {
        final String methodName = "getById";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        Connection conn = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) logger.trace(this, methodName, "id=" + id);

            conn = iocdbDataSource.getConnection();

			stmt = conn.prepareStatement(SQL_GET_BY_ID);
			stmt.setInt(1, id);
            rs = stmt.executeQuery();

            Extension extension = null;

            // Only the first row is read, so at most one Extension comes back.
            if (rs.next())
            {
				extension = new Extension();
				extension.setId(rs.getInt("id"));
				extension.setName(rs.getString("name"));
				extension.set_label(rs.getString("EXTENSION_LABEL"));
				extension.set_description(rs.getString("description"));
				extension.setTypeId(rs.getInt("TYPE_ID"));
				extension.setSolutionType(rs.getString("SOLUTION_TYPE"));
				extension.setDefaultExtension(rs.getInt("default"));
                extension.setReadOnly(rs.getInt("READ_ONLY"));
				extension.setMultiple(rs.getInt("multiple"));
				extension.setWrite(rs.getInt("write"));
				extension.setPathLocation(rs.getString("PATH_LOCATION"));
				extension.setPathName(rs.getString("PATH_NAME"));
				extension.setModule(rs.getString("module"));
				extension.setToggle(rs.getInt("toggle"));
				extension.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
            }

            if (isTraceEnabled) logger.trace(this, methodName, "result=" + extension);
            // Null when no row has the id; the service turns that into NotFoundException.
            return extension;
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }

	/**
	 * retrieve the extensions matching the given filters; null filters are ignored
	 * @param typeId the extension type id
	 * @param defaultExtension the default flag
	 * @param solutionType the solution type
	 * @param name the extension name
	 * @throws SQLException
	 */
    public List<Extension> getByTypeDefaultSolutionType(Integer typeId, Integer defaultExtension, String solutionType, String name) throws SQLException
    {
        final String methodName = "getByTypeDefault";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        Connection conn = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
            	logger.trace(this, methodName, "typeId=" + typeId);
            	logger.trace(this, methodName, "defaultExtension=" + defaultExtension);
            	logger.trace(this, methodName, "solutionType=" + solutionType);
            	logger.trace(this, methodName, "name=" + name);
            }

            conn = iocdbDataSource.getConnection();
            // Base text ending in "where"; each non-null filter appends a clause, and the two
            // cleanups below trim whatever is left dangling.
            String sqlStatement = "select * from cfconfig.extensions where";
            
            if (typeId != null) {
            	// Every clause except the name clause ends in " and", assuming another clause
            	// follows.
            	sqlStatement += " TYPE_ID = ? and";
            }
            if (defaultExtension != null) {
            	sqlStatement += " default = ? and";
            }
            if (solutionType != null) {
            	sqlStatement += " SOLUTION_TYPE = ? and";
            }
            if (name != null) {
            	// Name comes last, so its clause is the only one appended without a trailing "
            	// and".
            	sqlStatement += " name = ?";
            }
            // drop the trailing " and" when name is not part of the filter
            if (sqlStatement.endsWith("and")) {
            	// Removes the four characters " and"; with only typeId=3 set, "... where TYPE_ID =
            	// ? and" becomes "... where TYPE_ID = ?".
            	sqlStatement = sqlStatement.substring(0, sqlStatement.length() - 4);
            }
            // drop the bare " where" when no filter is set, so all extensions are returned
            if (sqlStatement.endsWith(" where")) {
            	// Removes the six characters " where"; with all four filters null the text becomes
            	// "select * from cfconfig.extensions" and every row is selected.
            	sqlStatement = sqlStatement.substring(0, sqlStatement.length() - 6);
            }

			stmt = conn.prepareStatement(sqlStatement);
			// Parameters are bound in the same order the clauses were appended, so each
			// placeholder gets its own value; with typeId and name set, typeId is parameter 1 and
			// name parameter 2.
			int idx = 1;
			if (typeId != null) {
				stmt.setInt(idx, typeId);
				idx++;
			}
			if (defaultExtension != null) {
				stmt.setInt(idx, defaultExtension);
				idx++;
			}
			if (solutionType != null) {
				stmt.setString(idx, solutionType);
				idx++;
			}
			if (name != null) {
				stmt.setString(idx, name);
				idx++;
			}
            rs = stmt.executeQuery();

			List<Extension> result = new ArrayList<Extension>();
            Extension extension = null;

            // Rows are mapped exactly as in getAll and all of them are collected.
            while (rs.next())
            {
				extension = new Extension();
				extension.setId(rs.getInt("id"));
				extension.setName(rs.getString("name"));
				extension.set_label(rs.getString("EXTENSION_LABEL"));
				extension.set_description(rs.getString("description"));
				extension.setTypeId(rs.getInt("TYPE_ID"));
				extension.setSolutionType(rs.getString("SOLUTION_TYPE"));
				extension.setDefaultExtension(rs.getInt("default"));
                extension.setReadOnly(rs.getInt("READ_ONLY"));
				extension.setMultiple(rs.getInt("multiple"));
				extension.setWrite(rs.getInt("write"));
				extension.setPathLocation(rs.getString("PATH_LOCATION"));
				extension.setPathName(rs.getString("PATH_NAME"));
				extension.setModule(rs.getString("module"));
				extension.setToggle(rs.getInt("toggle"));
				extension.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				result.add(extension);
            }

            if (isTraceEnabled) logger.trace(this, methodName, "result=" + extension);
            return result;
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            close(rs, stmt, conn);
            logger.traceExit(this, methodName);
        }
    }
}

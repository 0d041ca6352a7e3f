/*
 * Reads and writes rows of the cfconfig.session table as SessionSettings objects through one
 * shared instance returned by singleton(). Each method takes its own connection from the inherited
 * iocdbDataSource, runs one SQL statement and closes the connection in a finally block, so no
 * connection is held between calls. The query methods build a SessionSettings from each row the
 * same way, decoding the settings column with setSettingsFromString. insert and update encode it
 * with settingsToString and copy database-generated values back into the object they were given.
 * update runs in an explicit transaction and calls get(int) to tell a missing id apart from a
 * failed write.
 */
package com.ibm.cfm.session;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SessionLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * SESSION JDBC UTILTIES
 * 
 */

class SessionJdbcUtils extends JdbcUtils
{
	public static final String COPYRIGHT = 
		  "\n\nLicensed Materials - Property of IBM\n\n"
		+ "5725-P56\n\n"
		+ "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// Singleton implementation  

	private final static ISSLogger logger = SessionLogger.singleton();
	/**
	 * Static singleton() has no instance to pass to the trace calls, so it identifies itself with
	 * this class object instead.
	 */
	private final static Class<SessionJdbcUtils> thisClass = SessionJdbcUtils.class;
	/**
	 * Volatile makes sure a thread that sees a non-null value in the unsynchronized first check
	 * also sees a fully constructed instance.
	 */
	private static volatile SessionJdbcUtils singleton;
	
	/**
	 * Private so that singleton() is the only way to obtain an instance.
	 */
	private SessionJdbcUtils() {}
	
	public static SessionJdbcUtils singleton()
	{
		final String methodName = "singleton";
		try
		{
			logger.traceEntry(thisClass, methodName);
			if (singleton == null)
			{
		    	synchronized(SessionJdbcUtils.class)
		    	{
		    		// Checked again under the lock because another thread may have created the
		    		// instance between the first check and entering the block.
		    		if(singleton == null) singleton = new SessionJdbcUtils();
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
	 * JDBC SESSION METHODS 
	 * Provide JDBC access to CFCONFIG.SESSION table
	 * 
	 */

	// SESSIONS SQL 

	private final static String SQL_GET_ALL = 
		  "select * from cfconfig.session order by uid, namespace"; 
	
	/**
	 * Matches at most one row by id; get(int) reads only the first row returned.
	 */
	private final static String SQL_GET_BY_ID = 
		  "select * from cfconfig.session where id=?"; 
	
	private final static String SQL_GET_BY_USER = 
		  "select * from cfconfig.session where uid=?"; 
	
	/**
	 * Both uid and namespace must match exactly; the query returns a list because nothing here
	 * limits it to one row.
	 */
	private final static String SQL_GET_BY_USER_GROUP = 
		  "select * from cfconfig.session where uid=? and namespace=?"; 
	
	/**
	 * id and lastUpdateDate are left out of the insert; insert() reads them back as generated
	 * keys, so the database must supply both.
	 */
	private final static String SQL_INSERT = 
		  "insert into cfconfig.session (uid, namespace, settings) values (?, ?, ?)"; 

	/**
	 * Rewrites uid and namespace as well as settings, so an update can move a row to another user
	 * or namespace; the row is found only by id.
	 */
	private final static String SQL_UPDATE = 
		  "update cfconfig.session set uid=?, namespace=?, settings=? where id=?"; 

	private final static String SQL_DELETE = 
		  "delete from cfconfig.session where id=?"; 
			
	// JDBC methods 
			
	public List<SessionSettings> get() throws SQLException
	{
		final String methodName = "get"; 
		// Read once per call so every trace guard in the method agrees even if the trace level
		// changes midway.
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			// get connection 
				
			conn = iocdbDataSource.getConnection();  
			// A plain Statement is enough here because SQL_GET_ALL takes no parameters.
			Statement stmt = conn.createStatement();  			
			
			// execute sql query 
			
			ResultSet rs = stmt.executeQuery(SQL_GET_ALL); 
			
			// process results 
			
			List<SessionSettings> result = new ArrayList<SessionSettings>();
			SessionSettings sessionSettings = null; 
			// Rows arrive ordered by uid and then namespace, and the list keeps that order.
			while (rs.next()) 
			{ 
				sessionSettings = new SessionSettings(); 				
				sessionSettings.id = rs.getInt("id");  
				sessionSettings.setNamespace(rs.getString("namespace")); 
				sessionSettings.setUid(rs.getString("uid")); 
				// getTime() is called directly on the returned Timestamp, so every row must have a
				// non-null lastUpdateDate.
				sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				sessionSettings.setSettingsFromString(rs.getString("settings"));
				result.add(sessionSettings);
			}
		
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + result); 
			}
		
			return result;
		}
		catch (SQLException e) 
		{
			// Rethrown unchanged; the finally block still closes the connection and writes the
			// exit trace.
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				// Close failures are ignored so they cannot replace the returned result or the
				// exception already being thrown.
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Returns null when no row has the given id, rather than throwing.
	 */
	public SessionSettings get(int id) throws SQLException
	{
		final String methodName = "get"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "id=" + id); 
			}

			// get connection 
				
			conn = iocdbDataSource.getConnection();  
			PreparedStatement stmt = conn.prepareStatement(SQL_GET_BY_ID);  			
			
			// prepare sql statement 
				
			stmt.setInt(1, id);
						
			// execute sql query 
			
			ResultSet rs = stmt.executeQuery(); 
			
			// process results 
			
			SessionSettings sessionSettings = null; 
			// Only the first row is used; the query is by id, so at most one is expected.
			if (rs.next()) 
			{ 
				sessionSettings = new SessionSettings(); 				
				sessionSettings.id = rs.getInt("id"); 
				sessionSettings.setNamespace(rs.getString("namespace")); 
				sessionSettings.setUid(rs.getString("uid")); 
				sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				sessionSettings.setSettingsFromString(rs.getString("settings"));
			}

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + sessionSettings); 
			}
		
			return sessionSettings;
		}
		catch (SQLException e) 
		{
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Returns an empty list, not null, when no row matches both values.
	 */
	public List<SessionSettings> get(String uid, String namespace) throws SQLException
	{
		final String methodName = "get"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "uid=" + uid); 
				logger.trace(this, methodName, "namespace=" + namespace); 
			}

			List<SessionSettings> result = new ArrayList<SessionSettings>();

			// get connection 
				
			conn = iocdbDataSource.getConnection();  			
			PreparedStatement stmt = conn.prepareStatement(SQL_GET_BY_USER_GROUP);  			
			
			// prepare sql statement 
				
			if (uid != null) stmt.setString(1, uid);
			// Each parameter is bound only when its value is non-null.
			if (namespace != null) stmt.setString(2, namespace);
			
			// execute sql query 
			
			ResultSet rs = stmt.executeQuery(); 

			// process results 
			
			SessionSettings sessionSettings = null;
			while (rs.next())
			{
				sessionSettings = new SessionSettings();
				sessionSettings.id = rs.getInt("id");
				sessionSettings.setNamespace(rs.getString("namespace"));
				sessionSettings.setUid(rs.getString("uid"));
				sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				sessionSettings.setSettingsFromString(rs.getString("settings"));
				result.add(sessionSettings);
			}

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + result); 
			}
		
			return result;
		}
		catch (SQLException e) 
		{
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Returns every namespace entry for one user, in the order the database returns them, since
	 * SQL_GET_BY_USER has no order by clause.
	 */
	public List<SessionSettings> getAllForUser(String uid) throws SQLException
	{
		final String methodName = "getAllForUser"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "uid=" + uid); 
			}
			
			List<SessionSettings> result = new ArrayList<SessionSettings>();
			
			// get connection 
				
			conn = iocdbDataSource.getConnection();  			
			PreparedStatement stmt = conn.prepareStatement(SQL_GET_BY_USER);  			
			
			// prepare and execute sql statement 
							
			stmt.setString(1, uid);
			ResultSet rs = stmt.executeQuery(); 
			
			// process result set 
			
			SessionSettings sessionSettings = null; 
			while (rs.next())
			{
				sessionSettings = new SessionSettings();
				sessionSettings.id = rs.getInt("id");
				sessionSettings.setNamespace(rs.getString("namespace"));
				sessionSettings.setUid(rs.getString("uid"));
				sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
				sessionSettings.setSettingsFromString(rs.getString("settings"));
				result.add(sessionSettings);
			}

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + result); 
			}
		
			return result;
		}
		catch (SQLException e) 
		{
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Fills in id and lastUpdateDate on the object passed in and returns that same object, not a
	 * copy.
	 */
	public SessionSettings insert(SessionSettings sessionSettings) throws JdbcInsertException, JdbcParameterException, JdbcGeneratedKeysException, SQLException
	{
		final String methodName = "insert"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "sessionEntry=" + sessionSettings); 
			}
			
			// check for invalid parameters 
			
			if (sessionSettings == null ||
				sessionSettings.getNamespace() == null || 
				sessionSettings.getUid() == null)
			{
				// A null argument, namespace or uid fails before any connection is taken.
				throw new JdbcParameterException();
			}
			
			// get connection 
				
			conn = iocdbDataSource.getConnection();  			
			// The column names tell the driver which generated values getGeneratedKeys must
			// return, so both id and lastUpdateDate can be read afterward.
			PreparedStatement stmt = conn.prepareStatement(SQL_INSERT, new String[] {"id", "lastUpdateDate"} ); 			

			// prepare sql statement 
			
			stmt.setString(1, sessionSettings.getUid()); 
			stmt.setString(2, sessionSettings.getNamespace());				
			// A null settings map is stored as SQL NULL instead of being passed to
			// settingsToString.
			if (sessionSettings.getSettings() == null) stmt.setNull(3, Types.CLOB);
			else stmt.setString(3, sessionSettings.settingsToString());			
						
			// execute sql query  
			
			int count = stmt.executeUpdate(); 
			
			// process results  
			
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "count=" + count); 
			}
			// No row written is reported as JdbcInsertException rather than as a silent zero.
			if (count == 0) 
			{
				throw new JdbcInsertException("unable to insert session entry; sessionEntry=" + sessionSettings); 
			}

			// get generated keys 
			
			ResultSet rs = stmt.getGeneratedKeys();
			// The generated keys must contain one row; without it the caller would get an object
			// without an id.
			if (!rs.next()) 
			{
				throw new JdbcGeneratedKeysException("unable to get generated resource keys; resource=" + sessionSettings); 
			}			
			
			// setup return result 
			
			sessionSettings.id = rs.getInt("id");
			sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime() ;
			
			// return result 
			
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + sessionSettings); 
			}			
			
			return sessionSettings; 
		}
		catch (SQLException e) 
		{
			// conn may still be null here if getConnection itself threw.
			rollback(conn);
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	} 
	
	/**
	 * Returns null when no row has the object's id; on success returns the same object with a
	 * refreshed lastUpdateDate.
	 */
	public SessionSettings update(SessionSettings sessionSettings) throws JdbcUpdateException, JdbcParameterException, JdbcGeneratedKeysException, SQLException
	{
		final String methodName = "update"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "sessionEntry=" + sessionSettings); 
			}
			
			// check for invalid parameters 
			
			if (sessionSettings == null ||
				sessionSettings.getNamespace() == null || 
				sessionSettings.getUid() == null)
			{
				throw new JdbcParameterException();
			}
			
			// get connection 
				
			conn = iocdbDataSource.getConnection();  			
			// Autocommit is switched off so the update and the later commit(conn) form one
			// transaction, which the catch rolls back on SQLException.
			conn.setAutoCommit(false); 
			// Only lastUpdateDate is requested back, since the id is already known and is used in
			// the where clause.
			PreparedStatement stmt = conn.prepareStatement(SQL_UPDATE, new String[] {"lastUpdateDate"} ); 			

			// prepare sql statement 
			
			stmt.setString(1, sessionSettings.getUid()); 
			stmt.setString(2, sessionSettings.getNamespace());
			if (sessionSettings.getSettings() == null) stmt.setNull(3, Types.VARCHAR);
			else stmt.setString(3, sessionSettings.settingsToString());						
			// id is unboxed here, so the object must already carry a non-null id, usually from an
			// earlier insert or get.
			stmt.setInt(4, sessionSettings.id); 
						
			// execute sql query  
			
			int count = stmt.executeUpdate(); 
		
			// process results  
			
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "count=" + count); 
			}
			// Zero rows can mean the id does not exist or that the row was not changed; get(int)
			// runs on a separate connection to tell the two apart.
			if (count == 0) 
			{
				// if session entry id was not found, return null
				SessionSettings tSession = get(sessionSettings.id.intValue()); 
				// A missing row gives null to the caller; an existing row that was not updated
				// gives JdbcUpdateException.
				if (tSession == null) return null;
				// otherwise, throw an exception
				throw new JdbcUpdateException("unable to update session entry; sessionEntry=" + sessionSettings); 
			}

			// get generated keys 
			
			ResultSet rs = stmt.getGeneratedKeys();
			// The new lastUpdateDate must be readable before the commit happens.
			if (!rs.next()) 
			{
				throw new JdbcGeneratedKeysException("unable to get generated session keys; sessionEntry=" + sessionSettings); 
			}			
			
			// setup return result 
			
			sessionSettings.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime() ;
		
			// commit update 
			
			commit(conn); 

			// return result
				
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + sessionSettings); 
			}			
			// Reached only after commit(conn) has run, so the returned timestamp belongs to a
			// committed row.
			return sessionSettings; 
		}
		catch (SQLException e) 
		{
			rollback(conn); 
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Returns the number of rows removed: 1 when the id existed and 0 when it did not, with no
	 * exception for a missing id.
	 */
	public int delete(int id) throws SQLException
	{
		final String methodName = "delete"; 
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Connection conn = null; 
		try 
		{		
			logger.traceEntry(this, methodName);  			

			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "id=" + id); 
			}
			
			// get connection 
				
			conn = iocdbDataSource.getConnection();  			
			PreparedStatement stmt = conn.prepareStatement(SQL_DELETE);  			
			
			// prepare and execute sql statement 

			stmt.setInt(1, id); 
			int count = stmt.executeUpdate(); 
			
			// return number of rows deleted 
			
			if (isTraceEnabled) 
			{
				logger.trace(this, methodName, "result=" + count); 
			}
			return count; 
		}
		catch (SQLException e) 
		{
			// Same rollback and rethrow pattern as insert and update, applied after a failed
			// delete.
			rollback(conn); 
			throw e ; 
		}
		finally 
		{
			if (conn != null) 
			{
				try { conn.close(); } catch (Exception e) {} 
			}
			logger.traceExit(this, methodName);
		}
	}
}

package com.ibm.cf.dao.utils;

import com.ibm.cf.CFReason;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Database connection management class for all database actions for
 * the import of data into the Cloudant Flex database.</p>
 * 
 * This class is responsible for:
 * <ul>
 * <li>
 * Supplying all connections.
 * </li>
 * </ul>
 */
public class DBImportManager extends DBManagerBase{
  
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ACME\n\n" +
      "PID 5725-P56\n\n" +
      "(C) Copyright ACME Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "ACME Corp.\n\n";

  private static final String CLS = DBImportManager.class.getName();
  /**
   * Message keys logged through this logger are resolved from the named resource bundle.
   */
  private static final Logger _logger = Logger.getLogger(
      DBImportManager.class.getPackage().getName(),
      "com.ibm.cf.resources.Messages");
 
  /**
   *  Get a handle to the DataSource for given jdbcName
   * 
   * @param jdbcName
   * 	Name of the JDBC DataSource for which retrieve the Connection
   * @return
   * 	A DataSource object
   * @throws DAOException
   * 	A DAOException is thrown if the datasource cannot be found
   */
	private static DataSource getDataSource( String jdbcName) throws DAOException {

		final String methodName = "getDataSource";
	    _logger.entering(CLS, "getDataSource");
		DataSource _dataSource = null;

		try {
			InitialContext ic = new InitialContext();
			// Any failure here, including a bound object that is not a DataSource, is logged and
			// rethrown as FAILED_TO_GET_DATASOURCE naming the jdbcName.
			_dataSource = (DataSource) ic.lookup(jdbcName);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, "getDataSource");
			throw new DAOException(CFReason.FAILED_TO_GET_DATASOURCE, new Object[] { jdbcName });
		}
		_logger.exiting(CLS, "getDataSource", _dataSource);
		return _dataSource;
	}

	/**
	 * Get a connection for a specified dataSource
	 * 
	 * @param jdbcName
	 * 	Name of the JDBC DataSource for which retrieve the Connection
	 * @return
	 * 	A connection to the specified JDBC data source
	 * 
	 * @throws SQLException
	 * 	A SQL exception will be thrown if the data source fails to supply a connection
	 * @throws DAOException
	 * 	A DAO exception is thrown if the data source or a connection can't be obtained
	 */
	
	public static Connection getConnection(String jdbcName) throws SQLException, DAOException {

		final String methodName = "getConnection";
	    _logger.entering(CLS, "getConnection", jdbcName);
		Connection cRet = null;
		DataSource ds = getDataSource( jdbcName);
		// The lookup can succeed yet yield null. That case is reported as a connection failure
		// rather than a lookup failure.
		if (ds == null) {
			_logger.fine("Failure getting DataSource to jdbc datasource (" + jdbcName + ")");
			throw new DAOException(CFReason.FAILED_TO_OBTAIN_CONNECTION, new Object[] {jdbcName});
		}
		
		// A SQLException from the pool reaches the caller as is and is not wrapped in a
		// DAOException.
		cRet = ds.getConnection();
		
		if (cRet == null) {
			_logger.fine("Failure getting connection to jdbc datasource (" + jdbcName + ")");
			throw new DAOException(CFReason.FAILED_TO_OBTAIN_CONNECTION, new Object[] {jdbcName});
		}
		// The check skips building the message string unless FINEST is enabled.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("Created new connection from datasource=" + jdbcName);
		}
		
		_logger.exiting(CLS, "getConnection", cRet);
		// The caller owns this connection and must hand it back through returnConnection.
		return cRet;
	}
		
	
	/**
	 * Return a connection that was obtained / borrowed earlier
	 * 
	 * @param conn
	 * 	A connection to the database whose was obtained earlier 
	 */
		public static void returnConnection(Connection conn) {
			final String methodName = "returnConnection";
		    _logger.entering(CLS, "returnConnection", conn);
	      // The connection must not be null, since the NullPointerException from isClosed is not
	      // caught here.
	      try
	      {
	        // An already closed connection is only logged, not closed again. A SQLException from
	        // either call is logged and swallowed, so this method never throws it.
	        if (conn.isClosed())
	        {
	        	CFReason.DB_CONN_CLOSED.log(_logger, CLS, "returnConnection");
	        }else {
	        	conn.close();
	        }
	           
	      }catch (SQLException e)
	      {
	    	  CFReason.DB_CONN_CLOSED.log(_logger, CLS, "returnConnection");
	      }
	    _logger.exiting(CLS, "returnConnection");	    
	    }

	
	
}

package com.ibm.cf.dao.utils;

import com.ibm.cf.CFReason;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Database connection management class for all database actions for
 * the Cloudant Flex REST services.
 * </p>
 * This class is responsible for:
 * <ul>
 * <li>
 * Supplying all connections.
 * </li>
 * <li>
 * Returning connections and keeping a count of connections in use.
 * </li>
 * </ul>   
 */
public class DBManager extends DBManagerBase {
  
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ACME\n\n" +
      "PID 5725-P56\n\n" +
      "(C) Copyright ACME Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "ACME Corp.\n\n";

  private static final String CLS = DBManager.class.getName();
  private static final Logger _logger = Logger.getLogger(
      DBManager.class.getPackage().getName(),
      "com.ibm.cf.resources.Messages");

  private static int _connCount = 0;
  private static DataSource _dataSource = null;
  
  /**
   * Count of connections requested that have not yet been ruturned to the
   * connection pool.
   * 
   * @return
   * Count of connections in use.
   */
  public static int getConnectionCount() {
    return _connCount;
  }
 
  /**
   * This method will locate the DataSource for this application on first
   * use, cache it and return it.
   * 
   * @return a ValidDataSource
   * 
   * @throws DAOException
   */
  private static synchronized DataSource getDataSource() throws DAOException {
    
    final String METHOD_NAME = "getDataSource";
    _logger.entering(CLS, METHOD_NAME);
    if (_dataSource == null) {
  
      try {
        InitialContext ic = new InitialContext();
        _dataSource = (DataSource)ic.lookup("jdbc/cfdb");
      } catch (Exception e) {
        CFReason.UNKNOWN_ERROR.log(new Object[] {
            e.getLocalizedMessage()
            }, _logger, CLS, METHOD_NAME);
        throw new DAOException(CFReason.UNKNOWN_ERROR);
      } 
    }
  
    _logger.exiting(CLS, METHOD_NAME, _dataSource);
    return _dataSource;
  }

  public static Connection getConnection() throws SQLException, DAOException {
    
    final String METHOD_NAME = "getConnection";
    _logger.entering(CLS, METHOD_NAME);
    
    Connection conn = getDataSource().getConnection();
    _connCount++;
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.finest("Connection counter increased to " +
          Long.toString(_connCount));
    }
  
    _logger.exiting(CLS, METHOD_NAME, conn);
    return conn;
  }
   
  /**
   * A connection of the DataSource bound at the given JNDI name (for example
   * the batch DataSource java:comp/env/jdbc/cfdbbatch), counted like those of
   * getConnection().
   */
  public static Connection getConnection(String jndiName)
      throws SQLException, DAOException {

    final String METHOD_NAME = "getConnection";
    _logger.entering(CLS, METHOD_NAME, jndiName);

    DataSource ds = null;
    try {
      ds = (DataSource) new InitialContext().lookup(jndiName);
    } catch (NamingException e) {
      CFReason.FAILED_TO_GET_DATASOURCE.log(new Object[] { jndiName }, e,
          _logger, CLS, METHOD_NAME);
      throw new DAOException(CFReason.FAILED_TO_GET_DATASOURCE, jndiName);
    }
    Connection conn = ds.getConnection();
    _connCount++;

    _logger.exiting(CLS, METHOD_NAME, conn);
    return conn;
  }

  public static void returnConnection(Connection conn) {

    final String METHOD_NAME = "returnConnection";
    _logger.entering(CLS, METHOD_NAME, conn);

    if (conn != null) {
      try {
        if (conn.isClosed()) {
          CFReason.DB_CONN_CLOSED.log(_logger, CLS, METHOD_NAME);
        } else {
          conn.close();
          _connCount--;
          if (_logger.isLoggable(Level.FINEST)) {
            _logger.finest("Connection counter decreased to " +
                Long.toString(_connCount));
          }
        }
      } catch (SQLException e) {
        CFReason.DB_CONN_CLOSED.log(_logger, CLS, METHOD_NAME);
        _logger.logp(Level.WARNING, CLS, METHOD_NAME,
            "Unexpected exception while attempting to close a connection ", e);
      }
    }

    _logger.exiting(CLS, METHOD_NAME);
  }
}

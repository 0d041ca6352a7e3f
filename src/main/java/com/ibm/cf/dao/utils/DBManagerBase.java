/*
 * Provides static helpers shared by the connection managers and the DAOs, which call them through
 * DBManager. Reads of nullable columns pair each ResultSet getter with wasNull(), and binds of
 * nullable values call setNull with a matching java.sql.Types code when the value is null. The
 * close helpers swallow errors so several resources can be released in one finally block.
 * commitOrRollback ends a unit of work and turns driver failures into DAOException; on failure it
 * returns the connection itself through DBManager. The only state is the logger and class name
 * used in log records.
 */
package com.ibm.cf.dao.utils;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for database connection management for all database actions for
 * the Cloudant Flex REST services.
 * </p>
 * This class is responsible for:
 * <ul>
 * <li>
 * Reading nullable values from ResultSets and binding them to PreparedStatements.
 * </li>
 * <li>
 * Checking input and output of SQL operations and performing logging.
 * </li>
 * <li>
 * Support commitOrRollback transaction.
 * </li>
 * </ul>   
 */
public abstract class DBManagerBase {
  
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ACME\n\n" +
      "PID 5725-P56\n\n" +
      "(C) Copyright ACME Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "ACME Corp.\n\n";

  private static final String CLS = DBManagerBase.class.getName();
  /**
   * The logger resolves its message keys from the com.ibm.cf.resources.Messages bundle.
   */
  private static final Logger _logger = Logger.getLogger(
      DBManagerBase.class.getPackage().getName(),
      "com.ibm.cf.resources.Messages");

  /**
   * Precondition check for code that manages its own transaction: it throws
   * AUTOCOMMIT_MUST_BE_DISABLED when the connection still auto-commits, and logs that exception at
   * SEVERE first.
   */
  public static void checkAutoCommitDisabled(Connection conn)
      throws DAOException {
    final String METHOD_NAME = "checkAutoCommitDisabled";
    try {
      if (conn.getAutoCommit()) {
        DAOException f = new DAOException(CFReason.AUTOCOMMIT_MUST_BE_DISABLED);
        _logger.logp(Level.SEVERE, CLS, METHOD_NAME,
            f.getLocalizedMessage(), f);
        throw f;
      }
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, METHOD_NAME, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
  }

  /**
   * Close the resultset without throwing an exception if it can be helped.
   * 
   * @param rs 
   */
  public static void close(ResultSet rs) {
    // A null or already closed ResultSet is skipped. A failure is logged at FINE and swallowed, so
    // a caller's later cleanup steps still run.
    try {
      if ((rs != null) && (!rs.isClosed())) {
        rs.close();
      }
    } catch (SQLException e) {
      _logger.fine("Exception when trying to close ResultSet." +
        e.getLocalizedMessage());
    }
  }

  public static void close(Statement statement) {
    try {
      if ((statement != null) && (!statement.isClosed())) {
        statement.close();
      }
    } catch (SQLException e) {
      _logger.fine("Exception when trying to close Statement." +
        e.getLocalizedMessage());
    }
  }
  
  public static void close(Clob clob) {
    if (clob != null) {
      try {
        // Releases the Clob's resources. The exception is ignored because this is cleanup with no
        // further recovery.
        clob.free();
      } catch (SQLException e) {
        // ignore, not much we can do at this point
      }
    }
  }
  

  public static Long getLong(ResultSet rs, int pos) throws SQLException {
    // For SQL NULL, getLong returns 0, so wasNull() must be checked straight after this read and
    // before any other get on the same ResultSet. A NULL column yields null, while a stored 0
    // yields 0L. The other getters here follow the same pattern.
    final long val = rs.getLong(pos);
    return ((rs.wasNull()) ? null : Long.valueOf(val));
  }
  
  public static Long getLong(ResultSet rs, String col) throws SQLException {
    final long val = rs.getLong(col);
    return ((rs.wasNull()) ? null : Long.valueOf(val));
  }
  
  public static Integer getInt(ResultSet rs, int pos) throws SQLException {
    final int val = rs.getInt(pos);
    return ((rs.wasNull()) ? null : Integer.valueOf(val));
  }
    
  public static Integer getInt(ResultSet rs, String col) throws SQLException {
    final int val = rs.getInt(col);
    return ((rs.wasNull()) ? null : Integer.valueOf(val));
  }
  
  public static String getString(ResultSet rs, int pos) throws SQLException {
    final String val = rs.getString(pos);
    return ((rs.wasNull()) ? null : val);
  }
  
  public static String getString(ResultSet rs, String col) throws SQLException {
    final String val = rs.getString(col);
    return ((rs.wasNull()) ? null : val);
  }
  
  public static Boolean getBoolean(ResultSet rs, int pos) throws SQLException {
    // getBoolean returns false for SQL NULL, and the result is autoboxed before wasNull() decides
    // between it and null.
    final Boolean val = rs.getBoolean(pos);
    return ((rs.wasNull()) ? null : val);
  }
  
  public static Boolean getBoolean(ResultSet rs, String col)
      throws SQLException {
    final Boolean val = rs.getBoolean(col);
    return ((rs.wasNull()) ? null : val);
  }
  
  public static Double getDouble(ResultSet rs, int pos) throws SQLException {
    final Double val = rs.getDouble(pos);
    return ((rs.wasNull()) ? null : val);
  }
  
  public static Double getDouble(ResultSet rs, String col) throws SQLException {
    final Double val = rs.getDouble(col);
    return ((rs.wasNull()) ? null : val);
  }

  public static BigDecimal getBigDecimal(ResultSet rs, int pos)
      throws SQLException {
    final BigDecimal val = rs.getBigDecimal(pos);
    return ((rs.wasNull()) ? null : val);
  }

  public static BigDecimal getBigDecimal(ResultSet rs, String col)
      throws SQLException {
    final BigDecimal val = rs.getBigDecimal(col);
    return ((rs.wasNull()) ? null : val);
  }

  public static Float getFloat(ResultSet rs, int pos) throws SQLException {
    final Float val = rs.getFloat(pos);
    return ((rs.wasNull()) ? null : val);
  }

  /**
   * Raises DAOAuthorizationException when the statement failed because the
   * server's database user lacks the privilege for it (SQLSTATE 42501, SQLCODE
   * -551 or -552); returns otherwise, so the caller raises its own error.
   */
  public static void checkAccessFailure(SQLException e)
      throws DAOAuthorizationException {
    // Any one test is enough: SQLSTATE 42501 with any error code, or code -551 or -552 with any
    // state. The literal is on the left of equals, so a null SQLState is just a mismatch.
    if ("42501".equals(e.getSQLState()) || e.getErrorCode() == -551
        || e.getErrorCode() == -552) {
      throw new DAOAuthorizationException(CFReason.WRITE_AUTHORIZATION_FAILURE);
    }
  }

  public static BigDecimal getBigDecimal(ResultSet rs, int pos, int scale)
      throws SQLException {
    final BigDecimal val = rs.getBigDecimal(pos);
    // The null check comes before setScale, which would fail on a null value. With HALF_UP and
    // scale 2, 2.345 becomes 2.35 and 2.344 becomes 2.34.
    return ((rs.wasNull()) ? null :
        val.setScale(scale, RoundingMode.HALF_UP));
  }

  public static Date getDate(ResultSet rs, int pos) throws SQLException {
    java.sql.Date val = rs.getDate(pos);
    // Copies the milliseconds into a plain java.util.Date, so callers get a Date rather than the
    // java.sql subtype.
    return ((rs.wasNull()) ? null : new Date(val.getTime()));
  }

  public static Timestamp getTimestamp(ResultSet rs, int pos)
      throws SQLException {
    final Timestamp val = rs.getTimestamp(pos);
    return ((rs.wasNull()) ? null : val);
  }

  public static Timestamp getTimestamp(ResultSet rs, String col)
      throws SQLException {
    final Timestamp val = rs.getTimestamp(col);
    return ((rs.wasNull()) ? null : val);
  }
  
  /**
   * Reads the column exactly as getTimestamp does, by position or by name.
   */
  public static Timestamp getGeneratedTimestamp(ResultSet rs, int pos)
      throws SQLException {
    final Timestamp val = rs.getTimestamp(pos);
    return ((rs.wasNull()) ? null : val);
  }

  public static Timestamp getGeneratedTimestamp(ResultSet rs, String col)
      throws SQLException {
    final Timestamp val = rs.getTimestamp(col);
    return ((rs.wasNull()) ? null : val);
  }

  public static void setString(PreparedStatement ps, int pos, String value)
      throws SQLException {
    // A null value is bound with setNull and VARCHAR, because setNull needs a declared SQL type. A
    // non-null value is bound as is. The other nullable setters follow this pattern with their own
    // type code.
    if (value == null) {
      ps.setNull(pos, Types.VARCHAR);
    } else {
      ps.setString(pos, value);
    }
  }
  
  public static void setDouble(PreparedStatement ps, int pos, Double value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.DOUBLE);
    } else {
      ps.setDouble(pos, value);
    }
  }
  
  public static void setReal(PreparedStatement ps, int pos, Float value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.REAL);
    } else {
      ps.setFloat(pos, value);
    }
  }
  
  /**
   * The primitive float form cannot be null, so it binds directly. Java picks this overload or the
   * Float one at compile time from the argument's declared type.
   */
  public static void setReal(PreparedStatement ps, int pos, float value)
      throws SQLException {
      ps.setFloat(pos, value);
  }
  
  public static void setLong(PreparedStatement ps, int pos, Long value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.BIGINT);
    } else {
      ps.setLong(pos, value);
    }
  }
  
  public static void setBoolean(PreparedStatement ps, int pos, Boolean value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.BOOLEAN);
    } else {
      ps.setBoolean(pos, value);
    }
  }
  
  public static void setInt(PreparedStatement ps, int pos, Integer value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.INTEGER);
    } else {
      ps.setInt(pos, value);
    }
  }
  
  public static void setDate(PreparedStatement ps, int pos, Date value)
      throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.DATE);
    } else {
      // Converts to java.sql.Date through the millisecond value, which setDate requires.
      ps.setDate(pos, new java.sql.Date(value.getTime()));
    }
  }

  public static void setTimestamp(PreparedStatement ps, int pos,
      Timestamp value) throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.TIMESTAMP);
    } else {
      ps.setTimestamp(pos, value);
    }
  }

  public static void setTimestamp(PreparedStatement ps, int pos,
      Calendar value) throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.TIMESTAMP);
    } else {
      // Builds the Timestamp from the Calendar's instant in milliseconds. The Calendar's zone is
      // not passed to the driver.
      ps.setTimestamp(pos, new Timestamp(value.getTimeInMillis()));
    }
  }

  public static void setBigDecimal(PreparedStatement ps, int pos,
      BigDecimal value) throws SQLException {
    if (value == null) {
      ps.setNull(pos, Types.DECIMAL);
    } else {
      ps.setBigDecimal(pos, value);
    }
  }

  /**
   * Commit or rollback the current unit of work on the connection.
   * 
   * SQLException during an invocation of Connection.commit() or
   * Connection.rollback() will be logged with ErrorCode and SQLSTATE
   * and result in a DAOException of DB_COMMIT_FAILED or DB_ROLLBACK_FAILED.
   * <p>
   * On such a failure the connection is returned and the DAOException is
   * wrapped in a DAOException of type DATABASE_ERROR, which is thrown with
   * the underlying cause.
   * 
   * @param conn   Connection to Commit or Rollback
   * @param commit Whether to Commit or Rollback the transaction. If true then
   *               Commit operation.
   * 
   * @throws DAOException
   */
  public static void commitOrRollback(Connection conn, boolean commit) 
      throws DAOException {
    final String METHOD = "commitOrRollback";
    // A null connection makes the call a no-op, so callers may pass a connection that was never
    // obtained.
    if (conn != null) {
      try {
        if (commit) {
          try {
            conn.commit();
          } catch (SQLException sqlException) {
            // The error code and SQLSTATE go both into the logged message and into the thrown
            // exception, so the log and the exception carry the same values.
            Object[] args = new Object[] {
                sqlException.getErrorCode(),
                sqlException.getSQLState()
            };
              
            // The level comes from the reason itself, through CFReason.getReasonLogLevel.
            _logger.logp(CFReason.getReasonLogLevel(CFReason.DB_COMMIT_FAILED), 
                CLS,
                METHOD, 
                CFReason.DB_COMMIT_FAILED.getLocalizedMessage(
                    Locale.getDefault(), 
                    args), 
                sqlException);
            
            throw new DAOException(CFReason.DB_COMMIT_FAILED, args);
          }
        } else {
          try {
            conn.rollback();
          } catch (SQLException sqlException) {
            
            Object[] args = new Object[] {
                sqlException.getErrorCode(),
                sqlException.getSQLState()
            };
              
            _logger.logp(CFReason.getReasonLogLevel(CFReason.DB_ROLLBACK_FAILED), 
                CLS,
                METHOD, 
                CFReason.DB_ROLLBACK_FAILED.getLocalizedMessage(
                    Locale.getDefault(), 
                    args), 
                sqlException);
            
            throw new DAOException(CFReason.DB_ROLLBACK_FAILED, args);
          }
        }
      } catch(DAOException e) {
        // DAOHandler.run calls returnConnection in its finally block only after this method
        // returns, so that call is skipped when this method throws. The connection is therefore
        // returned here, which also lowers DBManager's in-use count.
        DBManager.returnConnection(conn);
        // The outer exception uses DATABASE_ERROR with the inner exception's message as its
        // argument, and keeps the inner exception as its cause, so the commit or rollback error
        // code and SQLSTATE stay reachable.
        DAOException throwing = new DAOException(
            CFReason.DATABASE_ERROR,
            new Object[] {e.getLocalizedMessage()});
        throwing.initCause(e);
        throw throwing;
      }
    }
  }
  
}

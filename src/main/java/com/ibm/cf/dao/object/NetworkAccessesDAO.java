/*
 * Moves network access records for one object between CFFACT.NETWORK_ACCESS and NetworkAccess
 * objects grouped in a NetworkAccesses container. getAll reads them, insert adds a set, and
 * replace clears the object's rows before inserting a new set; delete is reachable only through
 * replace. Timestamps cross the boundary as ISO-format strings, converted to Timestamp on write
 * and back to strings on read. Writes share the caller's connection and require auto-commit to be
 * off, leaving the commit decision to the caller. Errors are logged and then mapped to
 * DAOException for database faults and DAOInputException for problems traced to the supplied data.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.object.pojo.NetworkAccess;
import com.ibm.cf.dao.object.pojo.NetworkAccesses;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkAccessesDAO {

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
          + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
          + "IBM Corp.\n\n";
  private final static String CLS = NetworkAccessesDAO.class.getName();
  private final static String PKG = NetworkAccessesDAO.class.getPackage().getName();
  private final static Logger _logger = Logger.getLogger(PKG);
  private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_NETWORK_ACCESS";

  /**
   * Returns all access rows for objectId, or null when there are none. Only the statement and
   * result set opened here are closed here; the connection stays open for the caller.
   */
  public static NetworkAccesses getAll(Connection conn, long objectId) throws DAOException {
    String methodName = "getAll";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, Long.valueOf(objectId)});
    }
    NetworkAccesses result = null;
    result = new NetworkAccesses();
    PreparedStatement st = null;
    ResultSet rs = null;
    String query = null;
    try {
      query =
          "SELECT NETWORK_ACCESS_ID, IP_CLASS, IP_ADDRESS, IP_TIME_ZONE_OFFSET, CLIENT_TIME_ZONE_OFFSET, COUNTER, FIRST_ACCESS, LAST_ACCESS, LAST_CHANGE, ISP_NAME, "
              + "ORGANIZATION, X_FORWARDED_FOR,"
              + "BROWSER, BROWSER_VERSION, USER_AGENT, "
              + "APPLICATION, BUSINESS, TIMESTAMP "
              + "FROM CFFACT.NETWORK_ACCESS WHERE OBJECT_ID = ?";

      _logger.fine(query);
      st = conn.prepareStatement(query);
      st.setLong(1, objectId);
      rs = st.executeQuery();
      while (rs.next()) {
        NetworkAccess na = new NetworkAccess();
        // Reads are positional and match the SELECT list: 1 is NETWORK_ACCESS_ID, 2 is IP_CLASS,
        // and so on through 18 for TIMESTAMP. Reordering either side without the other silently
        // puts values in the wrong fields.
        int pos = 1;

        na.setId(DBManager.getLong(rs, pos++));
        na.setIpClass(DBManager.getString(rs, pos++));
        na.setIpAddress(DBManager.getString(rs, pos++));
        na.setIpTimeZoneOffset(DBManager.getInt(rs, pos++));
        na.setClientTimeZoneOffset(DBManager.getInt(rs, pos++));
        na.setCounter(DBManager.getInt(rs, pos++));
        // FIRST_ACCESS, LAST_ACCESS and LAST_CHANGE are turned into ISO strings, the form that
        // insert parses back.
        na.setFirstAccess(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        na.setLastAccess(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        na.setLastChange(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        na.setIspName(DBManager.getString(rs, pos++));
        na.setOrganization(DBManager.getString(rs, pos++));
        na.setXForwardedFor(DBManager.getString(rs, pos++));
        na.setBrowser(DBManager.getString(rs, pos++));
        na.setBrowserVersion(DBManager.getString(rs, pos++));
        na.setUserAgent(DBManager.getString(rs, pos++));
        na.setApplication(DBManager.getString(rs, pos++));
        na.setBusiness(DBManager.getString(rs, pos++));
        na.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));

        result.addNetworkAccess(na);
      }
      // No rows for this object: report null rather than an empty container
      if ((result.getNetworkAccess() == null) || (result.getNetworkAccess().size() == 0)) {
        result = null;
      }
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
      DBManager.close(rs);
      DBManager.close(st);
    }
    _logger.exiting(CLS, methodName, result);
    return result;
  }

  /**
   * Takes a connection from DBManager for a one-off read and returns it in finally. Only a failure
   * to obtain the connection is caught here, since the inner getAll reports its own SQL errors as
   * DAOException.
   */
  public static NetworkAccesses getAll(long id) throws DAOException {
    String methodName = "getAll";
    Connection conn = null;
    try {
      conn = DBManager.getConnection();
      return getAll(conn, id);
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
      DBManager.returnConnection(conn);
    }
  }

  public static void insert(
      Connection conn, ULocale locale, NetworkAccesses nas, Long objectId)
      throws DAOException, DAOInputException {
    String methodName = "insert";

    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, locale, nas, objectId});
    }

    // Nothing happens for a null or empty container; the auto-commit check is reached only when
    // there is at least one element.
    if ((nas != null) && (nas.getNetworkAccess() != null) && (nas.getNetworkAccess().size() > 0)) {
      DBManager.checkAutoCommitDisabled(conn);
      String sql = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        // NETWORK_ACCESS_ID and TIMESTAMP are not inserted; the 17 placeholders line up with
        // OBJECT_ID plus 16 bound fields.
        sql =
            "insert into CFFACT.NETWORK_ACCESS("
                + "OBJECT_ID, IP_CLASS, IP_ADDRESS, IP_TIME_ZONE_OFFSET, CLIENT_TIME_ZONE_OFFSET, "
                + "COUNTER, FIRST_ACCESS, LAST_ACCESS, LAST_CHANGE, ISP_NAME, "
                + "ORGANIZATION, X_FORWARDED_FOR, BROWSER, "
                + "BROWSER_VERSION, USER_AGENT, APPLICATION, "
                + "BUSINESS "
                + ") VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        _logger.fine(sql);
        ps = conn.prepareStatement(sql);

        // The single prepared statement is reused for each non-null element, with one
        // executeUpdate per row. An exception stops the loop, and rows written before it remain in
        // the caller's transaction.
        for (NetworkAccess na : nas.getNetworkAccess()) {
          if (na == null) {
            continue;
          }
          int pos = 1;
          DBManager.setLong(ps, pos++, objectId);
          DBManager.setString(ps, pos++, na.getIpClass());
          DBManager.setString(ps, pos++, na.getIpAddress());
          DBManager.setInt(ps, pos++, na.getIpTimeZoneOffset());
          DBManager.setInt(ps, pos++, na.getClientTimeZoneOffset());
          DBManager.setInt(ps, pos++, na.getCounter());
          // Each ISO string is parsed back into a Timestamp; the field name is passed to the
          // conversion along with the value.
          DBManager.setTimestamp(
              ps, pos++, StringUtils.convertFromISOFormat("firstAccess", na.getFirstAccess()));
          DBManager.setTimestamp(
              ps, pos++, StringUtils.convertFromISOFormat("lastAccess", na.getLastAccess()));
          DBManager.setTimestamp(
              ps, pos++, StringUtils.convertFromISOFormat("lastChange", na.getLastChange()));
          DBManager.setString(ps, pos++, na.getIspName());
          DBManager.setString(ps, pos++, na.getOrganization());
          DBManager.setString(ps, pos++, na.getXForwardedFor());
          DBManager.setString(ps, pos++, na.getBrowser());
          DBManager.setString(ps, pos++, na.getBrowserVersion());
          DBManager.setString(ps, pos++, na.getUserAgent());
          DBManager.setString(ps, pos++, na.getApplication());
          DBManager.setString(ps, pos++, na.getBusiness());
          ps.executeUpdate();
        }
      } catch (CFException e) {
        throw new DAOInputException(e.getReasonCode(), e.getArgs());
      } catch (SQLIntegrityConstraintViolationException e) {
        // A constraint violation becomes an input error that names the object type, localized
        // through the caller's locale.
        Utils.logException(_logger, CLS, methodName, sql, e);
        throw new DAOInputException(
            CFReason.DATABASE_CONSTRAINT_VIOLATION,
            new Object[] {G11NUtils.getMessage(locale, "OBJECT_TYPE_NETWORK_ACCESS")});
      } catch (SQLDataException e) {
        // Any SQLDataException is reported as an input error under the input-too-large reason.
        Utils.logException(_logger, CLS, methodName, sql, e);
        throw new DAOInputException(
            CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
            new Object[] {G11NUtils.getMessage(locale, "OBJECT_TYPE_NETWORK_ACCESS")});
      } catch (SQLException e) {
        // Remaining SQL errors are logged without the statement text and reported as a generic
        // database error.
        Utils.logException(_logger, CLS, methodName, null, e);
        throw new DAOException(CFReason.DATABASE_ERROR);
      } finally {
        DBManager.close(rs);
        DBManager.close(ps);
      }
    }
    _logger.exiting(CLS, methodName);
  }

  /**
   * Deletes all rows of objectId in one statement; zero matches is fine. Auto-commit must be off
   * so the removal can still be rolled back.
   */
  private static void delete(Connection conn, Long objectId)
      throws DAOInputException, DAOException {
    String methodName = "delete";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, objectId});
    }
    DBManager.checkAutoCommitDisabled(conn);

    PreparedStatement ps = null;
    String query = "DELETE FROM CFFACT.NETWORK_ACCESS where OBJECT_ID = ?";
    _logger.fine(query);
    try {
      ps = conn.prepareStatement(query);
      DBManager.setLong(ps, 1, objectId);
      ps.executeUpdate();
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
      DBManager.close(ps);
    }
    _logger.exiting(CLS, methodName);
  }

  /**
   * Replaces the object's access records with nas by deleting first and inserting second, so a
   * null or empty nas just clears them. The auto-commit check runs before the delete, so nothing
   * is removed on a connection that would commit it immediately.
   */
  public static void replace(
      Connection conn, ULocale locale, NetworkAccesses nas, Long objectId)
      throws DAOInputException, DAOException {
    String methodName = "replace";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, locale, nas, objectId});
    }
    DBManager.checkAutoCommitDisabled(conn);
    delete(conn, objectId);
    insert(conn, locale, nas, objectId);
  }
}

/*
 * Reads, inserts and replaces the digital fingerprint rows of one object in
 * CFFACT.DIGITAL_FINGERPRINT, mapping each row to and from a DigitalFingerprint held in a
 * DigitalFingerprints container. A read can run on the caller's connection or on one borrowed from
 * DBManager and handed back afterwards. Writes run on the caller's connection and check that
 * auto-commit is disabled, so commit or rollback stays with the caller. replace deletes every row
 * for the object and then inserts the given set. SQL failures are logged and turned into
 * DAOException, or into DAOInputException for constraint and data errors on insert.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.object.pojo.DigitalFingerprint;
import com.ibm.cf.dao.object.pojo.DigitalFingerprints;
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

public class DigitalFingerprintsDAO {

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
          + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
          + "IBM Corp.\n\n";
  private final static String CLS = DigitalFingerprintsDAO.class.getName();
  private final static String PKG = DigitalFingerprintsDAO.class.getPackage().getName();
  private final static Logger _logger = Logger.getLogger(PKG);
  private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_DIGITAL_FINGERPRINT";

  /**
   * Loads every fingerprint row whose OBJECT_ID matches and returns null when none exist, so
   * callers must test for null instead of an empty list. The caller owns the connection; only the
   * statement and result set are closed here, in finally, whether or not the query fails.
   */
  public static DigitalFingerprints getAll(Connection conn, long objectId) throws DAOException {
    String methodName = "getAll";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, Long.valueOf(objectId)});
    }
    DigitalFingerprints result = null;
    result = new DigitalFingerprints();
    PreparedStatement st = null;
    ResultSet rs = null;
    String query = null;
    try {
      query =
          "SELECT DIGITAL_FINGERPRINT_ID, SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_DPI, SCREEN_TOUCH, CLIENT_LANGUAGE, ACCEPT_ENCODING, ACCEPT_LANGUAGE, ACCEPT_CHARSET, ACTIVEX_ENABLED, JS_ENABLED, PLATFORM,"
              + "OS, CPU, PRIMARY_MAC, TIMESTAMP FROM CFFACT.DIGITAL_FINGERPRINT WHERE OBJECT_ID = ?";
      _logger.fine(query);
      st = conn.prepareStatement(query);
      st.setLong(1, objectId);
      rs = st.executeQuery();
      while (rs.next()) {
        DigitalFingerprint fp = new DigitalFingerprint();
        // Column positions follow the SELECT list one by one: pos 1 is DIGITAL_FINGERPRINT_ID, 2
        // is SCREEN_WIDTH, and so on up to 16 for TIMESTAMP. A column added to the query must be
        // read here at the same place.
        int pos = 1;
        fp.setId(DBManager.getLong(rs, pos++));
        fp.setScreenWidth(DBManager.getInt(rs, pos++));
        fp.setScreenHeight(DBManager.getInt(rs, pos++));
        fp.setScreenDPI(DBManager.getInt(rs, pos++));
        fp.setScreenTouch(DBManager.getBoolean(rs, pos++));
        fp.setClientLanguage(DBManager.getString(rs, pos++));
        fp.setAcceptEncoding(DBManager.getString(rs, pos++));
        fp.setAcceptLanguage(DBManager.getString(rs, pos++));
        fp.setAcceptCharset(DBManager.getString(rs, pos++));
        fp.setActiveXEnabled(DBManager.getBoolean(rs, pos++));
        fp.setJSEnabled(DBManager.getBoolean(rs, pos++));
        fp.setPlatform(DBManager.getString(rs, pos++));
        fp.setOS(DBManager.getString(rs, pos++));
        fp.setCPU(DBManager.getString(rs, pos++));
        fp.setPrimaryMAC(DBManager.getString(rs, pos++));
        // The timestamp is kept on the fingerprint as an ISO-format string rather than a
        // Timestamp.
        fp.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        result.addDigitalFingerprint(fp);
      }
      // No rows for this object: report null rather than an empty container
      if ((result.getDigitalFingerprint() == null) || (result.getDigitalFingerprint().size() == 0)) {
        result = null;
      }
    } catch (SQLException e) {
      // Any SQL failure, including a failed prepare, is logged with the query text and reported
      // only as a generic database error.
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
   * Borrows a connection from DBManager, reads with it and returns it in finally, even when the
   * read throws. The SQLException catch covers getting the connection, since the inner getAll
   * already converts its own SQL errors.
   */
  public static DigitalFingerprints getAll(long id) throws DAOException {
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

  public static void insert(Connection conn, ULocale locale, DigitalFingerprints fps, Long objectId)
      throws DAOException, DAOInputException {
    String methodName = "insert";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, fps, objectId});
    }
    // A null container, a null list or an empty list makes the insert a no-op, and in that case
    // the auto-commit check is skipped too.
    if ((fps != null)
        && (fps.getDigitalFingerprint() != null)
        && (fps.getDigitalFingerprint().size() > 0)) {
      // Insert does not commit; with auto-commit off, every row of this batch stays in the
      // caller's transaction, so a failure midway can be rolled back.
      DBManager.checkAutoCommitDisabled(conn);
      String sql = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        // DIGITAL_FINGERPRINT_ID and TIMESTAMP are not in the column list, so their values are
        // left to the database. The 15 placeholders match the 15 binds below, with OBJECT_ID
        // first.
        sql =
            "insert into CFFACT.DIGITAL_FINGERPRINT"
                + "(OBJECT_ID, SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_DPI, SCREEN_TOUCH, CLIENT_LANGUAGE, "
                + "ACCEPT_ENCODING, ACCEPT_LANGUAGE, ACCEPT_CHARSET, ACTIVEX_ENABLED, "
                + "JS_ENABLED, PLATFORM, OS, CPU, PRIMARY_MAC "
                + ") VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        ps = conn.prepareStatement(sql);
        _logger.fine(sql);

        // One statement is prepared and re-executed per fingerprint; null entries are skipped, so
        // a list like [a, null, b] writes two rows.
        for (DigitalFingerprint fp : fps.getDigitalFingerprint()) {
          if (fp == null) {
            continue;
          }
          int pos = 1;
          DBManager.setLong(ps, pos++, objectId);
          DBManager.setInt(ps, pos++, fp.getScreenWidth());
          DBManager.setInt(ps, pos++, fp.getScreenHeight());
          DBManager.setInt(ps, pos++, fp.getScreenDPI());
          DBManager.setBoolean(ps, pos++, fp.isScreenTouch());
          DBManager.setString(ps, pos++, fp.getClientLanguage());
          DBManager.setString(ps, pos++, fp.getAcceptEncoding());
          DBManager.setString(ps, pos++, fp.getAcceptLanguage());
          DBManager.setString(ps, pos++, fp.getAcceptCharset());
          DBManager.setBoolean(ps, pos++, fp.isActiveXEnabled());
          DBManager.setBoolean(ps, pos++, fp.isJSEnabled());
          DBManager.setString(ps, pos++, fp.getPlatform());
          DBManager.setString(ps, pos++, fp.getOS());
          DBManager.setString(ps, pos++, fp.getCPU());
          DBManager.setString(ps, pos++, fp.getPrimaryMAC());
          ps.executeUpdate();
        }
      } catch (SQLIntegrityConstraintViolationException e) {
        // A constraint violation is treated as bad input and reported with the object type name,
        // localized through the caller's locale.
        Utils.logException(_logger, CLS, methodName, sql, e);
        throw new DAOInputException(
            CFReason.DATABASE_CONSTRAINT_VIOLATION,
            new Object[] {G11NUtils.getMessage(locale, "OBJECT_TYPE_DIGITAL_FINGERPRINT")});
      } catch (SQLDataException e) {
        // A SQLDataException also becomes an input error rather than a database error, reported
        // under the input-too-large reason.
        Utils.logException(_logger, CLS, methodName, sql, e);
        throw new DAOInputException(
            CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
            new Object[] {G11NUtils.getMessage(locale, "OBJECT_TYPE_DIGITAL_FINGERPRINT")});
      } catch (SQLException e) {
        // This catch must come after its two subclasses above; Java rejects the reverse order.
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
   * Removes every fingerprint row of the object; having no rows to remove is not an error. It is
   * private, so within this class deletion happens only through replace.
   */
  private static void delete(Connection conn, Long objectId)
      throws DAOInputException, DAOException {
    String methodName = "delete";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, objectId});
    }
    DBManager.checkAutoCommitDisabled(conn);

    PreparedStatement ps = null;
    String query = "DELETE FROM CFFACT.DIGITAL_FINGERPRINT where OBJECT_ID = ?";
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
   * Makes the stored set equal to fps: all existing rows are deleted first, then fps is inserted.
   * With a null or empty fps, the object ends up with no fingerprints. Both steps share the
   * caller's uncommitted transaction, so a failing insert can be rolled back to restore the
   * deleted rows.
   */
  public static void replace(Connection conn, ULocale locale, DigitalFingerprints fps, Long objectId)
      throws DAOInputException, DAOException {
    String methodName = "replace";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {conn, fps, objectId});
    }
    DBManager.checkAutoCommitDisabled(conn);
    delete(conn, objectId);
    insert(conn, locale, fps, objectId);
  }
}

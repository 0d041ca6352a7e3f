/*
 * Reads and writes color scheme rows in the cfconfig.theme_color_scheme table through one shared
 * instance obtained from singleton(). Each public method borrows a connection from the inherited
 * iocdbDataSource, runs one statement and releases the result set, statement and connection in its
 * finally block. toColorScheme maps a row to a ColorScheme, and fillIn binds a ColorScheme to the
 * first eight placeholders, which line up with both the insert and the update statement. insert
 * and update ask the driver to return lastUpdateDate and write it back into the passed object, and
 * update uses that timestamp as a version check, so an object read before a newer change is not
 * written over it.
 */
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
 * Package-private, with a private constructor, so callers get instances only through singleton().
 */
class ColorSchemeJdbcUtils extends JdbcUtils {
  public static final String COPYRIGHT = "\n\n" +
      "Licensed Materials - Property of IBM\n\n" +
      "5725-P56\n\n" +
      "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final ISSLogger logger = ThemeLogger.singleton();
  /**
   * Used for tracing in the static singleton(), where there is no this to pass to the logger.
   */
  private static final Class<ColorSchemeJdbcUtils> thisClass = ColorSchemeJdbcUtils.class;

  /**
   * Volatile so that a thread reading the field outside the lock sees a fully constructed
   * instance.
   */
  private static volatile ColorSchemeJdbcUtils singleton = null;

  private static final String SQL_GET_ALL = "select * from cfconfig.theme_color_scheme";
  private static final String SQL_GET_BY_ID = "select * from cfconfig.theme_color_scheme where name=?";
  /**
   * The placeholder order here and in SQL_UPDATE is the order fillIn binds: the seven data columns
   * first, then name as the eighth.
   */
  private static final String SQL_INSERT = "insert into cfconfig.theme_color_scheme (is_available, label, uncompressed_dojo_css,"
      + " compressed_dojo_css, body_css_class, thumbnail_url, page_load_style, name) values (?, ?, ?, ?, ?, ?, ?, ?)";
  /**
   * update binds placeholders 9 and 10 to the object's lastUpdateDate and one millisecond later;
   * BETWEEN is inclusive, so a stored time of 1000.4 ms still matches the value 1000 that
   * getTime() returned when the row was read.
   */
  private static final String SQL_UPDATE = "update cfconfig.theme_color_scheme set is_available=?,"
      + " label=?, uncompressed_dojo_css=?, compressed_dojo_css=?, body_css_class=?, thumbnail_url=?,"
      + " page_load_style=? where name=? and lastUpdateDate between ? and ?";
  private static final String SQL_DELETE = "delete from cfconfig.theme_color_scheme where name=?";

  private ColorSchemeJdbcUtils() {
  }

  // Lazily creates the single shared instance (double-checked locking).
  public static ColorSchemeJdbcUtils singleton() {
    final String fn = "singleton";
    try {
      logger.traceEntry(thisClass, fn);
      if (singleton == null) {
        synchronized (ColorSchemeJdbcUtils.class) {
          // Checked again under the lock because two threads can both pass the first check; only
          // the first one to enter creates the instance.
          if (singleton == null) {
            singleton = new ColorSchemeJdbcUtils();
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
   * Columns are read by name, so the column order of select * does not matter; lastUpdateDate must
   * be non-null, since getTime() is called on it directly.
   */
  private ColorScheme toColorScheme(ResultSet rs) throws Exception {
    ColorScheme scheme = new ColorScheme();
    scheme.name = rs.getString("name");
    scheme.available = stringToBoolean(rs.getString("is_available"));
    scheme._label = rs.getString("label");
    scheme._uncompressedDojoCss = rs.getString("uncompressed_dojo_css");
    scheme._compressedDojoCss = rs.getString("compressed_dojo_css");
    scheme.bodyCssClass = rs.getString("body_css_class");
    scheme.thumbnailUrl = rs.getString("thumbnail_url");
    scheme._pageLoadStyle = rs.getString("page_load_style");
    scheme.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
    return scheme;
  }

  private void fillIn(PreparedStatement stmt, ColorScheme scheme) throws Exception {
    stmt.setString(1, booleanToString(scheme.available));
    stmt.setString(2, scheme._label);
    stmt.setString(3, scheme._uncompressedDojoCss);
    stmt.setString(4, scheme._compressedDojoCss);
    stmt.setString(5, scheme.bodyCssClass);
    stmt.setString(6, scheme.thumbnailUrl);
    if (scheme._pageLoadStyle != null) {
      stmt.setString(7, scheme._pageLoadStyle);
    }
    else {
      stmt.setNull(7, Types.VARCHAR);
    }
    stmt.setString(8, scheme.name);
  }

  /**
   * Returns an empty list when the table has no rows; any failure, including one while mapping a
   * row, reaches the caller as a SQLException.
   */
  public List<ColorScheme> getAll() throws SQLException {
    final String fn = "getAll";
    // Read once so the trace strings are built only when tracing is on.
    final boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      logger.traceEntry(this, fn);
      conn = iocdbDataSource.getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(SQL_GET_ALL);
      List<ColorScheme> result = new ArrayList<ColorScheme>();
      while (rs.next()) {
        result.add(toColorScheme(rs));
      }
      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }
      return result;
    }
    catch (Exception e) {
      throw new SQLException(e);
    }
    finally {
      close(rs, stmt, conn);
      logger.traceExit(this, fn);
    }
  }

  /**
   * Returns null when no row has this name; if several rows match, only the first is mapped.
   */
  public ColorScheme getByName(String name) throws SQLException {
    final String fn = "getByName";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(this, fn, "name=" + name);
      }
      conn = iocdbDataSource.getConnection();
      stmt = conn.prepareStatement(SQL_GET_BY_ID);
      stmt.setString(1, name);
      rs = stmt.executeQuery();
      ColorScheme colorScheme = null;
      if (rs.next()) {
        colorScheme = toColorScheme(rs);
      }
      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + colorScheme);
      }
      return colorScheme;
    }
    catch (Exception e) {
      throw new SQLException(e);
    }
    finally {
      close(rs, stmt, conn);
      logger.traceExit(this, fn);
    }
  }

  public ColorScheme insert(ColorScheme colorScheme)
    throws JdbcInsertException, JdbcParameterException, JdbcGeneratedKeysException, SQLException {
    final String fn = "insert";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(this, fn, "colorScheme=" + colorScheme);
      }

      // Validation runs before a connection is taken, so invalid input opens nothing.
      if (!ColorScheme.isValid(colorScheme)) {
        throw new JdbcParameterException();
      }

      conn = iocdbDataSource.getConnection();
      // Asking for lastUpdateDate as a generated column lets the database's stored value be read
      // back after the insert without a second query.
      stmt = conn.prepareStatement(SQL_INSERT, new String[] { "lastUpdateDate" });
      fillIn(stmt, colorScheme);

      int count = stmt.executeUpdate();
      if (isTraceEnabled) {
        logger.trace(this, fn, "count=" + count);
      }
      if (count == 0) {
        throw new JdbcInsertException("unable to insert colorScheme; colorScheme=" + colorScheme);
      }

      rs = stmt.getGeneratedKeys();
      if (!rs.next()) {
        throw new JdbcGeneratedKeysException("unable to get generated keys; colorScheme=" + colorScheme);
      }
      colorScheme.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + colorScheme);
      }
      return colorScheme;
    }
    catch (SQLException e) {
      rollback(conn);
      throw e;
    }
    catch (Exception e) {
      rollback(conn);
      throw new SQLException(e);
    }
    finally {
      // Resources are closed one at a time in reverse order of opening; each close is reached even
      // when an earlier step threw.
      close(rs);
      close(stmt);
      close(conn);
      logger.traceExit(this, fn);
    }
  }

  /**
   * Returns the object with its new lastUpdateDate on success, null when no row with this name
   * exists, and throws JdbcUpdateException when the row exists but its timestamp no longer
   * matches.
   */
  public ColorScheme update(ColorScheme colorScheme)
    throws JdbcUpdateException, JdbcParameterException, JdbcGeneratedKeysException, SQLException {
    final String fn = "update";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(this, fn, "colorScheme=" + colorScheme);
      }

      if (!ColorScheme.isValid(colorScheme)) {
        throw new JdbcParameterException();
      }

      conn = iocdbDataSource.getConnection();
      // Auto-commit is off so the change is only committed after the new timestamp has been read
      // back; any exception on the way leads to rollback(conn) instead.
      conn.setAutoCommit(false);

      stmt = conn.prepareStatement(SQL_UPDATE, new String[] { "lastUpdateDate" });
      fillIn(stmt, colorScheme);
      stmt.setTimestamp(9, new Timestamp(colorScheme.lastUpdateDate));
      stmt.setTimestamp(10, new Timestamp(colorScheme.lastUpdateDate + 1));

      int count = stmt.executeUpdate();
      if (isTraceEnabled) {
        logger.trace(this, fn, "count=" + count);
      }
      if (count == 0) {
        // A zero count has two causes, told apart here: the name is absent (null result), or the
        // row was changed since this object was read (stale timestamp).
        ColorScheme tColorScheme = getByName(colorScheme.name);
        if (tColorScheme == null) {
          return null;
        }
        throw new JdbcUpdateException("unable to update colorScheme; colorScheme=" + colorScheme);
      }

      rs = stmt.getGeneratedKeys();
      if (!rs.next()) {
        throw new JdbcGeneratedKeysException("unable to get generated keys; colorScheme=" + colorScheme);
      }
      // The new timestamp replaces the old one in the caller's object, so a later update with the
      // same object passes the version check.
      colorScheme.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

      commit(conn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + colorScheme);
      }
      return colorScheme;
    }
    catch (SQLException e) {
      rollback(conn);
      throw e;
    }
    catch (Exception e) {
      rollback(conn);
      throw new SQLException(e);
    }
    finally {
      close(rs, stmt, conn);
      logger.traceExit(this, fn);
    }
  }

  /**
   * Returns the number of rows removed, 0 when no row has this name.
   */
  public int delete(String name) throws SQLException {
    final String fn = "delete";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(this, fn, "name=" + name);
      }

      conn = iocdbDataSource.getConnection();
      stmt = conn.prepareStatement(SQL_DELETE);
      stmt.setString(1, name);

      int count = stmt.executeUpdate();
      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + count);
      }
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
}

/*
 * Reads, inserts and deletes rows of the cfconfig.style table through one lazily created shared
 * instance. Every read joins each style row to its fraud assessment context to get the stereotype,
 * and turns each result row into a StyleEntry that is returned as IData. Each public method takes
 * its own connection from the inherited data source, runs one prepared statement, and releases its
 * resources in a finally block. No state is kept between calls except the singleton itself. Any
 * failure, including a null-argument check, reaches the caller wrapped in an SQLException.
 */
package com.ibm.cfm.style;

import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SyspropLogger;
import com.ibm.cfm.rest.IData;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends JdbcUtils to reuse its iocdbDataSource and its close and rollback helpers. The private
 * constructor means callers can obtain the instance only through singleton().
 */
class StyleJdbcUtils extends JdbcUtils {

public static final String COPYRIGHT = ""
+"\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n"
+"(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
+"US Government Users Restricted Rights - Use, duplication or disclosure "
+"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

private static final ISSLogger logger = SyspropLogger.singleton();
/**
 * The static singleton() has no this to pass to the logger, so its trace calls pass this class
 * object instead.
 */
private static final Class<StyleJdbcUtils> thisClass = StyleJdbcUtils.class;

// Singleton object, for lazy pattern
private static volatile StyleJdbcUtils singleton;

/**
 * Because this is an inner join, a style row whose context_id has no matching context row is
 * returned by none of the reads. The filtered queries below add their where clause to this text.
 */
private static final String SQL_GET_ALL = "" +
		"select " +
		"style.page,style.component,style.sub_component," +
		"style.configuration," +
		"style.context_id,context.stereotype " +
		"from " +
		"cfconfig.style style " +
		"join cffact.fraud_assessment_context context " +
		"on " +
		"style.context_id=context.context_id";

/**
 * Only context_id needs the style. prefix, because both joined tables have that column and an
 * unqualified name would be ambiguous.
 */
private static final String SQL_GET = SQL_GET_ALL + " " +
    "where page=? and component=? and sub_component=? and style.context_id=?";
/**
 * These three filters each add one more equality on the same key columns. For example, get(page)
 * returns every row that get(page, component) returns for the same page, and possibly more.
 */
private static final String SQL_GET_PAGE = SQL_GET_ALL + " " +
    "where page=?";
private static final String SQL_GET_PAGE_COMPONENT = SQL_GET_ALL + " " +
    "where page=? and component=?";
private static final String SQL_GET_PAGE_COMPONENT_SUBCOMPONENT = SQL_GET_ALL + " " +
    "where page=? and component=? and sub_component=?";
/**
 * There is no stereotype column here, because stereotype comes from the context table and is only
 * read through the join. The five placeholders are bound in this column order by insert().
 */
private static final String SQL_INSERT = "" +
    "insert into " +
    "cfconfig.style " +
    "(page,component,sub_component,configuration,context_id) " +
    "values (?, ?, ?, ?, ?)";
/**
 * Uses the same four key columns as SQL_GET, so a row found by get(page, component, subComponent,
 * contextId) can be deleted with the same arguments.
 */
private static final String SQL_DELETE = "" +
    "delete from " +
    "cfconfig.style " +
    "where " +
    "page=? and component=? and sub_component=? and context_id=?";

private StyleJdbcUtils() {
	super();
}

/**
 * Access the singleton instance of StyleJdbcUtils.
 * Includes lazy initialization.
 */
public static StyleJdbcUtils singleton() {
  final String fn = "singleton";
  try {
    logger.traceEntry(thisClass, fn);
    // This is double-checked locking. The outer check avoids taking the lock once the instance
    // exists. The inner check stops two threads that both saw null from each creating an instance.
    // The volatile field makes the fully built object visible to other threads.
    if (singleton == null) {
      synchronized (StyleJdbcUtils.class) {
        if (singleton == null) {
        	singleton = new StyleJdbcUtils();
        }
      }
    }
    return singleton;
  }
  finally {
    logger.traceExit(thisClass, fn);
  }
}

public List<IData> get() throws SQLException {
    String fn = "get";
    // The trace level is read once per call, so the per-row trace lines below test a local flag
    // instead of asking the logger each time.
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
        logger.traceEntry(this, fn);
        // BUILD
        conn = iocdbDataSource.getConnection();
        stmt = conn.prepareStatement(SQL_GET_ALL);
        //PARSE
        rs = stmt.executeQuery();
        List<IData> entries = new ArrayList<IData>();
        // Each row becomes a new StyleEntry. An empty table gives an empty list, not null.
        while (rs.next()) {
            StyleEntry entry = new StyleEntry();
            entry.page = rs.getString("page");
            entry.component = rs.getString("component");
            entry.subComponent = rs.getString("sub_component");
            entry.configuration = rs.getString("configuration");
            // JDBC getInt returns 0 when the column is SQL NULL, so a missing context_id would
            // appear as 0.
            entry.contextId = rs.getInt("context_id");
            entry.stereoType = rs.getString("stereotype");
            if (isTraceEnabled) logger.trace(this, fn, "entry="+entry);
            entries.add(entry);
        }
        return entries;
    }
    catch (Exception e) {
        // Wraps every failure as an SQLException with the original as its cause, so callers handle
        // only one exception type.
        throw new SQLException(e);
    }
    finally {
        // Runs on success and on failure, releasing the result set, statement and connection this
        // call obtained.
        close(rs, stmt, conn);
        logger.traceExit(this, fn);
    }
}

public List<IData> get(String page) throws SQLException {
  String fn = "get";
  boolean isTraceEnabled = logger.isTraceEnabled();
  Connection conn = null;
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) logger.trace(this, fn, "page="+page);
      // The check runs before a connection is taken. The JdbcParameterException thrown here is
      // caught by the catch below and reaches the caller as an SQLException.
      if (page == null) {
          throw new JdbcParameterException("page cannot be null");
      }
      // BUILD
      conn = iocdbDataSource.getConnection();
      stmt = conn.prepareStatement(SQL_GET_PAGE);
      stmt.setString(1, page);
      //PARSE
      rs = stmt.executeQuery();
      List<IData> entries = new ArrayList<IData>();
      while (rs.next()) {
      	StyleEntry entry = new StyleEntry();
      	entry.page = rs.getString("page");
        entry.component = rs.getString("component");
        entry.subComponent = rs.getString("sub_component");
        entry.configuration = rs.getString("configuration");
        entry.contextId = rs.getInt("context_id");
        entry.stereoType = rs.getString("stereotype");
        if (isTraceEnabled) logger.trace(this, fn, "entry="+entry);
        entries.add(entry);
      }
      return entries;
  }
  catch (Exception e) {
    throw new SQLException(e);
  }
  finally {
  	close(rs, stmt, conn);
    logger.traceExit(this, fn);
  }
}

public List<IData> get(String page, String component) throws SQLException {
  String fn = "get";
  boolean isTraceEnabled = logger.isTraceEnabled();
  Connection conn = null;
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) logger.trace(this, fn, "page="+page+", component="+component);
      // Both arguments must be non-null, because SQL "= NULL" never matches, so a null could only
      // ever give an empty list.
      if (page == null || component == null) {
          throw new JdbcParameterException("page or component cannot be null");
      }
      // BUILD
      conn = iocdbDataSource.getConnection();
      stmt = conn.prepareStatement(SQL_GET_PAGE_COMPONENT);
      stmt.setString(1, page);
      stmt.setString(2, component);
      //PARSE
      rs = stmt.executeQuery();
      List<IData> entries = new ArrayList<IData>();
      while (rs.next()) {
      	StyleEntry entry = new StyleEntry();
      	entry.page = rs.getString("page");
        entry.component = rs.getString("component");
        entry.subComponent = rs.getString("sub_component");
        entry.configuration = rs.getString("configuration");
        entry.contextId = rs.getInt("context_id");
        entry.stereoType = rs.getString("stereotype");
        if (isTraceEnabled) logger.trace(this, fn, "entry="+entry);
        entries.add(entry);
      }
      return entries;
  }
  catch (Exception e) {
    throw new SQLException(e);
  }
  finally {
  	close(rs, stmt, conn);
    logger.traceExit(this, fn);
  }
}

public List<IData> get(String page, String component, String subComponent) throws SQLException {
    String fn = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
        logger.traceEntry(this, fn);
        if (isTraceEnabled) logger.trace(this, fn, "page="+page+", component="+component+", subComponent="+subComponent);
        // All three key parts are required. A caller wanting a broader match uses one of the
        // shorter overloads.
        if (page == null || component == null || subComponent == null) {
            throw new JdbcParameterException("page or component or subComponent cannot be null");
        }
        // BUILD
        conn = iocdbDataSource.getConnection();
        stmt = conn.prepareStatement(SQL_GET_PAGE_COMPONENT_SUBCOMPONENT);
        stmt.setString(1, page);
        stmt.setString(2, component);
        stmt.setString(3, subComponent);
        //PARSE
        rs = stmt.executeQuery();
        List<IData> entries = new ArrayList<IData>();
        while (rs.next()) {
        	StyleEntry entry = new StyleEntry();
        	entry.page = rs.getString("page");
          entry.component = rs.getString("component");
          entry.subComponent = rs.getString("sub_component");
          entry.configuration = rs.getString("configuration");
          entry.contextId = rs.getInt("context_id");
          entry.stereoType = rs.getString("stereotype");
          if (isTraceEnabled) logger.trace(this, fn, "entry="+entry);
          entries.add(entry);
        }
        return entries;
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
 * Looks up at most one entry by the full four-part key. It returns null when no row matches,
 * instead of an empty list.
 */
public IData get(String page, String component, String subComponent, Integer contextId) throws SQLException {
    String fn = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
        logger.traceEntry(this, fn);
        if (isTraceEnabled) logger.trace(this, fn, "page="+page+", component="+component+", subComponent="+subComponent+", contextId="+contextId);
        // contextId is not checked here. A null contextId fails when setInt unboxes it, and that
        // NullPointerException also reaches the caller wrapped as an SQLException.
        if (page == null || component == null || subComponent == null) {
            throw new JdbcParameterException("page or component or sub_component cannot be null");
        }
        // BUILD
        conn = iocdbDataSource.getConnection();
        stmt = conn.prepareStatement(SQL_GET);
        stmt.setString(1, page);
        stmt.setString(2, component);
        stmt.setString(3, subComponent);
        stmt.setInt(4, contextId);
        //PARSE
        rs = stmt.executeQuery();
        StyleEntry entry = null;
        // Only the first row is read. If there is none, entry stays null, and null is both traced
        // and returned.
        if (rs.next()) {
        	entry = new StyleEntry();
        	entry.page = rs.getString("page");
        	entry.component = rs.getString("component");
        	entry.subComponent = rs.getString("sub_component");
        	entry.configuration = rs.getString("configuration");
            entry.contextId = rs.getInt("context_id");
            entry.stereoType = rs.getString("stereotype");
        }
        if (isTraceEnabled) logger.trace(this, fn, "entry="+entry);
        return entry;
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
 * Inserts one style row built from the entry's fields and returns that same entry object on
 * success.
 */
public StyleEntry insert(ULocale locale, Principal principal, StyleEntry entry) throws SQLException {
  String fn = "insert";
  boolean isTraceEnabled = logger.isTraceEnabled();
  Connection conn = null;
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled)
          logger.trace(this, fn, "entry="+entry);
      // configuration is required as well as the three key parts, because the row must have
      // content to store.
      if (entry == null || entry.page == null || entry.component == null
          || entry.subComponent == null || entry.configuration == null) {
          throw new JdbcParameterException("attributes cannot be null");
      }
      // BUILD
      conn = iocdbDataSource.getConnection();
      stmt = conn.prepareStatement(SQL_INSERT);
      stmt.setString(1, entry.page);
      stmt.setString(2, entry.component);
      stmt.setString(3, entry.subComponent);
      stmt.setString(4, entry.configuration);
      stmt.setInt(5, entry.contextId);
      // DO and PARSE
      int count = stmt.executeUpdate();
      if (isTraceEnabled) logger.trace(this, fn, "count="+count);
      // A zero count is treated as failure. The JdbcInsertException thrown here falls into the
      // catch below, which rolls back and wraps it.
      if (count == 0) {
          throw new JdbcInsertException("unable to insert style entry; entry="+entry);
      }
      if (isTraceEnabled) logger.trace(this, fn, "result="+entry);
      // The returned entry is the argument itself, unchanged, so its stereoType keeps whatever
      // value the caller set. The insert neither writes nor reads that field.
      return entry;
  }
  catch (Exception e) {
      // Rollback is called on this call's connection before rethrowing, so a failed insert leaves
      // nothing partly applied through that connection.
      rollback(conn);
      throw new SQLException(e);
  }
  finally {
      // Each resource is closed with a separate call. rs is never assigned in this method, so it
      // stays null.
      close(rs);
      close(stmt);
      close(conn);
      logger.traceExit(this, fn);
  }
}

/**
 * Returns the number of rows removed. This is 0 when no row matches the four-part key, and that
 * case is not treated as an error.
 */
public int delete(String page, String component, String subComponent, int contextId) throws SQLException {
    String fn = "delete";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      logger.traceEntry(this, fn);
        if (isTraceEnabled) logger.trace(this, fn, "page="+page+", component="+component+", subComponent="+subComponent+", contextId="+contextId);
        // contextId is a primitive int, so only the three string key parts can be null and need
        // checking.
        if (page == null || component == null || subComponent == null) {
            throw new JdbcParameterException("page or component or sub_component cannot be null");
        }
        // BUILD
        conn = iocdbDataSource.getConnection();
        stmt = conn.prepareStatement(SQL_DELETE);
        stmt.setString(1, page);
        stmt.setString(2, component);
        stmt.setString(3, subComponent);
        stmt.setInt(4, contextId);
        // DO and PARSE
        int count = stmt.executeUpdate();
        if (isTraceEnabled) logger.trace(this, fn, "result="+count);
        return count;
    }
    catch (Exception e) {
        // The delete is rolled back on failure before the cause is wrapped as an SQLException, the
        // same way insert handles failure.
        rollback(conn);
        throw new SQLException(e);
    }
    finally {
        close(stmt);
        close(conn);
        logger.traceExit(this, fn);
    }
}

}

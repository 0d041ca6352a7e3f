/*
 * Reads rows of cfconfig.resource_access over JDBC and maps each row onto an Authorization. Every
 * method takes its own connection from the inherited iocdbDataSource and closes it in finally,
 * ignoring errors on close, and rethrows SQLException to the caller. getByObjects turns the
 * non-null fields of an example Authorization into equality conditions joined by "and". Its
 * two-argument form also drops user rows that belong to someone other than the given user. A
 * single lazily created instance is shared through singleton().
 */
package com.ibm.cfm.authorization;

import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.AuthorizationLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class AuthorizationJdbcUtils extends JdbcUtils
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Inc. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

  private static final ISSLogger logger = AuthorizationLogger.singleton();
  private static final Class<AuthorizationJdbcUtils> thisClass = AuthorizationJdbcUtils.class;

  /**
   * Volatile so that double-checked creation in singleton() publishes a fully built instance.
   */
  private static volatile AuthorizationJdbcUtils singleton;

  private AuthorizationJdbcUtils()
  {
  }

  /**
   * The outer null test skips locking once the instance exists. The inner test, under the class
   * lock, stops a thread that waited from creating a second instance.
   */
  public static AuthorizationJdbcUtils singleton()
  {
    String methodName = "singleton";
    try
    {
      logger.traceEntry(thisClass, methodName);
      if (singleton == null)
      {
        synchronized (AuthorizationJdbcUtils.class)
        {
          if (singleton == null)
          {
            singleton = new AuthorizationJdbcUtils();
          }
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
   * Every row, ordered by resource_id.
   */
  private static final String SQL_GET_ALL = "select * from cfconfig.resource_access order by resource_id";

  /**
   * Incomplete on its own: getByObjects appends one condition per non-null field, and the
   * statement is only complete when at least one field is set.
   */
  private static final String SQL_GET_BY_OBJECT = "select * from cfconfig.resource_access where";

  /**
   * Selects rows for any group ('G') plus the rows whose identity equals the bound user.
   */
  private static final String SQL_GET_ALL_FOR_USER = "select * from cfconfig.resource_access where identity_type='G' or identity=?";

  /**
   * Matches at most the rows with the given id; getById keeps the last row read.
   */
  private static final String SQL_GET_BY_ID = "select * from cfconfig.resource_access where id=?";

  /**
   * Loads all rows with no parameters, in resource_id order.
   */
  public List<Authorization> get() throws SQLException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    try
    {
      logger.traceEntry(this, methodName);

      // Each call opens its own connection, and the finally block below is where it is closed.
      conn = this.iocdbDataSource.getConnection();
      Statement stmt = conn.createStatement();

      ResultSet rs = stmt.executeQuery(SQL_GET_ALL);

      List<Authorization> result = new ArrayList<>();
      Authorization authorization = null;
      while (rs.next())
      {
        authorization = new Authorization();
        authorization.id = rs.getInt("ID");
        authorization.resourceId = rs.getInt("RESOURCE_ID");
        authorization.resourceType = rs.getString("RESOURCE_TYPE");
        authorization.identity = rs.getString("IDENTITY");
        authorization.identityType = rs.getString("IDENTITY_TYPE");
        // WRITE_ACCESS is read as a boolean; getByObjects writes the same column as "1" or "0"
        // when filtering.
        authorization.writeAccess = rs.getBoolean("WRITE_ACCESS");
        // LASTUPDATEDATE becomes epoch milliseconds. The column must be non-null, since
        // getTimestamp returns null for SQL NULL and getTime would then throw.
        authorization.lastUpdateDate = rs.getTimestamp("LASTUPDATEDATE").getTime();

        result.add(authorization);
      }

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      // The exception is rethrown unchanged; the finally block still closes the connection first.
      throw e;
    }
    finally
    {
      // Errors on close are swallowed so they cannot replace the returned result or an exception
      // already in flight.
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      logger.traceExit(this, methodName);
    }
  }

  /**
   * Returns the group rows together with the rows for the given user, using the single placeholder
   * in SQL_GET_ALL_FOR_USER.
   */
  public List<Authorization> get(String user) throws SQLException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    try
    {
      logger.traceEntry(this, methodName);

      conn = this.iocdbDataSource.getConnection();
      PreparedStatement stmt = conn.prepareStatement(SQL_GET_ALL_FOR_USER);
      stmt.setString(1, user);

      ResultSet rs = stmt.executeQuery();

      List<Authorization> result = new ArrayList<>();
      Authorization authorization = null;
      while (rs.next())
      {
        authorization = new Authorization();
        authorization.id = rs.getInt("ID");
        authorization.resourceId = rs.getInt("RESOURCE_ID");
        authorization.resourceType = rs.getString("RESOURCE_TYPE");
        authorization.identity = rs.getString("IDENTITY");
        authorization.identityType = rs.getString("IDENTITY_TYPE");
        authorization.writeAccess = rs.getBoolean("WRITE_ACCESS");
        authorization.lastUpdateDate = rs.getTimestamp("LASTUPDATEDATE").getTime();

        result.add(authorization);
      }

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      logger.traceExit(this, methodName);
    }
  }

  /**
   * Returns null when no row has the id; AuthorizationDataService turns that null into
   * NotFoundException.
   */
  public Authorization getById(int id) throws SQLException
  {
    String methodName = "getById";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    try
    {
      logger.traceEntry(this, methodName);

      if (isTraceEnabled)
        logger.trace(this, methodName, "id=" + id);

      conn = this.iocdbDataSource.getConnection();
      PreparedStatement stmt = conn.prepareStatement(SQL_GET_BY_ID);

      stmt.setInt(1, id);
      ResultSet rs = stmt.executeQuery();

      Authorization authorization = null;

      // Each pass replaces the object, so if several rows matched, the last one read is returned.
      while (rs.next())
      {
        authorization = new Authorization();
        authorization.id = rs.getInt("ID");
        authorization.resourceId = rs.getInt("RESOURCE_ID");
        authorization.resourceType = rs.getString("RESOURCE_TYPE");
        authorization.identity = rs.getString("IDENTITY");
        authorization.identityType = rs.getString("IDENTITY_TYPE");
        authorization.writeAccess = rs.getBoolean("WRITE_ACCESS");
        authorization.lastUpdateDate = rs.getTimestamp("LASTUPDATEDATE").getTime();
      }

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "authorization=" + authorization);
      }

      return authorization;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      logger.traceExit(this, methodName);
    }
  }

  /**
   * Builds an equality filter from the example's non-null fields. For example, resourceId 5 and
   * identityType "G" give "select * from cfconfig.resource_access where resource_id=? and
   * identity_type=?" with parameters [5, "G"].
   */
  public List<Authorization> getByObjects(Authorization authorization) throws SQLException
  {
    String methodName = "getByObjects";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    try
    {
      logger.traceEntry(this, methodName);

      if (isTraceEnabled)
        logger.trace(this, methodName, "authorization=" + authorization);

      String sqlStatement = SQL_GET_BY_OBJECT;

      // Counts the conditions appended so far, so " and" is added only between conditions and
      // never before the first.
      int param = 0;

      // Values are added in the same order as their placeholders, which the binding loop relies on
      // for the 1-based indexes.
      List<Object> params = new ArrayList<>();
      if (authorization.resourceId != null)
      {
        sqlStatement += " resource_id=?";
        params.add(authorization.resourceId);
        param++;
      }

      if (authorization.resourceType != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " resource_type=?";
        params.add(authorization.resourceType);
        param++;
      }

      if (authorization.identity != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " identity=?";
        params.add(authorization.identity);
        param++;
      }

      if (authorization.identityType != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " identity_type=?";
        params.add(authorization.identityType);
        param++;
      }

      if (authorization.writeAccess != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        // The boolean is bound as the string "1" for true or "0" for false.
        String writeAccess = "0";
        if (authorization.writeAccess)
        {
          writeAccess = "1";
        }
        sqlStatement += " write_access=?";
        params.add(writeAccess);
        param++;
      }

      if (isTraceEnabled)
        logger.trace(this, methodName, "sqlStatement=" + sqlStatement);

      conn = this.iocdbDataSource.getConnection();
      // Uses the prepareStatement overload that takes generated-key column names, with an empty
      // array of names.
      PreparedStatement stmt = conn.prepareStatement(sqlStatement, new String[0]);

      int index = 1;
      // Binds by runtime type. resourceId arrives as an Integer and every other value as a String,
      // so each parameter takes one of the two branches.
      for (Object parameter : params)
      {
        if (parameter instanceof String)
        {
          stmt.setString(index, (String) parameter);
        }
        else if (parameter instanceof Integer)
        {
          stmt.setInt(index, (Integer) parameter);
        }
        index++;
      }

      // The result set is read to the end and each row is mapped the same way as in get().
      ResultSet rs = stmt.executeQuery();

      List<Authorization> result = new ArrayList<>();
      Authorization auth = null;

      while (rs.next())
      {
        auth = new Authorization();
        auth.id = rs.getInt("ID");
        auth.resourceId = rs.getInt("RESOURCE_ID");
        auth.resourceType = rs.getString("RESOURCE_TYPE");
        auth.identity = rs.getString("IDENTITY");
        auth.identityType = rs.getString("IDENTITY_TYPE");
        auth.writeAccess = rs.getBoolean("WRITE_ACCESS");
        auth.lastUpdateDate = rs.getTimestamp("LASTUPDATEDATE").getTime();

        result.add(auth);
      }

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      logger.traceExit(this, methodName);
    }
  }

  /**
   * Builds and runs the same filter as the one-argument form, then filters rows in Java by
   * identity type.
   */
  public List<Authorization> getByObjects(Authorization authorization, String user) throws SQLException
  {
    String methodName = "getByObjects";
    boolean isTraceEnabled = logger.isTraceEnabled();
    Connection conn = null;
    try
    {
      logger.traceEntry(this, methodName);

      if (isTraceEnabled)
        logger.trace(this, methodName, "authorization=" + authorization);

      String sqlStatement = SQL_GET_BY_OBJECT;

      int param = 0;

      List<Object> params = new ArrayList<>();
      if (authorization.resourceId != null)
      {
        sqlStatement += " resource_id=?";
        params.add(authorization.resourceId);
        param++;
      }

      if (authorization.resourceType != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " resource_type=?";
        params.add(authorization.resourceType);
        param++;
      }

      if (authorization.identity != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " identity=?";
        params.add(authorization.identity);
        param++;
      }

      if (authorization.identityType != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        sqlStatement += " identity_type=?";
        params.add(authorization.identityType);
        param++;
      }

      if (authorization.writeAccess != null)
      {
        if (param > 0)
        {
          sqlStatement += " and";
        }
        String writeAccess = "0";
        if (authorization.writeAccess)
        {
          writeAccess = "1";
        }
        sqlStatement += " write_access=?";
        params.add(writeAccess);
        param++;
      }

      if (isTraceEnabled)
        logger.trace(this, methodName, "sqlStatement=" + sqlStatement);

      conn = this.iocdbDataSource.getConnection();
      PreparedStatement stmt = conn.prepareStatement(sqlStatement, new String[0]);

      int index = 1;
      for (Object parameter : params)
      {
        if (parameter instanceof String)
        {
          stmt.setString(index, (String) parameter);
        }
        else if (parameter instanceof Integer)
        {
          stmt.setInt(index, (Integer) parameter);
        }
        index++;
      }

      ResultSet rs = stmt.executeQuery();

      List<Authorization> result = new ArrayList<>();
      Authorization auth = null;

      while (rs.next())
      {
        auth = new Authorization();
        auth.id = rs.getInt("ID");
        auth.resourceId = rs.getInt("RESOURCE_ID");
        auth.resourceType = rs.getString("RESOURCE_TYPE");
        auth.identity = rs.getString("IDENTITY");
        auth.identityType = rs.getString("IDENTITY_TYPE");
        auth.writeAccess = rs.getBoolean("WRITE_ACCESS");
        auth.lastUpdateDate = rs.getTimestamp("LASTUPDATEDATE").getTime();

        // User entries are kept only for the given user
        if (auth.identityType.equals("U"))
        {
          // For example, with user "bob", a 'U' row for "alice" is dropped and a 'U' row for "bob"
          // is kept. A null user keeps no 'U' rows, and identityType must be non-null or the test
          // above throws.
          if (auth.identity.equals(user))
          {
            result.add(auth);
          }
        }
        else
        {
          // Rows of any other identity type, such as group rows, are kept whatever the user.
          result.add(auth);
        }
      }

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      logger.traceExit(this, methodName);
    }
  }

}

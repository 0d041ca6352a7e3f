/*
 * Serves resource-access authorization records to the REST layer. It has three lookups: by a query
 * filter, all records, and by id. Each delegates to the shared AuthorizationJdbcUtils instance and
 * turns SQLException into InternalServerErrorException. The filtered lookup can widen an identity
 * match to the identity's groups. It fetches those groups from GroupDataService, queries without
 * the identity filter and then filters the rows in memory.
 */
package com.ibm.cfm.authorization;

import com.ibm.cfm.logger.AuthorizationLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.user.Group;
import com.ibm.cfm.user.GroupDataService;
import com.ibm.cfm.user.User;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AuthorizationDataService extends DataServiceImpl
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Inc. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

  private static final ISSLogger logger = AuthorizationLogger.singleton();
  private static final Class<AuthorizationDataService> thisClass = AuthorizationDataService.class;

  /**
   * Volatile, so a thread that sees a non-null value also sees the constructor's work, which
   * double-checked creation in singleton() depends on.
   */
  private static volatile AuthorizationDataService singleton;
  /**
   * Taken once in the constructor and used by all three get methods.
   */
  private AuthorizationJdbcUtils authorization_jdbc = null;

  private AuthorizationDataService()
  {
    this.authorization_jdbc = AuthorizationJdbcUtils.singleton();
  }

  /**
   * The outer null test avoids locking once the instance exists. The inner test stops a second
   * construction by a thread that waited on the lock.
   */
  public static AuthorizationDataService singleton()
  {
    String methodName = "singleton";
    try
    {
      logger.traceEntry(thisClass, methodName);
      if (singleton == null)
      {
        synchronized (AuthorizationDataService.class)
        {
          if (singleton == null)
          {
            singleton = new AuthorizationDataService();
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
   * The query must be an AuthorizationQuery. Null is rejected with BadRequestException, and any
   * other type fails the cast and is reported the same way through the ClassCastException handler.
   */
  @Override
  public List<IData> get(ULocale locale, Principal principal, IData query) throws BadRequestException, ForbiddenException, InternalServerErrorException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    try
    {
      logger.traceEntry(this, methodName);

      if (isTraceEnabled)
        logger.trace(this, methodName, "query=" + query);

      AuthorizationQuery authorization = null;

      if (query == null)
      {
        throw new BadRequestException();
      }
      else
      {
        authorization = (AuthorizationQuery) query;
      }

      if (isTraceEnabled)
        logger.trace(this, methodName,
            ", includeGroups=" + authorization.includeGroups + ", identityType=" + authorization.identityType + ", identity=" + authorization.identity
                + ", resourceId=" + authorization.resourceId + ", writeAccess=" + authorization.writeAccess + ", resourceType=" + authorization.resourceType);

      User reqUser = new User();
      reqUser.uid = principal.getName();

      List<Authorization> authorizations = new ArrayList<>();
      // Also include authorizations granted to the groups of the given identity
      if (authorization.includeGroups != null && authorization.includeGroups && authorization.identity != null)
      {
        // The query's identity is used as the uid whose group memberships are looked up.
        User user = new User();
        user.uid = authorization.getIdentity();
        List<IData> groups = GroupDataService.singleton().get(locale, principal, user);

        // The identity is saved locally before both identity fields are cleared on the caller's
        // query object. getByObjects then filters only by resource and write access, leaving the
        // identity match to the loop below.
        String identity = authorization.identity;
        authorization.identity = null;
        authorization.identityType = null;

        List<Authorization> allAuthorizations = null;
        allAuthorizations = this.authorization_jdbc.getByObjects(authorization);
        // For example, with identity "alice", resourceId 5 and alice in group "ops", all rows for
        // resource 5 are read. A row is kept if its identity is "alice" or "ops". A row is added
        // once for the direct match and once more for each group whose name equals its identity,
        // so the list can repeat a row.
        for (Authorization auth : allAuthorizations)
        {
          if (identity.equals(auth.identity))
          {
            authorizations.add(auth);
          }

          for (IData group : groups)
          {
            // GroupDataService's results are treated as Group objects. A ClassCastException here
            // would also be reported as a bad request.
            if (((Group) group).name.equals(auth.identity))
            {
              authorizations.add(auth);
            }
          }
        }
      }
      else
      {
        // Without group expansion, every non-null field of the query, including identity, becomes
        // a SQL filter.
        authorizations = this.authorization_jdbc.getByObjects(authorization);
      }

      List<IData> result = new ArrayList<>(authorizations);

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      logger.exception(this, methodName, e);
      throw new InternalServerErrorException(e);
    }
    catch (ClassCastException e)
    {
      // Every ClassCastException thrown in the try, not only the one from the query cast, is
      // mapped to BadRequestException.
      logger.exception(this, methodName, e);
      throw new BadRequestException(e);
    }
    finally
    {
      logger.traceExit(this, methodName);
    }
  }

  /**
   * Returns every record, ordered by resource id, with no filtering by caller or locale.
   */
  @Override
  public List<IData> get(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    try
    {
      List<Authorization> authorizations = null;

      User reqUser = new User();
      reqUser.uid = principal.getName();

      authorizations = this.authorization_jdbc.get();

      List<IData> result = new ArrayList<>(authorizations);

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (SQLException e)
    {
      logger.exception(this, methodName, e);
      throw new InternalServerErrorException(e);
    }
    finally
    {
      logger.traceExit(this, methodName);
    }
  }

  /**
   * A missing id surfaces as NotFoundException, which is not caught here and reaches the caller
   * unchanged.
   */
  @Override
  public IData get(ULocale locale, Principal principal, int id) throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    try
    {
      Authorization authorizations = this.authorization_jdbc.getById(id);

      if (authorizations == null)
        throw new NotFoundException();

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "authorizations=" + authorizations);
      }

      return authorizations;
    }
    catch (SQLException e)
    {
      logger.exception(this, methodName, e);
      throw new InternalServerErrorException(e);
    }
    finally
    {
      logger.traceExit(this, methodName);
    }
  }

}

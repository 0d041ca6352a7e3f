/*
 * Serves metric records through the REST data-service contract: reads and deletes go straight to
 * the shared MetricJdbcUtils helper, while create first hands the metric to the license metric
 * logger and then inserts it into the database. One lazily built instance holds that helper for
 * all callers. SQL failures surface as InternalServerErrorException, and rejected input on create
 * surfaces as BadRequestException. Every public method wraps its work in trace entry and exit
 * calls, with the exit in a finally block so it runs on every path.
 */
package com.ibm.cfm.slm;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.l10n.ISO8601Utils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SlmLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.cfm.string.StringUtils;
import com.ibm.icu.util.ULocale;
import com.ibm.license.metric.InstanceDetails;
import com.ibm.license.metric.LicenseMetricLogger;
import com.ibm.license.metric.LoggerConfiguration;
import com.ibm.license.metric.SoftwareIdentity;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SlmDataService extends DataServiceImpl {
  private final static ISSLogger logger = SlmLogger.singleton();
  private static final Class<SlmDataService> thisClass = SlmDataService.class;

  /**
   * Volatile is required by the double-checked locking in singleton(), so another thread never
   * sees a reference to a half-built instance.
   */
  private static volatile SlmDataService singleton = null;

  /**
   * Fetched once in the constructor; every query and delete in this class goes through this
   * helper.
   */
  private MetricJdbcUtils jdbc = null;

  private SlmDataService() {
    jdbc = MetricJdbcUtils.singleton();
  }

  public static SlmDataService singleton() {
    final String fn = "singleton";

    try {
      logger.traceEntry(thisClass, fn);

      // The first check skips the lock once the instance exists; the second check, inside the
      // lock, stops two threads that both passed the first check from each building an instance.
      if (singleton == null) {
        synchronized (SlmDataService.class) {
          if (singleton == null) {
            singleton = new SlmDataService();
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
   * Reads the install root from JNDI; a null binding becomes an empty string and any other value
   * is trimmed, so "  dir " becomes "dir". A bound value that is not a String fails the cast with
   * ClassCastException, and lookup failures propagate as NamingException.
   */
  public static String getInstallDir() throws NamingException {
    final String methodName = "getInstallDir";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(thisClass, methodName);

      InitialContext ic = new InitialContext();
      String installDir = (String) ic.lookup("cell/persistent/CFM_INSTALL_ROOT");
      if (installDir == null) {
        installDir = "";
      }
      else {
        installDir = installDir.trim();
      }

      if (isTraceEnabled) {
        logger.trace(thisClass, methodName, "installDir=" + installDir);
      }

      return installDir;
    }
    finally {
      logger.traceExit(thisClass, methodName);
    }
  }

  @Override
  public List<IData> get(ULocale locale, Principal principal, ServiceConfiguration config)
    throws BadRequestException, ForbiddenException, InternalServerErrorException {
    final String fn = "get";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "config=" + config);
      }

      if (config == null) {
        config = new ServiceConfiguration();
      }

      // Returns every row the helper yields, unfiltered.
      List<Metric> metrics = jdbc.getAll();

      // Copying into a new ArrayList turns the List<Metric> into the List<IData> the interface
      // demands.
      List<IData> result = new ArrayList<IData>(metrics);

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }

      return result;
    }
    catch (SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  @Override
  public IData get(ULocale locale, Principal principal, int id, ServiceConfiguration config)
    throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
    final String fn = "get";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "id=" + id);
        logger.trace(this, fn, "config=" + config);
      }

      Metric metric = jdbc.getById(id);
      // A null from getById means no row has that id, which is reported as NotFoundException
      // rather than as an empty result.
      if (metric == null) {
        throw new NotFoundException();
      }

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + metric);
      }

      return metric;
    }
    catch (SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  /**
   * Returns whatever jdbc.getByType gives for the type; an unmatched type is not turned into
   * NotFoundException here.
   */
  public List<IData> getByType(ULocale locale, Principal principal, String type, ServiceConfiguration config)throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
    final String fn = "get";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "type=" + type);
        logger.trace(this, fn, "config=" + config);
      }
      List<Metric> metrics = jdbc.getByType(type);
      List<IData> result = new ArrayList<IData>(metrics);
      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }
      return result;
    }
    catch (SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }
  
  // send SLM metrics to IBM license metrics logging (ILMT) and write to database
  @Override
  public IData create(ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
    throws BadRequestException, ForbiddenException, InternalServerErrorException {
    // Runs in a fixed order: validate, emit to the license metric logger, then insert. The insert
    // happens even when license logging fails.
    final String fn = "create";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "obj=" + obj);
        logger.trace(this, fn, "config=" + config);
      }

      // Rejected before the cast below, which would otherwise let a null through as a Metric.
      if (obj == null) {
        throw new BadRequestException();
      }

      if (config == null) {
        config = new ServiceConfiguration();
      }

      // A non-Metric argument throws ClassCastException here, which the catch below turns into
      // BadRequestException.
      Metric metric = (Metric) obj;
      if (!Metric.isValid(metric)) {
        throw new BadRequestException();
      }
        

      // Any exception from license logging is logged and swallowed, so a logging failure never
      // blocks the database write or fails the request.
      try {
        // load SoftwareIdentity
        LoggerConfiguration loggerConfig = new LoggerConfiguration();
        // The output directory is metric.outputDir resolved under metric.path; UserMonitor passes
        // the install root and "properties/slmtags".
        loggerConfig.setOutputDir(StringUtils.makePath(metric.path, metric.outputDir));
         
        SoftwareIdentity  softwareIdentity = new SoftwareIdentity(metric.persistentId,
            metric.productName, 
            new InstanceDetails(metric.path));
      
        // The configuration is set before getLogger is called, so the logger fetched on the next
        // line is requested under this output directory.
        LicenseMetricLogger.setLoggerConfiguration(loggerConfig);

        LicenseMetricLogger metricLogger = LicenseMetricLogger.getLogger(softwareIdentity); 

        // The start time is converted from its ISO 8601 form to a Date; subtype and end time are
        // added only when present.
        com.ibm.license.metric.Metric licMetric = new com.ibm.license.metric.Metric(
            metric.type, metric.value, ISO8601Utils.asDate(metric.getStartTime()));

        // set sub type
        if (metric.subType != null)
          licMetric.setSubType(metric.subType);

        // set end time,if any
        if (metric.getEndTime() != null)
          licMetric.setEndTime( ISO8601Utils.asDate(metric.getEndTime()) );
          
        metricLogger.log(licMetric);
      }
      catch(Exception e) {
        logger.exception(this, fn, e );
      }

      // write to database
      Metric result = jdbc.insert(locale, principal, metric);

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }

      return result;
    }
    catch (DuplicateKeyException | JdbcInsertException | JdbcParameterException | ClassCastException e) {
      logger.exception(this, fn, e);
      throw new BadRequestException(e);
    }
    catch (JdbcGeneratedKeysException | SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  @Override
  public void delete(ULocale locale, Principal principal, int id) throws ForbiddenException, InternalServerErrorException {
    final String fn = "delete";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "id=" + id);
      }

      // The returned row count is only traced; a count of zero for an unknown id is not treated as
      // an error.
      int result = jdbc.delete(id);

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }
    }
    catch (SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  public void deleteBeforeStartTime(ULocale locale, Principal principal, Date startTime) throws ForbiddenException, InternalServerErrorException {
    final String fn = "delete";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(this, fn);

      if (isTraceEnabled) {
        logger.trace(this, fn, "locale=" + locale);
        logger.trace(this, fn, "principal=" + principal);
        logger.trace(this, fn, "startTime=" + startTime);
      }

      // The helper decides which rows count as starting before startTime; the returned count is
      // only traced.
      int result = jdbc.deleteBeforeStartTime(startTime);

      if (isTraceEnabled) {
        logger.trace(this, fn, "result=" + result);
      }
    }
    catch (SQLException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    }
    finally {
      logger.traceExit(this, fn);
    }
  }
}

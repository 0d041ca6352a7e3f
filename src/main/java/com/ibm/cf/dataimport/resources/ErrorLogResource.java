/*
 * Serves two read-only JSON endpoints under error_log for a data import job: the job's error log
 * entries, optionally capped by count, and the job's total error count. Both first confirm the job
 * exists through DataImportDAO, then read from DataImportErrorLogDAO and serialize the result,
 * with Jackson for the list and a JSONObject for the count. Failures become HTTP errors through
 * throwException from AbstractResource: DAO exceptions become 400 with the DAO's own reason and
 * arguments, and anything unexpected is logged and becomes 500.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.DataImportErrorLogDAO;
import com.ibm.cf.dao.audit.pojo.DataImportErrorLogPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.json.java.JSONObject;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * Resource for data import error log records.<br>
 * 
 */
@Path("/error_log")
public class ErrorLogResource extends AbstractResource {
  /** Copyright statement. */
  public static final String COPYRIGHT = "\n\n"
      + "Licensed Materials - Property of Acme\n"
      + "\n"
      + "PID 5725-P56\n"
      + "\n"
      + "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n"
      + "\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Acme Corp.\n" + "\n";

  /**
   * The logger is looked up by package name, so any class asking for the same name shares this
   * Logger instance; CLS tags each entry and exit record with this class.
   */
  private static final String PKG = ErrorLogResource.class.getPackage().getName();
  private static final String CLS = ErrorLogResource.class.getName();
  private static final Logger logger = Logger.getLogger(PKG);


  /**
   * Get the error log entries for requested data_import job.
   * 
   * @param import_job_id Search results include entries for data_import job identified by this id.
   * @param count Maximum number of entries to return, or -1 for all.
   * @return JSON list of the matching error log entries.
   */
  @GET
  @Path("/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public String getErrorListByImportJobId(@PathParam("id") long import_job_id,
		  								@DefaultValue("-1") @QueryParam("count") long count) {
	String methodName = "getByImportId";
	// Guarded so the argument array is built only when FINER tracing is on.
	if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, new Object[] {import_job_id, count}); 
    String result = "";
    try {
      // The existence check runs before the count check, so an unknown job requested with count=0
      // answers 404 rather than 400.
      if (null == DataImportDAO.getByID(import_job_id)) {
        throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + import_job_id});
      }
      // A valid count is -1, the default meaning all entries, or any value of 1 or more; for
      // example 0 and -5 are rejected with 400, while 10 is passed on to the DAO as the limit.
      if ((count < 1) && (count != -1))
        throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {"count=" + count});
      ObjectMapper mapper = new ObjectMapper();
      List<DataImportErrorLogPOJO> elements = DataImportErrorLogDAO.getByImportId(import_job_id, count);
      ObjectWriter writer = mapper.writer();
      // Serializes the list as a JSON array, so a job with no logged errors gives "[]" rather than
      // an error.
      result = writer.writeValueAsString(elements);
    } catch (JsonParseException e) {
      CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
    } catch (JsonMappingException e) {
      CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
    } catch (DAOException e) {
      throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
    } catch (RestException e) {
      // Rethrown unchanged so the 404 and 400 raised above keep their status, instead of falling
      // into the generic handler below and becoming 500.
      throw e;
    } catch (Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    return result;
  }
  
  
  /**
   * Get the error_count for requested data_import job.
   * 
   * @param id The errors are counted for the data_import job identified by this id.
   * @return JSON object with the import id and its error count.
   */
  @GET
  @Path("/{id}/error_count")
  @Produces(MediaType.APPLICATION_JSON)
  public String getErrorCount(@PathParam("id") long id) {
	String methodName = "getErrorCount";
	if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, id); 
    String result = "";
    try {
      if (null == DataImportDAO.getByID(id)) {
    	// Unlike the list endpoint, an unknown job here answers 400 with DATAIMPORT_JOB_NOT_FOUND,
    	// not 404.
    	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_JOB_NOT_FOUND, new Object[]{id});
      }
      long errorCount = DataImportErrorLogDAO.getErrorCount(id);
      JSONObject jo = new JSONObject();
      jo.put("import_id", id);
      jo.put("error_count", errorCount);
      // For job 42 with three logged errors, the body is a JSON object with import_id 42 and
      // error_count 3.
      result = jo.toString();
    } catch (DAOException e) {
      throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
    } catch (RestException e) {
      throw e;
    } catch (Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    return result;
  }
}

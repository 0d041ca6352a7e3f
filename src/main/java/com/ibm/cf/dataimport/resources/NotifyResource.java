/*
 * Accepts a POST naming a data import job and a comma separated list of object types, and asks
 * NotifyDAO to put that job's objects of those types on the analysis request queue. Validation
 * comes first: validateparams checks the id and that the type list is present, then verifyTypes
 * splits the list and matches each entry against six ObjectType values. Only after that is the job
 * loaded and passed to the DAO together with the types. A RestException from these steps passes
 * through unchanged, and any other exception becomes 500.
 */
package com.ibm.cf.dataimport.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.data_import.NotifyDAO;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * Resource to queue objects of a data import job for analysis.<br>
 * 
 */
@Path("/notify")
public class NotifyResource extends AbstractResource {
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
 
  private static final String PKG = NotifyResource.class.getPackage().getName();
  private static final String CLS = NotifyResource.class.getName();
  private static final Logger logger = Logger.getLogger(PKG);

  /**
   * Puts the objects of the given types from an import job on the analysis request queue.
   * 
   * @param import_job_id The import job id to be notified.
   * @param notifyTypes The comma separated object types to be notified.
   * @return The total returned by the queueing, as a string.
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON)
  public String notifyByImportJobId(@QueryParam("jobId") Long import_job_id, @QueryParam("objStereotype") String notifyTypes){
	  
	String methodName = "notifyByImportJobId";
	if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, new Object[] {import_job_id, notifyTypes}); 
    String[] userInputTypes = null;
    DataImportPOJO dataImport = null;
    // Stays 0 if the queueing is never reached; the caller receives this number as a decimal
    // string, such as "0" or "125".
    Long returnTotal = 0L;
    try {
      userInputTypes = validateparams(import_job_id, notifyTypes);
      dataImport = DataImportDAO.getByID(import_job_id);
      if (null == dataImport) {
        throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + import_job_id});
      }
      // The DAO receives the id, the loaded job record and the validated type array, and the total
      // it returns is what the request answers with.
      returnTotal = NotifyDAO.putObjInfoToAnalysisReqQueue(import_job_id, dataImport, userInputTypes);
     
    } catch (RestException e) {
      // Lets the 404 responses from validation and the lookup reach the client; without this
      // clause the generic catch below would turn them into 500.
      throw e;
    } catch (Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    _logger.exiting(CLS, methodName, returnTotal.toString());
    return returnTotal.toString();
  }
  
  /**
   * Validates the job id and the notify types
   *
   * @throws RestException 
   */
  private String[] validateparams(Long import_job_id, String notifyTypes) throws RestException{
	  String methodName = "validateparams";
	  if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, new Object[] {import_job_id, notifyTypes}); 
	  // A missing jobId query parameter arrives as null; null, 0 and negative ids all answer 404
	  // before any database access.
	  if ((import_job_id == null) || (import_job_id <= 0)) {
	        throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + import_job_id});
	  }
	  if ((notifyTypes == null) || (notifyTypes.length() <= 0)) {
		  throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"notify types="+ notifyTypes});
	  }
	  String[] returnTypes = verifyTypes(notifyTypes);
	  if (_logger.isLoggable(Level.FINER))
        logger.exiting(CLS, methodName, returnTypes);
	   return returnTypes;
  }
  
  
  /**
   * Validates the type
   *
   * @throws RestException 
   */
  private String[] verifyTypes(String notifyTypes) throws RestException{
	  String methodName = "verifyTypes";
	  if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, new Object[] {notifyTypes}); 
	  if ((notifyTypes == null) || (notifyTypes.length() <= 0)) {
		  throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"notify types="+ notifyTypes});
	  }
	  // The list is split on commas with no trimming. String.split drops trailing empty pieces, so
	  // a list made only of commas, such as ",", yields an empty array that is rejected below, and
	  // a trailing comma after a valid type is ignored.
	  String[] objTypes = notifyTypes.split(","); 
	  if (objTypes.length <= 0) {
		  throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"notify types="+ notifyTypes});
	  }
	  for (int index = 0; index < objTypes.length; ++index) {
		  // Matching is exact and case sensitive against the six ObjectType values, so an entry
		  // with surrounding spaces does not match; the first entry that fails is reported with
		  // INVALID_OBJECT_TYPE.
		  if (!objTypes[index].equals(ObjectType.ACCOUNT.value())
			&& !objTypes[index].equals(ObjectType.EVENT.value())
			&& !objTypes[index].equals(ObjectType.GROUP.value())
			&& !objTypes[index].equals(ObjectType.PARTY.value())
			&& !objTypes[index].equals(ObjectType.PHYSICAL_OBJECT.value())
			&& !objTypes[index].equals(ObjectType.TRANSACTION.value())) {
			  throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.INVALID_OBJECT_TYPE, new String[] {"notify object type="+ objTypes[index]});
		  }
	  }
	  // Returns the split array itself, so a type listed twice is passed to the DAO twice.
	  logger.exiting(CLS, methodName, objTypes);
	  return objTypes;
  }
}

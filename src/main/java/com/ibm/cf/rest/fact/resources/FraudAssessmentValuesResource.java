/*
 * Exposes fraud assessment values over REST as JSON. A GET lists them, POST inserts one parsed
 * from the body, PUT updates the one named by the path id, and DELETE removes one by path id. Each
 * handler passes the request locale to a static FraudAssessmentValueDAO call and routes failures
 * to throwException with an HTTP status and a CFReason. Bad JSON, a missing id or a
 * DAOInputException gives 400, while a DAOException or anything unexpected gives 500. No state is
 * shared between requests, and the JSON handlers each build their own ObjectMapper.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.FraudAssessmentValue;
import com.ibm.cf.dao.fraudassessment.FraudAssessmentValueDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * FraudAssessmentValuesResource.java
 * 
 * This resource provides APIs for listing, creating, updating and deleting fraud assessment values.
 */
@Path("/fraud_assessment_values")
public class FraudAssessmentValuesResource extends AbstractResource
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015 "
      + " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";

  /**
   * Fully qualified class name, passed as the source class to the logger's entering/exiting calls
   * and to throwException so log records and errors point at this resource.
   */
  private final static String CLS = FraudAssessmentValuesResource.class.getName();

  /**
   * Get all fraud assessment values
   * 
   * @return assessment values in json format
   * @throws RestException
   */
  @GET
  @Produces("application/json")
  @OutputClass(value = "FraudAssessmentValuePOJO", list = true)
  public String getFraudAssessmentValues()
  {
    final String methodName = "getFraudAssessmentValues";
    _logger.entering(CLS, methodName);
    // Starts empty so the variable is definitely assigned on every path, including the catch
    // branches that only call throwException.
    String result = "";

    try
    {
      ObjectMapper mapper = new ObjectMapper();
      // Reads the values through the DAO, passing the caller's locale taken from the request.
      List<FraudAssessmentValue> fraudAssessmentValues =
          FraudAssessmentValueDAO.getFraudAssessmentValues(getRequestULocale());
      // Serialising the list is the server's job, not the client's, so a JsonProcessingException
      // here is answered with 500 rather than 400.
      result = mapper.writeValueAsString(fraudAssessmentValues);
    }
    catch (JsonProcessingException e)
    {
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                     CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (DAOException e)
    {
      // Database failures are reported with the generic internal-error reason only, so DAO detail
      // is not passed to the client, and nothing is logged here.
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (Exception e)
    {
      // Last-resort handler: logs the message together with the exception itself, then answers 500
      // with the same generic reason as a DAO failure.
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }

    _logger.exiting(CLS, methodName, result);
    return result;
  }

  /**
   * Create a fraud assessment value from JSON
   * 
   * @param jsonData
   * @return an empty OK response
   * @throws RestException
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON)
  @Consumes(MediaType.APPLICATION_JSON)
  @InputClass("FraudAssessmentValuePOJO")
  @OutputClass("FraudAssessmentValuePOJO")
  public Response postFraudAssessmentValue(String jsonData)
  {
    final String methodName = "postFraudAssessmentValue";
    _logger.entering(CLS, methodName, new Object[]{jsonData});
    String result = "";

    ObjectMapper mapper = new ObjectMapper();
    FraudAssessmentValue fraudAssessmentValue = null;

    try
    {
      // Syntax errors surface as JsonParseException and well-formed JSON that does not fit
      // FraudAssessmentValue as JsonMappingException; both are client errors and become 400 with
      // the parser message as argument.
      fraudAssessmentValue = mapper.readValue(jsonData, FraudAssessmentValue.class);

      // Reached only if parsing succeeded; a DAOInputException from the insert keeps its own
      // reason and arguments and becomes 400, while a DAOException becomes 500.
      FraudAssessmentValueDAO.insert(getRequestULocale(), fraudAssessmentValue);
    }
    catch (JsonParseException e)
    {
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (JsonMappingException e)
    {
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (DAOInputException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
    }
    catch (DAOException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (RestException e)
    {
      // re throw as our code should of already captured and logged it
      throw e;
    }
    catch (Exception e)
    {
      // Only exceptions no earlier clause matched arrive here, so a RestException raised in the
      // try is rethrown above with its own status instead of becoming a 500.
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }

    _logger.exiting(CLS, methodName, result);
    // Success is a 200 with an empty body; the inserted value is not echoed back, and result stays
    // empty, so the exit log records an empty string.
    return Response.ok().build();
  }

  /**
   * Delete a single fraud assessment value
   * 
   * @param id
   *          the value id
   * @return a no-content response
   * @throws RestException
   */
  @DELETE
  @Path("/{id}")
  public Response deleteFraudAssessmentValue(@PathParam(value = "id")
  Long id)
  {
    final String methodName = "deleteFraudAssessmentValue";
    // Logger.entering records at FINER, so the check skips the call entirely when that level is
    // off.
    if (_logger.isLoggable(Level.FINER))
    {
      _logger.entering(CLS, methodName, id);
    }

    // bail if no id
    if (id == null)
    {
      // A null id is answered with 400 and MISSING_ARG naming "id", before the DAO is touched.
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[]{"id"});
    }

    try
    {
      // Deletes by id under the request locale; input problems reported by the DAO become 400 with
      // the DAO's reason, storage failures 500.
      FraudAssessmentValueDAO.delete(getRequestULocale(), id);
    }
    catch (DAOException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (DAOInputException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
    }
    catch (RestException e)
    {
      // re throw as our code should of already captured and logged it
      throw e;
    }
    catch (Exception e)
    {
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }

    _logger.exiting(CLS, methodName);
    // Success is a 204 with no body.
    return Response.noContent().build();
  }

  /**
   * Updates a fraud assessment value from JSON
   * 
   * @param jsonData
   * @return a no-content response
   * @throws RestException
   */
  @PUT
  @Path("/{id}")
  @Consumes(MediaType.APPLICATION_JSON)
  @InputClass("FraudAssessmentValuePOJO")
  public Response putFraudAssessmentValue(String jsonData, @PathParam(value = "id")
  Long id)
  {
    final String methodName = "putFraudAssessmentValue";
    if (_logger.isLoggable(Level.FINER))
    {
      _logger.entering(CLS, methodName, new Object[]{id, jsonData});
    }

    // bail if no id
    if (id == null)
    {
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[]{"id"});
    }

    ObjectMapper mapper = new ObjectMapper();
    FraudAssessmentValue fav = null;
    try
    {
      // JSON errors from this parse are client errors and become 400, as in the POST handler.
      fav = mapper.readValue(jsonData, FraudAssessmentValue.class);

      // The id from the path parameter should overwrite the id found from the json body if they
      // differ
      fav.setId(id);

      // The path id has already replaced the body's id, e.g. PUT /fraud_assessment_values/7 with a
      // body whose id is 3 updates record 7.
      FraudAssessmentValueDAO.update(getRequestULocale(), fav);
    }
    catch (JsonParseException e)
    {
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (JsonMappingException e)
    {
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (DAOInputException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
    }
    catch (DAOException e)
    {
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (RestException e)
    {
      // re throw as our code should of already captured and logged it
      throw e;
    }
    catch (Exception e)
    {
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      throwException(CLS, methodName,
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    finally
    {
      // Unlike the other handlers, the exit is logged in finally, so it is recorded when a catch
      // branch runs as well as on success.
      _logger.exiting(CLS, methodName);
    }

    // Success is a 204 with no body.
    return Response.noContent().build();
  }

}

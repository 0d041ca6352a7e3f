/*
 * Serves the physical object types as a JSON array on GET. It asks GenericTypeDAO for the generic
 * types of the PHYSICAL_OBJECT_TYPE lookup and serialises the list with a fresh ObjectMapper.
 * Failures in serialisation, in the DAO or anywhere else in the try all become a 500 through
 * throwException.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.wink.common.http.HttpStatus;

/**
 * PhysObjTypesResource.java
 * 
 * This resource provides an API for getting the physical object types.
 */
@Path("/phys_object_types")
public class PhysObjTypesResource extends AbstractResource
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015 "
      + " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";

  /**
   * Fully qualified class name, used as the source class in log records and in throwException.
   */
  private final static String CLS = PhysObjTypesResource.class.getName();

  /**
   * Returns a list of Generic Type POJO
   * 
   * @return physical object types
   * @throws RestException
   */
  @GET
  @Produces("application/json")
  @OutputClass(value = "GenericTypePOJO", list = true)
  public String getPhysObjTypes()
  {
    final String methodName = "getPhysObjTypes";
    _logger.entering(CLS, methodName);
    String result = "";

    try
    {
      ObjectMapper mapper = new ObjectMapper();
      // No request locale is passed here; the DAO is asked only by lookup kind.
      List<GenericTypePOJO> events = GenericTypeDAO.getAll(StereotypeLookupType.PHYSICAL_OBJECT_TYPE);
      result = mapper.writeValueAsString(events);
    }
    catch (JsonProcessingException e)
    {
      // Serialisation failure is the server's fault, so it is 500 with JSON_ERROR and the parser
      // message, not 400.
      CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
      throwException(CLS, methodName, 
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
    }
    catch (DAOException e)
    {
      // DAO failures are reported with the generic reason only and are not logged here.
      throwException(CLS, methodName, 
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (Exception e)
    {
      // Any other exception is logged together with its message before the generic 500.
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      throwException(CLS, methodName, 
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }

    // The whole JSON string is logged on exit.
    _logger.exiting(CLS, methodName, result);
    return result;
  }
}

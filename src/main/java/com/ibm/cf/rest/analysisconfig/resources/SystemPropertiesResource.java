/*
 * Exposes create, read, update and delete of system properties keyed by stereotype under
 * /system_property, converting between JSON and the system property POJOs with Jackson and
 * delegating storage to SystemPropertyDAO. Reads serialize what the DAO returns: the full list
 * goes through RecordView, and the single lookup uses no view. Writes deserialize the body through
 * CreateView or UpdateView, and the stereotype from the URI then overwrites whatever the body
 * held. Each method builds its own ObjectMapper, and the only shared state is the static class
 * name used for logging. Errors go through throwException as an HTTP status plus CFReason: a blank
 * stereotype or bad JSON gives 400, DAO faults give 500, and a lookup that finds nothing gives
 * 404.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyJSONViews;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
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
 * The implementation of the REST resource /system_property.
 */
@Path("/system_property")
public class SystemPropertiesResource extends AbstractResource {

    public static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +    
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    /**
     * Fully qualified class name, used as the source class in every logger entering/exiting call
     * and throwException call below.
     */
    private static final String CLS = SystemPropertiesResource.class.getName();

    /**
     * Get all the system properties.
     * 
     * @return the JSON array of SystemProperties.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @OutputClass(value = "SystemPropertyPOJO", view = "SystemPropertyJSONViews.RecordView", list = true)
    public String getAllSystemProperties() {
        String methodName = "getAllSystemProperties";
        String result = "";
        // Logger.entering records at FINER, so this guard skips the call when that level is off;
        // the exiting call further down is not guarded.
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName);
        }

        List<SystemPropertyPOJO> ds = null;
        try {
            // The request's locale is passed to the DAO. A DAOException becomes 500 without the
            // DAO's reason, and a null list skips serialization so that result stays empty.
            ds = SystemPropertyDAO.getAllSystemProperties(getRequestULocale());
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        if (ds != null) {
            ObjectMapper mapper = new ObjectMapper();
            // RecordView selects which fields of each property are written; properties annotated
            // only with other views are omitted.
            ObjectWriter writer = mapper.writerWithView(SystemPropertyJSONViews.RecordView.class);
            try {
                result = writer.writeValueAsString(ds);
            } catch (JsonProcessingException e) {
                CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            } catch (Exception e) {
                CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }
        }

        // Exiting is logged before the empty-result normalisation below, so the logged value can
        // be "" while "[]" is what the client receives.
        _logger.exiting(CLS, methodName, result);

        // There is no NOT_FOUND response here; an empty result is logged
        // as NO_CONTENT and returned as an empty array.
        if (result.length() == 0 || result.equals("[]")) {
            // Both a skipped serialization (empty string) and a serialized empty list ("[]") end
            // here. As a result, a value returned from this method is always a JSON array string
            // and never an empty body.
            CFReason.NO_CONTENT.log(_logger, CLS, methodName);

            // Set the string empty to the array notation, result is valid JSON:
            result = "[]";
        }

        return result;
    }

    /**
     * Get the SystemProperty associated with the specified stereotype.
     * 
     * @param stereotype the SystemProperty's stereotype.  Cannot be <code>null</code>.
     * @return the JSON SystemProperty.
     */
    @GET
    @Path("/{stereotype}")
    @Produces(MediaType.APPLICATION_JSON)
    @OutputClass(value = "SystemPropertyPOJO", view = "SystemPropertyJSONViews.StereoTypeView", list = false)
    public String getSystemProperty(@PathParam(value = "stereotype") String stereotype) {
        String methodName = "getSystemProperty";
        String result = "";
        _logger.entering(CLS, methodName, stereotype);

        // Validate the parameter.
        if (stereotype == null || stereotype.trim().length() == 0) {
            // A null, empty or whitespace-only stereotype, for example "  ", is answered with 400
            // MISSING_ARG naming the stereotype argument.
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"stereotype"});
        }

        SystemPropertyStereoTypePOJO ds = null;
        try {
            // Lookup is by stereotype only, without the request locale that getAllSystemProperties
            // passes. A null return means no such property and leads to the 404 branch below.
            ds = SystemPropertyDAO.getSystemPropertyByStereoType(stereotype);
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        if (ds != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Written with a plain mapper and no active view, so every property Jackson can
                // see on the stereotype POJO appears in the output.
                result = mapper.writeValueAsString(ds);
            } catch (JsonProcessingException e) {
                CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            } catch (Exception e) {
                CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }

        } else {
            // 404 OBJECT_NOT_FOUND carries the requested stereotype as its message argument.
            throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {stereotype});
        }

        _logger.exiting(CLS, methodName, result);

        // Log the NO_CONTENT warning if we are returning an empty response.
        if (result.trim().length() == 0) {
            CFReason.NO_CONTENT.log(_logger, CLS, methodName);
            result = "";
        }

        return result;
    }

    @POST
    @Path("/{stereotype}")
    @Consumes(MediaType.APPLICATION_JSON)
    @InputClass(value = "AnalysisElementPOJO", view = "SystemPropertyJSONViews.CreateView")
    public Response postSystemProperty(String jsonData,
                                               @PathParam(value = "stereotype") String stereotype) {
        String methodName = "postSystemProperty";
        if (_logger.isLoggable(Level.FINER)) {
            // The Object[] of arguments is only built when FINER logging is on.
            _logger.entering(CLS, methodName, new Object[] {stereotype, jsonData});
        }

        // Validate the parameter.
        if (stereotype == null || stereotype.trim().length() == 0) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"stereotype"});
        }

        ObjectMapper mapper = new ObjectMapper();
        SystemPropertyPOJO prop = null;
        // Properties outside CreateView are ignored on read, and the stereotype from the URI then
        // overwrites any stereotype in the body before insert. A body of JSON null yields a null
        // POJO, so setStereotype throws a NullPointerException that the generic handler below
        // reports as 500.
        try {
        	// Exclude the properties not in the create view:
        	prop = mapper.readerWithView(SystemPropertyJSONViews.CreateView.class).withType(SystemPropertyPOJO.class).readValue(jsonData);
            
        	// Use the stereotype from the uri:
            prop.setStereotype(stereotype);
            
            // Insert the property.
            SystemPropertyDAO.insert(null, prop);

        } catch (JsonParseException e) {
            // JsonParseException covers malformed JSON, and JsonMappingException (next) covers
            // JSON that does not fit SystemPropertyPOJO. Both answer 400 JSON_ERROR with the
            // parser's message.
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        
        } catch (DAOInputException e) {
        	// Input problems reported by the DAO keep the DAO's own reason and arguments and
        	// answer 400.
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
        } catch (DAOException e) {
            // The reason is matched by its string form. Only DATABASE_INPUT_TOO_LARGE_ERROR gets
            // that specific reason with "SystemProperty" as its argument, while any other reason,
            // or none, becomes generic INTERNAL_SERVER_ERROR; both branches answer 500.
            if (e == null || e.getReason() == null || !e.getReason().toString().equals("DATABASE_INPUT_TOO_LARGE_ERROR"))
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            else
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {"SystemProperty"});
        } catch (RestException e) {
        	// Rethrown unchanged, so a RestException raised inside the try is not caught by the
        	// generic handler below and turned into a 500.
        	throw e;
        } catch (Exception e) {
            // Any other failure is logged as UNKNOWN_ERROR with the exception and its message,
            // then answered 500 without passing that message to the client.
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            // Runs on both success and failure, so exiting is logged even when an error leaves the
            // method.
            _logger.exiting(CLS, methodName);
        }

        // Success answers 204 with no body; the stored property is not echoed back.
        return Response.noContent().build();
    }

    @PUT
    @Path("/{stereotype}")
    @Consumes(MediaType.APPLICATION_JSON)
    @InputClass(value = "SystemPropertyPOJO", view = "SystemPropertyJSONViews.UpdateView")
    public Response putSystemProperty(String jsonData,
                                              @PathParam(value = "stereotype") String stereotype) {
        String methodName = "putSystemProperty";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {stereotype, jsonData});
        }

        // Validate the parameter.
        if (stereotype == null || stereotype.trim().length() == 0) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"stereotype"});
        }

        ObjectMapper mapper = new ObjectMapper();
        SystemPropertyPOJO prop = null;
        // Follows the same flow as postSystemProperty, but reads through UpdateView and calls
        // update with the POJO alone. The URI stereotype again replaces any stereotype in the
        // body.
        try {
        	// Exclude the properties not in the update view:
        	prop = mapper.readerWithView(SystemPropertyJSONViews.UpdateView.class).withType(SystemPropertyPOJO.class).readValue(jsonData);
        	
            // Use the stereotype from the uri:
            prop.setStereotype(stereotype);

            // Update the property.
            SystemPropertyDAO.update(prop);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        
        } catch (DAOInputException e) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
        } catch (DAOException e) {
            // Unlike postSystemProperty, every DAOException here, whatever its reason, becomes
            // generic 500 INTERNAL_SERVER_ERROR.
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
        	throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            _logger.exiting(CLS, methodName);
        }

        // 204 No Content on success.
        return Response.noContent().build();
    }

    @DELETE
    @Path("/{stereotype}")
    public Response deleteSystemProperty(
                                    @PathParam(value = "stereotype") String stereotype) {
        String methodName = "deleteSystemProperty";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, stereotype);
        }
        // Validate the parameter.
        if (stereotype == null || stereotype.trim().length() == 0) {
            // Delete takes no body; the path stereotype is the only request input passed to the
            // DAO, alongside a null first argument.
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"stereotype"});
        }

        try {
            SystemPropertyDAO.delete(null, stereotype);
        } catch (DAOException e) {
            // Every DAOException becomes 500, and this method itself raises no 404.
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
        	throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            _logger.exiting(CLS, methodName);
        }

        // Answers 204 once delete returns without an exception.
        return Response.noContent().build();
    }

}

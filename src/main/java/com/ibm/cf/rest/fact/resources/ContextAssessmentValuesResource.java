package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.ContextAssessmentValueDAO;
import com.ibm.cf.dao.common.pojo.ContextAssessmentValue;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 *  Fetch and save context assessment values.
 */
@Path("/contextAssessmentValues")
public class ContextAssessmentValuesResource extends AbstractResource {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n\nPID 5725-P56\n\n(C) Copyright Acme Works 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Works\n\n";
    private static final String CLS = ContextAssessmentValuesResource.class.getName();

    /**
     *  GET all <context> values or those with the specified <context>.
     *  
     *  @param context The specific context to query.  If null, all
     *  context values are returned.
     *  @return The context value(s) in the requested language.
     *  @throws RestException If there is a problem.
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@QueryParam("context") String context)
    {
        String methodName = "get";
        _logger.entering(CLS, methodName, context);

        // Stays null only on paths that throw; a successful fetch always sets it.
        Response response = null;

        try {
        	// 1. Fetch the context values for the specified context, or all contexts.
        	ContextAssessmentValue[] values = null;
        	// With a context, the single result is wrapped in a one-element array. If the DAO
        	// returns null for an unknown context, that array holds one null and still gets a 200.
        	if (context != null) {
        		ContextAssessmentValue value = ContextAssessmentValueDAO.get(getRequestULocale(), context);
        		values = new ContextAssessmentValue[] { value };
        	} else {
        		List<ContextAssessmentValue> allvalues = ContextAssessmentValueDAO.getAll(getRequestULocale());
	    		// The array is sized to the list so toArray fills it in place. An empty list gives
	    		// an empty JSON array, not an error.
	    		values = new ContextAssessmentValue[allvalues.size()];
	    		values = allvalues.toArray(values);
        	}
        	
        	// 2. Convert it to the desired response type.
        	String result = RestUtil.toJson(sec, httpHeaders, values);
    		response = Response.ok(result).build(); 

        } catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
            	HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (DAOInputException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
            	HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (RestException e) {
            throw e;
        	
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
            	HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        
        _logger.exiting(CLS, methodName);

        return response;
    }
    

    /**
     *  Save the context values descriptions for all <context>s.  
     *  This method includes creation of any new context values as well as update of existing values.
     *  
     *  @param input The JSON input representing the new context value list.  This is the full
     *  list of all context values.
     *  @return A simple "OK" response.
     *  @throws RestException If the input cannot be processed.
     */
    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response put(String input) {
        String methodName = "put";
        _logger.entering(CLS, methodName, input);

        // A null body becomes empty text so the parser reports it as a client JSON error (400).
        if (input == null) {
            input = "";
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            List<ContextAssessmentValue> list = mapper.readValue(input, new TypeReference<ArrayList<ContextAssessmentValue>>(){});
            // The list is treated as the complete set of context values, so entries left out of
            // the body are subject to replacement by the DAO.
            ContextAssessmentValueDAO.replace(getRequestULocale(), list);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
                new Object[] { e.getLocalizedMessage() });

        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
                new Object[] { e.getLocalizedMessage() });

        } catch (DAOInputException e) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            
        } catch (RestException e) {
            throw e;
                    
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, methodName);
        
        return Response.ok().build();
    }      
    
}

/*
 * Handles POST requests to /search by parsing the JSON body into search criteria, passing them to
 * the analysis element search DAO, and writing the matching elements back as a JSON array through
 * the DefaultArrayWithoutLookupView Jackson view. Each failure class maps to a fixed HTTP status
 * and CFReason. JSON syntax or mapping errors become 400 with the parser's message, and DAO
 * failures become 500. A CFException becomes 400 with NO_VALID_DEPLOYMENT_LOOKUP, and anything
 * else becomes 500 after being logged along with the exception.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.AnalysisElementSearchDAO;
import com.ibm.cf.dao.config.pojo.AnalysisElementJSONViews;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.AnalysisElementSearchCriteriaPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * The implementation of the REST resource /search.
 */
@Path("/search")
public class SearchResource extends AbstractResource {

    public static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +    
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    /**
     * Fully qualified class name, passed as the source class to every logger entering/exiting call
     * and to throwException, so log records and errors name this resource.
     */
    private static final String CLS = SearchResource.class.getName();
    
    /**
     * Issue a search of the Analysis Configuration.
     * 
     * @param jsonData  the {@link AnalysisElementSearchCriteriaPOJO}
     * @return the JSON string representation of the matching {@link AnalysisElementPOJO}s.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @InputClass(value = "AnalysisElementSearchCriteriaPOJO")
    @OutputClass(value = "AnalysisElementPOJO", view = "AnalysisElementJSONViews.DefaultArrayWithoutLookupView", list = true)
    public String postAnalysisConfigSearch(String jsonData) {
        String methodName = "postAnalysisConfigSearch";
        _logger.entering(CLS, methodName, jsonData);
        
    	String result = "";
        
        try {
        	// Parse the request to get the search criteria.
        	ObjectMapper mapper = new ObjectMapper();
        	// No view is set on this read, so any property of the criteria POJO can be filled from
        	// the body. Malformed JSON raises JsonParseException and JSON of the wrong shape
        	// raises JsonMappingException, and each is answered below as 400 JSON_ERROR.
        	AnalysisElementSearchCriteriaPOJO search = mapper.readValue(jsonData,  AnalysisElementSearchCriteriaPOJO.class);
        	
        	// Issue the search.
			List<AnalysisElementPOJO> elements = 
					AnalysisElementSearchDAO.getAnalysisElements(search);

            // Reuses the same mapper but writes through DefaultArrayWithoutLookupView, so element
            // properties annotated only with other Jackson views are left out. An empty match list
            // serializes as "[]".
            ObjectWriter writer = mapper.writerWithView(AnalysisElementJSONViews.DefaultArrayWithoutLookupView.class);
            result = writer.writeValueAsString(elements);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch(DAOException e) {
        	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch(CFException e) {
        	// A CFException not already matched as DAOException is reported as 400 with
        	// NO_VALID_DEPLOYMENT_LOOKUP, without logging it here or passing its own message on.
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.NO_VALID_DEPLOYMENT_LOOKUP);
            
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, methodName, result);
        return result;
    }
}

/*
 * Accepts a JSON analysis request by POST at /analysis_request and turns it into an
 * AnalysisRequest with Jackson. It runs the request through a new AnalysisRequestHandler bounded
 * by the waitTime query parameter and returns the handler's response serialized back to JSON.
 * Input faults become 400 errors tagged JSON_ERROR or INVALID_REQUEST, and any other failure is
 * logged and reported as a 500.
 */
package com.ibm.cf.rest.data_access.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.common.util.CFObjectDeserializer;
import com.ibm.cf.handlers.AnalysisRequestHandler;
import com.ibm.cf.handlers.HttpAnalysisResponse;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/analysis_request")
public class AnalysisRequestResource extends AbstractResource {

    public static final String COPYRIGHT = "\n" + "\n" + "Licensed Materials - Property of IBM" + "\n" + "\n" + "PID 5725-P56" + "\n" + "\n" + "(C) Copyright IBM Corp. 2013, 2017" + "  All Rights Reserved"
            + "\n" + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with"
            + "\n" + "IBM Corp." + "\n" + "\n";

    private static final String CLS = AnalysisRequestResource.class.getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(AnalysisRequestResource.class.getPackage().getName());

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String startAnalysis(String jData, @QueryParam("waitTime") @DefaultValue("30") long waitTime) {
        final String methodName = "startAnalysis";
        _logger.entering(CLS, "startAnalysis", jData);

        String jsonResponse = "";

        // A zero or negative wait, such as waitTime=0, is refused with 400 INVALID_REQUEST before
        // any parsing is done.
        if (waitTime <= 0) {
            throwException(CLS, "startAnalysis", HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, waitTime);
        }

        final ObjectMapper mapper = new ObjectMapper();
        try {
            final AnalysisRequest analysisRequest = mapper.readValue(jData, AnalysisRequest.class);

            final AnalysisRequestHandler analysisRequestHandler = new AnalysisRequestHandler();
            // The handler receives the parsed request and the wait limit and produces the response
            // object that gets serialized.
            final HttpAnalysisResponse httpAnalysisResponse = analysisRequestHandler.run(analysisRequest, waitTime);

            // Serialization uses the inherited security context and request headers.
            jsonResponse = RestUtil.toJson(sec, httpHeaders, httpAnalysisResponse);

        } catch (final JsonParseException e) {
            // Malformed JSON syntax is logged, then reported as 400 with the parser's message.
            CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (final JsonMappingException e) {
            // When the mapping failure comes from CFObjectDeserializer, its own message is
            // returned without the JSON_ERROR log entry; other mapping failures are logged with
            // Jackson's message first.
            if (e.getCause() != null && e.getCause() instanceof CFObjectDeserializer.CFObjectDeserializationException) {
                throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, e.getCause().getLocalizedMessage());
            } else {
                CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, e.getLocalizedMessage());
            }
        } catch (final RestException exception) {
            // Rethrown unchanged so that errors already carrying an HTTP status are not caught by
            // the generic handler below and turned into a 500.
            throw exception;
        } catch (final Exception e) {
            // Anything else is logged with its stack trace and answered with 500
            // INTERNAL_SERVER_ERROR, and no exception message is passed along with that response.
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, methodName, jsonResponse);
        return jsonResponse;
    }
}

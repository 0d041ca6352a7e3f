/*
 * Accepts PUT /fraud_assessment with a JSON array of fraud assessment results and stores them
 * through FraudAssessmentDAO using the request's locale. Parsing and input errors become 400
 * responses, while storage and unexpected errors become 500. A successful insert returns an empty
 * 200 response.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.pojo.FraudAssessmentResult;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/fraud_assessment")
public class AssessmentResource extends AbstractResource {
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";

    private static final String CLS = AssessmentResource.class.getName();

    @PUT
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response putFraudAssessment(String input)
    {
        String methodName = "putFraudAssessment";
        _logger.entering(CLS, methodName, input);

        ObjectMapper om = null;
        try {
            // A missing body is turned into an empty string, so readValue receives a document
            // rather than a null argument. An empty document is then rejected by Jackson and
            // handled by the JSON error branches as a 400.
            if (input == null) {
                input = "";
            }

            om = new ObjectMapper();
            // The anonymous TypeReference keeps the element type at runtime, so Jackson builds
            // FraudAssessmentResult objects instead of generic maps. A single JSON object sent in
            // place of an array fails mapping.
            List<FraudAssessmentResult> queued_facts = om.readValue(input, new TypeReference<List<FraudAssessmentResult>>(){});
            FraudAssessmentDAO.insert(getRequestULocale(), queued_facts);
        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        } catch (DAOInputException e) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, methodName);
        // Success carries no body; the response is a bare 200.
        return Response.ok().build();
    }
}

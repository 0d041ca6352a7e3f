/*
 * Serves REST endpoints under /assessment_action/{context} that list, add and replace the
 * assessment actions of one fraud assessment context. Each handler first resolves the path context
 * through GenericTypeDAO as a FRAUD_ASSESSMENT_CONTEXT stereotype and reports 400 with
 * UNKNOWN_STEREOTYPE when no row matches. The write handlers also require each submitted action's
 * own context to equal the path value. Work then goes to AssessmentActionDAO, and failures map to
 * status codes by kind: JSON errors and DAO input errors give 400, while other DAO or unexpected
 * errors give 500.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.AssessmentActionDAO;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

import org.apache.wink.common.http.HttpStatus;

@Path("/assessment_action")
public class AssessmentActionResource extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n\nPID 5725-P56\n\n(C) Copyright Northwind Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Software\n\n";

	/**
	 * Class name used as the source for every entering/exiting log call, for reason logging and
	 * for throwException.
	 */
	private static final String CLS = AssessmentActionResource.class.getName();

	/**
	 * Returns one context's actions as a JSON array string. A DAO failure becomes a 500 without
	 * being logged here, whereas a serialization failure is logged under UNKNOWN_ERROR first.
	 */
	@GET
	@Path("/{context}")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass("AssessmentActionPOJO")
	public String getAllAssessmentActions(@PathParam("context") String context)
	{
		String methodName = "getAllAssessmentActions";
		_logger.entering(CLS, methodName, new Object[] {context});
		String result = null;
		List<AssessmentActionPOJO> aa = null;

		try {
			GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
			if (gtp == null)
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_STEREOTYPE,
						context, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable());

			// The query keys on the id of the stereotype row found above, not on the context name
			// from the URL.
			aa = AssessmentActionDAO.getAssessmentActionsByContextId(gtp.getId());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		// Serialization sits outside the first try, so Jackson failures are handled by their own
		// catch rather than by the DAO handler.
		ObjectMapper mapper = new ObjectMapper();
		try {
			result = mapper.writeValueAsString(aa);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Creates one action from a JSON object body and answers 200 with no entity. The checks run
	 * parse, lookup, context match, insert, so a malformed body is reported as JSON_ERROR even
	 * when the path context is also unknown.
	 */
	@POST
	@Path("/{context}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	@InputClass("AssessmentActionPOJO")
	@OutputClass("AssessmentActionPOJO")
	public Response postAssessmentAction(String jsonData, @PathParam("context") String context) {
		String methodName = "postAssessmentAction";
		_logger.entering(CLS, methodName, new Object[] {jsonData, context});
		ObjectMapper mapper = new ObjectMapper();
		AssessmentActionPOJO action = null;
		try {
			action = mapper.readValue(jsonData, AssessmentActionPOJO.class);
			GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
			if (gtp == null)
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_STEREOTYPE,
						context, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable());
			// String.equals returns false for null, so a body with no context, or one saying
			// "card" under path "online", takes the INVALID_FRAUD_ASSESSMENT_CONTEXT branch.
			if (!context.equals(action.getContext()))
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_FRAUD_ASSESSMENT_CONTEXT,
						action.getContext());

			AssessmentActionDAO.insert(action);
		} catch (JsonParseException e) {
			// The parser's message is logged and also returned to the caller as the JSON_ERROR
			// argument.
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (DAOInputException e) {
			// Input errors from the DAO keep their own reason and arguments and map to 400, not
			// 500.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
							CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			// Caught before Exception so that a RestException from the try block keeps its own
			// status instead of being relabelled 500 by the catch-all below.
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
							CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName);
		ResponseBuilder rsp = Response.ok();
		return rsp.build();
	}

	/**
	 * Replaces the context's actions with the JSON array in the body and answers 204. One element
	 * with a mismatched context rejects the whole request before update is reached. An empty array
	 * "[]" skips the loop and reaches update with an empty list.
	 */
	@PUT
	@Path("/{context}")
	@Consumes(MediaType.APPLICATION_JSON)
	@InputClass("AssessmentActionsPOJO")
	public Response putAssessmentAction(String jsonData, @PathParam("context") String context) {
		String methodName = "putAssessmentAction";
		// Logger.entering logs at FINER, so the argument array is built only when that level is
		// enabled.
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {jsonData, context});
		}
		ObjectMapper mapper = new ObjectMapper();
		List<AssessmentActionPOJO> actions = null;

		try {
			// Arrays.asList wraps the parsed array in a fixed-size list backed by it.
			actions = Arrays.asList(mapper.readValue(jsonData, AssessmentActionPOJO[].class));
			GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
			if (gtp == null)
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_STEREOTYPE,
						context, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable());
			for (AssessmentActionPOJO pojo : actions)
				if (!context.equals(pojo.getContext()))
					throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_FRAUD_ASSESSMENT_CONTEXT,
							pojo.getContext());

			AssessmentActionDAO.update(context, actions);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
							CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
							CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			// Placed in finally, so the exit is recorded on error paths as well as on success.
			_logger.exiting(CLS, methodName);
		}
		ResponseBuilder rsp = Response.noContent();
		return rsp.build();
	}
}

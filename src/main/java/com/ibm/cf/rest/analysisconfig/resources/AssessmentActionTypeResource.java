/*
 * Exposes a read-only GET /assessment_action_type/action_handlers that returns every handler from
 * AssessmentActionHandlerDAO.getAll as a JSON array string. A DAO failure yields 500 with
 * INTERNAL_SERVER_ERROR. A Jackson processing error is logged and reported as JSON_ERROR with
 * status 400, carrying the exception message.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.AssessmentActionHandlerDAO;
import com.ibm.cf.dao.config.pojo.AssessmentActionHandler;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/assessment_action_type")
public class AssessmentActionTypeResource extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n\nPID 5725-P56\n\n(C) Copyright Northwind Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Software\n\n";

	/**
	 * Class name used as the logging source and passed to throwException.
	 */
	private static final String CLS = AssessmentActionTypeResource.class.getName();

	@GET
	@Path("/action_handlers")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass("AssessmentActionHandler")
	public String getAllAssessmentActionHandlers()
	{
		final String methodName = "getAllAssessmentActionHandlers";
		_logger.entering(CLS, methodName);
		String result = "";
		List<AssessmentActionHandler> list = null;
		// The read and the serialization share one try, so the catches below split failures by
		// type: JsonProcessingException from writeValueAsString and DAOException from getAll.
		try {
			list = AssessmentActionHandlerDAO.getAll();
			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString(list);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
							CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}
}

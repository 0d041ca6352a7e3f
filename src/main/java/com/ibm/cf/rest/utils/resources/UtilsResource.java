/*
 * Serves GET /qref by loading all queue references from QueueManagerDAO and serializing the list
 * with Jackson into a JSON string, with entry and exit logging around the work. A Jackson
 * serialization failure or a DAOException is passed to the inherited throwException with HTTP
 * status 400.
 */
package com.ibm.cf.rest.utils.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.config.QueueManagerDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * REST resource that returns all queue references as JSON. It is registered in
 * RESTApplication (see getClasses()).
 */
@Path("/qref")
public class UtilsResource extends AbstractResource
{
	public final static String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor.\n\n";
	
	private static final String CLS = UtilsResource.class.getName();

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public String getAllQueueReferences()
	{
		final String methodName = "getAllQueueReferences";
		_logger.entering(CLS, methodName);

		// Starts empty so that the exit log and the return still have a value if a catch block
		// runs and control continues.
		String result = "";
		ObjectMapper mapper;
		try
		{
			mapper = new ObjectMapper();

			List<GenericTypePOJO> queues = QueueManagerDAO.getAllQueueReferences();

			result = mapper.writeValueAsString(queues);
		}
		catch (JsonProcessingException e)
		{
			// Only the JSON case is logged here, with the exception's localized message as the
			// argument.
			CFReason.JSON_ERROR.log(new Object[]
			{ e.getLocalizedMessage() }, _logger, CLS, methodName);

			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]
			{ e.getLocalizedMessage() });
		} catch (DAOException e) {
			// Forwards the reason and arguments carried by the DAO exception instead of choosing a
			// reason here.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}


		_logger.exiting(CLS, methodName, result);

		return result;
	}
	
}

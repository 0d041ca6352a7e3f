/*
 * Exposes subscription-alert records as JSON under /subscribe_alert. Two GET endpoints read lists
 * from SubscribeAlertDAO and serialize them with Jackson, and two DELETE endpoints remove records
 * by subscribe id or by alert type id. Each handler has the same shape: an optional FINER entry
 * trace, one DAO call inside a try, then a catch ladder. That ladder turns JSON and DAO failures
 * into 400, passes a RestException through unchanged, and turns anything else into a logged 500
 * through the inherited throwException.
 */
package com.ibm.cf.subscribe.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SubscribeAlertDAO;
import com.ibm.cf.dao.config.pojo.SubscribeAlertPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * SubscribeAlert REST Resource
 */

@Path("/subscribe_alert")
public class SubscribeAlertResource  extends AbstractResource 
{
	public static final String COPYRIGHT =      
	         "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n";
	

	/**
	 * The logger is named after the package rather than the class, while CLS identifies this class
	 * in each entry trace and CFReason log record.
	 */
	private static final String	PKG		= SubscribeAlertResource.class.getPackage().getName();
	private static final String	CLS		= SubscribeAlertResource.class.getName();
	private static final Logger	logger	= Logger.getLogger(PKG);
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public String getAllSubscribeAlert() {
	
		final String methodName = "getAllSubscribeAlert";
		// Guarding on FINER skips the entering call, which logs at that level, when tracing is
		// off.
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLS, methodName);
		}
		
		// Starts empty so there is a value to return on any path that leaves the try without
		// assigning it.
		String result = "";
		try {
		

			ObjectMapper mapper = new ObjectMapper();
			// Returns all subscription alerts; Jackson writes the list as a JSON array, so an
			// empty list yields [].
			List<SubscribeAlertPOJO> elements = SubscribeAlertDAO.getAllSubscriptions();
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(elements);
			
			
		} catch (JsonParseException e) {
			// JSON failures are logged with the exception message, then reported as 400 with
			// JSON_ERROR carrying that same message.
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		}  catch (DAOInputException e) {	
			// DAO failures reuse the reason and arguments the DAO attached, and both kinds answer
			// 400.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			// Rethrown unchanged so the catch-all below cannot turn an already-mapped REST error
			// into a 500.
			throw e;
		} catch (Exception e) {
			// Unexpected errors are logged with their stack trace, but the client gets only the
			// generic INTERNAL_SERVER_ERROR reason with status 500.
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		
		return result;
	}
	
	
	/**
	 * GET /subscribe_alert/{id} treats id as a subscribe id and answers with a JSON array of every
	 * matching alert, not a single object.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSubscribeById(@PathParam("id") long id) {
		final String methodName = "getSubscribeById";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLS, methodName, id);
		}
	
		String result = "";
		
		try {
			
			ObjectMapper mapper = new ObjectMapper();
			List<SubscribeAlertPOJO> elementList = SubscribeAlertDAO.getBySubscribeId(id);
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(elementList);
			
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOInputException e) {	
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		
		return result;
	}
	

	

	/**
	 * DELETE /subscribe_alert/subscribe_id/{id} answers 200 with an empty body when the DAO
	 * reports success.
	 */
	@DELETE
	@Path("/subscribe_id/{id}")
	public Response deleteSubscribeAlertBySubscribeById(@PathParam("id") long id) {
		
		final String methodName = "deleteSubscribeAlertBySubscribeById";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLS, methodName, id);
		}
		
		try {
			// A false result from the DAO becomes 404 OBJECT_NOT_FOUND; for id 5 the argument sent
			// is "id=5".
			if (!SubscribeAlertDAO.deleteBySubscribeId(id))
			{
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND,
					new String[] { "id=" + id });
			}
		} catch (DAOInputException e) {	
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			// Any RestException raised inside the try, including one from the not-found branch, is
			// rethrown here ahead of the catch-all, which would otherwise log it as unknown and
			// answer 500.
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		return Response.ok().build();
	}
	
	
	/**
	 * Same flow as the subscribe-id delete, but removes records matched by alert type id under
	 * /subscribe_alert/alert_type_id/{id}.
	 */
	@DELETE
	@Path("/alert_type_id/{id}")
	public Response deleteSubscribeAlertByAlertTypeId(@PathParam("id") long id) {
		
		final String methodName = "deleteSubscribeAlertByAlertTypeId";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLS, methodName, id);
		}
		
		try {
			// False from the DAO maps to 404 with "id=" plus the id, exactly as in the
			// subscribe-id delete.
			if (!SubscribeAlertDAO.deleteByAlertTypeId(id))
			{
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND,
					new String[] { "id=" + id });
			}
		} catch (DAOInputException e) {	
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		return Response.ok().build();
	}

	


}

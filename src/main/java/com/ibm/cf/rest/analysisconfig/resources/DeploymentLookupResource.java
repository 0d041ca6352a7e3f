/*
 * Exposes GET /deployment_lookup/deployment_lookup_types, which writes the result of
 * DeploymentLookupTypeDAO.getAll straight out as a JSON string. Errors are sorted by kind. Jackson
 * parse or mapping exceptions give 400 with JSON_ERROR and DAOException gives 500. A RestException
 * passes through unchanged, and any other exception is logged with its stack trace and gives 500.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.DeploymentLookupTypeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.OutputClass;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/deployment_lookup")
public class DeploymentLookupResource extends AbstractResource{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n\nPID 5725-P56\n\n(C) Copyright Northwind Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Software\n\n";
	/**
	 * Class name used as the logging source and passed to throwException.
	 */
	private static final String CLS = DeploymentLookupResource.class.getName();

	@Path("/deployment_lookup_types")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass("DeploymentLookupTypePOJO")
	public String getDeploymentLookupTypes() {
		final String methodName = "getDeploymentLookupTypes";
		_logger.entering(CLS, methodName);
		String result = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The DAO call is nested in the serialization call, so a DAOException from getAll and
			// a Jackson exception from writeValueAsString are both caught by this one try.
			result = mapper.writeValueAsString(DeploymentLookupTypeDAO.getAll());
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
										CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
										CFReason.JSON_ERROR, e.getLocalizedMessage());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
										CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			// Caught before Exception so that a RestException keeps its own status rather than
			// falling into the 500 catch-all below.
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), 
										CFReason.INTERNAL_SERVER_ERROR);
		}
		// On success the serialized JSON itself is recorded as the exit value.
		_logger.exiting(CLS, methodName, result);
		return result;
	}
}

/*
 * Answers POST requests on the pattern_explorer path by binding the JSON body to search criteria,
 * passing them to the DAO and returning the resulting list as a JSON response. JSON that cannot be
 * read maps to HTTP 400, while data-access and other failures map to 500 through the inherited
 * throwException.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.pattern_explorer.PatternExplorerDAO;
import com.ibm.cf.dao.pattern_explorer.pojo.PatternExplorerData;
import com.ibm.cf.dao.pattern_explorer.pojo.PatternExplorerSearchCriteria;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.List;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * Root resource for searching Pattern Explorer data.
 *
 */
@Path("/pattern_explorer")
public class PatternExplorerResource extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = PatternExplorerResource.class.getName();

	private static final CFMLogger _logger =
		CFMLogger.getLogger(PatternExplorerResource.class.getPackage().getName());
			

	@SuppressWarnings("nls")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response patternExplorerHack(String input) {
		final String methodName = "postPatternExplorer";
		_logger.entering(CLS, methodName, input);
		
		// A null body becomes empty text, so it goes through the JSON error handling below (400)
		// instead of handing null to readValue.
		if (input == null) {
			input = "";
		}
		
		List<PatternExplorerData> dataList = null;
		final ObjectMapper mapper = new ObjectMapper();
		try {
			// Parsing must succeed before any query runs, so malformed input never reaches the
			// DAO.
			final PatternExplorerSearchCriteria searchCriteria = mapper.readValue(input, PatternExplorerSearchCriteria.class);
			dataList = PatternExplorerDAO.getPattenExplorerData(searchCriteria);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException re) {
			throw re;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, "postPatternExplorer");
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName);
		// The list is serialized to JSON by the runtime because of the declared media type.
		return Response.ok(dataList).build();
	}
}

/*
 * Exposes JSON endpoints under /deployment that create and update deployment metadata and add or
 * remove deployment lookups tied to a version. Each handler parses the request body with a new
 * Jackson ObjectMapper, passes the resulting POJO to a static DAO call, and turns failures into
 * HTTP errors through the inherited throwException. Malformed or unmappable JSON and DAO input
 * errors are reported as 400, and DAO failures and unexpected exceptions as 500. The metadata
 * handlers return the serialised POJO as the body, while the lookup handlers return an empty
 * response. The handlers share no state beyond the class-name constant used for logging.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.DeploymentLookupDAO;
import com.ibm.cf.dao.config.DeploymentMetadataDAO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/deployment")
public class DeploymentResource extends AbstractResource {
	
	 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" +
		      "PID 5725-P56\n\n" +
		      "(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n" +
		      "US Government Users Restricted Rights - Use, duplication or\n" +
		      "disclosure restricted by GSA ADP Schedule Contract with\n" +
		      "Examplesoft Inc.\n\n";
	 /**
	  * Fully qualified class name, passed as the source class to every logger call and every
	  * throwException call in this resource.
	  */
	 private static final String CLS = DeploymentResource.class.getName();
	 	
	 	@POST
		@Produces(MediaType.APPLICATION_JSON)
		@Consumes(MediaType.APPLICATION_JSON)
		@InputClass("DeploymentMetadataPOJO")
		@OutputClass("DeploymentMetadataPOJO")
		public String postDeploymentMetadata (String jsonData) {
			// Used as the method name in log records and raised errors, so it must stay in step
			// with the handler's name if either changes.
			final String methodName = "postDeploymentMetadata";
		    _logger.entering(CLS, "postDeploymentMetadata", jsonData);

			String result = "";
			
			try {
				ObjectMapper mapper = new ObjectMapper();
				// The whole body must map onto DeploymentMetadataPOJO; syntax errors surface as
				// JsonParseException and shape or type mismatches as JsonMappingException, and
				// both are reported as 400 JSON_ERROR with Jackson's message as the argument.
				DeploymentMetadataPOJO dm = mapper.readValue(jsonData, DeploymentMetadataPOJO.class);

				//we have to validate 
				//-- do we have an analysis element id?
				if(dm.getAnalysisElementId() == null) {
					// A missing analysis element id is rejected with 400 before anything reaches
					// the DAO.
					throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.NO_ANALYSIS_ELEMENT_PROVIDED);
				}

				DeploymentMetadataDAO.insert(dm);				
				
				// The response is the same object that was passed to insert, serialised again,
				// rather than a fresh read from the store.
				result = mapper.writeValueAsString(dm);
				
			} catch (JsonParseException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (JsonMappingException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (DAOInputException e) {
				// The DAO's own reason code and arguments are forwarded, so the client sees why
				// the input was refused rather than a generic error.
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			} catch (DAOException e) {
				// The DAO exception's detail is not logged here and is not sent to the client,
				// which only sees INTERNAL_SERVER_ERROR.
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (RestException e) {
				//we can just rethrow this - we created it elsewhere
				throw e;
				
			} catch (Exception e) {
				// Anything not matched by the earlier catches is logged with its stack trace and
				// reported as 500; the RestException catch above sits before this one so errors
				// already raised are not rewrapped here.
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			}

			// On every path through the catches that reaches this line, result is still the empty
			// string unless serialisation succeeded.
			_logger.exiting(CLS, "postDeploymentMetadata", result);	
			
			return result;
		}
		
		@PUT
		@Produces(MediaType.APPLICATION_JSON)
		@Consumes(MediaType.APPLICATION_JSON)
		@InputClass("DeploymentMetadataPOJO")
		@OutputClass("DeploymentMetadataPOJO")
		public String putDeploymentMetadata (String jsonData) {
			final String methodName = "putDeploymentMetadata";
		    _logger.entering(CLS, methodName, jsonData);

			String result = "";
			
			try {
				ObjectMapper mapper = new ObjectMapper();
				DeploymentMetadataPOJO dm = mapper.readValue(jsonData, DeploymentMetadataPOJO.class);

				DeploymentMetadataDAO.update(dm);			
				
				// After the update the row is looked up again by the version from the request
				// body, so the response reflects what the store now holds rather than echoing the
				// input.
				DeploymentMetadataPOJO dmReturn =  DeploymentMetadataDAO.getByVersion(dm.getVersion());
				
				result = mapper.writeValueAsString(dmReturn);
				
			} catch (JsonParseException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (JsonMappingException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (DAOInputException e) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			} catch (DAOException e) {
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (RestException e) {
				//we can just rethrow this - we created it elsewhere
				throw e;
				
			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			}

			_logger.exiting(CLS, methodName, result);	
			
			return result;
		}
		
		/**
		 * Lookups are added under a version taken from the path; the versionuuid segment is bound
		 * to a long, so it has to be numeric.
		 */
		@POST
		@Path("/{versionuuid}/deployment_lookup")
		@Produces(MediaType.APPLICATION_JSON)
		@Consumes(MediaType.APPLICATION_JSON)
		@InputClass("DeploymentLookupPOJO")
		@OutputClass("DeploymentLookupPOJO")
		public Response postDeploymentLookup(String jsonData, 
				@PathParam("versionuuid") long version) {
			final String methodName = "postDeploymentLookup";

			_logger.entering(CLS, "postDeploymentLookup", jsonData);

			try {
				ObjectMapper mapper = new ObjectMapper();
				DeploymentLookupPOJO lu = mapper.readValue(jsonData, DeploymentLookupPOJO.class);

				// The version from the URL is passed alongside the parsed lookup; any version
				// field inside the body is left for the DAO to handle.
				DeploymentLookupDAO.insert(lu,version);
				
			} catch (JsonParseException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (JsonMappingException e) {
				CFReason.JSON_ERROR.log(
					new Object[] {e.getLocalizedMessage()},
					_logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,  new Object[] {e.getLocalizedMessage()});

			} catch (DAOInputException e) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			} catch (CFException e) {
				// CFException is mapped to 400 using its reason code and arguments, the same way
				// DAO input errors are handled just above.
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReasonCode(), e.getArgs());

			} catch (DAOException e) {
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			}

			// Success returns 200 with no body; the created lookup is not echoed back.
			return Response.ok().build();
			
		}
		@DELETE
		@Path("/{versionId}/deployment_lookup/{lookupId}")
		public Response deleteLookup (
				@PathParam("versionId") Long version, 
				@PathParam("lookupId") Long deploymentLookupId) throws DAOException, DAOInputException{
			// This name differs from the Java method name, so log records and errors for this
			// endpoint appear under deleteDeploymentLookup.
			final String methodName = "deleteDeploymentLookup";
			try {
				// Both path values are boxed Longs and are handed to the DAO as they are.
				DeploymentLookupDAO.delete(version,deploymentLookupId);
			} catch (DAOException e) {
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			}

			// Deletion succeeds with 200 and an empty body.
			return Response.ok().build();
		}
}

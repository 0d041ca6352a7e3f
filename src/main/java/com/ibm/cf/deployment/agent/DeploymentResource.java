/*
 * Exposes a JAX-RS resource with five endpoints: a GET ping and four POST endpoints (cleanup,
 * system check, deploy and status). Each POST endpoint parses its JSON body into a
 * DeployAgentRequest with a fresh ObjectMapper and checks it. It then hands the request to
 * DeploymentAgent or SystemCheck and returns the result as a JSON string. All five handlers report
 * failures the same way. Jackson parse and mapping failures are logged and reported as 400
 * JSON_ERROR, a RestException as 400 UNKNOWN_ERROR, and anything else as 500 UNKNOWN_ERROR. No
 * mutable state is kept between calls.
 */
package com.ibm.cf.deployment.agent;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.BuildNumber;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.SystemStatus;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.utils.Utilities;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * Bound to the root of the application's base path, so the endpoints below sit directly under it.
 */
@Path("/")
public class DeploymentResource extends AbstractResource {

	
	/**
	 * The logger is named after the package rather than the class, and SystemCheck and
	 * SystemParams ask for the same package name.
	 */
	private static final CFMLogger LOGGER = CFMLogger.getLogger(DeploymentResource.class.getPackage().getName());
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * The fully qualified class name is passed as the source class to every entering, exiting and
	 * log call in this resource.
	 */
	private static final String CLS = DeploymentResource.class.getName();
	
	/**
	 * Returns an INFO-level SystemStatusDetails carrying the build version, serialised to JSON
	 * even though the declared media type is text/plain.
	 */
	@GET
	@Path("ping")
	@Produces({MediaType.TEXT_PLAIN})
	public String getPing() {

		final String methodName = "getPing";
		LOGGER.entering(CLS, "getPing");
		ObjectMapper mapper = new ObjectMapper();
	
		try {
			SystemStatusDetails systemStatusDetails = SystemStatusDetails.get("INFO", BuildNumber.getVersion());
			return mapper.writeValueAsString(systemStatusDetails);
				
		} catch (JsonParseException jpe) {
			// Jackson failures go to the server log first, with the Jackson message. The client
			// then gets a 400 response with JSON_ERROR and that same message as its argument.
			CFReason.JSON_ERROR.log(new Object[]{jpe.getLocalizedMessage()}, LOGGER, CLS, "getPing");
			throwException(CLS,"getPing", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jpe.getLocalizedMessage()});
		}
		catch (JsonMappingException jme) { 
			CFReason.JSON_ERROR.log(new Object[]{jme.getLocalizedMessage()}, LOGGER, CLS, "getPing");
			throwException(CLS,"getPing", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jme.getLocalizedMessage()});
		} catch (RestException re) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(re);

			// Utilities.getRealCause unwraps the exception, so the log records the root cause's
			// message and stack. The client only sees a 400 response with UNKNOWN_ERROR and no
			// message argument.
			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "getPing");
			throwException(CLS,"getPing", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.UNKNOWN_ERROR);
		}
		catch(Exception e) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(e);

			// This catch must stay last, because it would otherwise swallow the more specific
			// branches above it. Java also rejects catches placed after it as unreachable.
			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "getPing");
			throwException(CLS,"getPing", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.UNKNOWN_ERROR);
		} 
		// Reached only if a catch branch completes without leaving the method, because the try
		// block itself always returns.
		LOGGER.exiting(CLS, "getPing");
		
		return "{\"error\":\"unknown\"}";
	}
	
	/**
	 * Accepts only requests whose requestType is exactly "cleanup" and passes them to
	 * DeploymentAgent.cleanup. The reply is a fixed text body, not anything returned by the
	 * cleanup.
	 */
	@POST
	@Path("cleanup")
	@InputClass("DeployAgentRequest")
	@Consumes({ MediaType.APPLICATION_JSON})
	@Produces({MediaType.TEXT_PLAIN})
	public String postCleanup(String jsonData) {
		final String methodName = "postCleanup";
		LOGGER.entering(CLS, "postCleanup", jsonData);
		// Preset to the error body, so a catch branch that completes normally still leaves an
		// error reply to return.
		String result = "{\"error\":\"unknown\"}";
		
		ObjectMapper mapper = new ObjectMapper();
		try{
			DeployAgentRequest depAgentRequest = mapper.readValue(jsonData, DeployAgentRequest.class);

			// Putting the constant first makes a null requestType count as a mismatch instead of
			// throwing. For example, {"requestType":"deploy"} is rejected with 400 INVALID_REQUEST
			// and the raw JSON as the message argument.
			if (!"cleanup".equals(depAgentRequest.getRequestType())) {
				throwException(CLS,"postCleanup", HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST,new String[]{jsonData});
			}
		
			DeploymentAgent.cleanup(depAgentRequest);
			
			// Set only after cleanup returns without throwing.
			result = "{\"ok\":\"no known errors\"}";

		} catch (JsonParseException jpe) {
			CFReason.JSON_ERROR.log(new Object[]{jpe.getLocalizedMessage()}, LOGGER, CLS, "postCleanup");
			throwException(CLS,"postCleanup", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jpe.getLocalizedMessage()});
		}
		catch (JsonMappingException jme) { 
			CFReason.JSON_ERROR.log(new Object[]{jme.getLocalizedMessage()}, LOGGER, CLS, "postCleanup");
			throwException(CLS,"postCleanup", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, new Object[]{jme.getLocalizedMessage()});
		} catch (RestException re) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(re);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postCleanup");
			throwException(CLS,"postCleanup", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.UNKNOWN_ERROR);
		}
		catch(Exception e) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(e);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postCleanup");
			throwException(CLS,"postCleanup", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.UNKNOWN_ERROR);
		} 

		LOGGER.exiting(CLS, "postCleanup");
		return result;		

	}	
	
	/**
	 * Runs the executor-specific configuration check for the request's type and returns a
	 * serialised SystemStatus whose ok flag summarises all the checks.
	 */
	@POST
	@Path("system/check")
	@InputClass("DeployAgentRequest")
	@Consumes({ MediaType.APPLICATION_JSON})
	@Produces({ MediaType.APPLICATION_JSON})
	@OutputClass("SystemStatus")
	public String getSystemCheck(String jsonData) {
		final String methodName = "getSystemCheck";
		LOGGER.entering(CLS, "getSystemCheck", jsonData);
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			DeployAgentRequest depAgentRequest = mapper.readValue(jsonData, DeployAgentRequest.class);

			// All four conditions must hold for the request to proceed: requestType is
			// "system_check", type is non-null, and sysProps is present and non-empty. For
			// example, "sysProps":{} has size 0 and is rejected before any check runs.
			if (depAgentRequest.getRequestType() == null || !depAgentRequest.getRequestType().equals("system_check")
					|| depAgentRequest.getType() == null ||  depAgentRequest.getSysProps() == null || 
					depAgentRequest.getSysProps().size() == 0) {
				throwException(CLS,"getSystemCheck", HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST,new String[]{jsonData});
			}			
		
			SystemStatus systemStatus = new SystemStatus();
			// The SystemStatus item list is handed over to be filled in place, and the returned
			// boolean becomes the ok flag. The client's request locale is used to localise the
			// messages added to the list.
			systemStatus.setOk(SystemCheck.checkRequiredConfig(getRequestLocale(), depAgentRequest, systemStatus.getItems()));
			return mapper.writeValueAsString(systemStatus);

		} catch (JsonParseException jpe) {
			CFReason.JSON_ERROR.log(new Object[]{jpe.getLocalizedMessage()}, LOGGER, CLS, "getSystemCheck");
			throwException(CLS,"getSystemCheck", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jpe.getLocalizedMessage()});
		}
		catch (JsonMappingException jme) { 
			CFReason.JSON_ERROR.log(new Object[]{jme.getLocalizedMessage()}, LOGGER, CLS, "getSystemCheck");
			throwException(CLS,"getSystemCheck", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, new Object[]{jme.getLocalizedMessage()});
		} catch (RestException re) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(re);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "getSystemCheck");
			throwException(CLS,"getSystemCheck", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.UNKNOWN_ERROR);
		}
		catch(Exception e) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(e);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "getSystemCheck");
			throwException(CLS,"getSystemCheck", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.UNKNOWN_ERROR);
		} 

		LOGGER.exiting(CLS, "getSystemCheck");
		return "{\"error\":\"unknown\"}";
	}
	
	
	/**
	 * Validation rules live in DeployAgentRequest.validateInputForDeploy. The checked request is
	 * then deployed using the caller's locale, and the DeployAgentResponse is returned as JSON.
	 */
	@POST
	@Path("deploy")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON})
	@InputClass("DeployAgentRequest")
	@OutputClass("DeployAgentResponse")	
	public String postDeploy(String jsonData) {
		
		final String methodName = "postDeploy";
		LOGGER.entering(CLS, "postDeploy",jsonData);
		
		// Preset to the error body, so a catch branch that completes normally still produces a
		// reply.
		String result = "{\"error\":\"unknown\"}";
		
		ObjectMapper mapper = new ObjectMapper();
		try{
			DeployAgentRequest depAgentRequest = mapper.readValue(jsonData, DeployAgentRequest.class);

			//Validate all the inputs and throw exception if error is found

			if (!depAgentRequest.validateInputForDeploy()) 	{
				throwException(CLS,"postDeploy", HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST,new String[]{jsonData});
			}
				
			DeployAgentResponse depAgentResponse = DeploymentAgent.deploy(getRequestLocale(), depAgentRequest);

			result = mapper.writeValueAsString(depAgentResponse);
		} catch (JsonParseException jpe) {
			CFReason.JSON_ERROR.log(new Object[]{jpe.getLocalizedMessage()}, LOGGER, CLS, "postDeploy");
			throwException(CLS,"postDeploy", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jpe.getLocalizedMessage()});
		}
		catch (JsonMappingException jme) { 
			CFReason.JSON_ERROR.log(new Object[]{jme.getLocalizedMessage()}, LOGGER, CLS, "postDeploy");
			throwException(CLS,"postDeploy", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, new Object[]{jme.getLocalizedMessage()});
		} catch (RestException re) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(re);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postDeploy");
			throwException(CLS,"postDeploy", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.UNKNOWN_ERROR);
		}
		catch(Exception e) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(e);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postDeploy");
			throwException(CLS,"postDeploy", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.UNKNOWN_ERROR);
		} 

		// The exit trace records the reply body as well as the method.
		LOGGER.exiting(CLS, "postDeploy",result);
		return result;
	}
	
	/**
	 * Uses the same flow as deploy, but checks the request with validateInputForStatus and asks
	 * DeploymentAgent for the current status. getStatus takes no locale.
	 */
	@POST
	@Path("status")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON})
	@InputClass("DeployAgentRequest")
	@OutputClass("DeployAgentResponse")
	public String postStatus(String jsonData) {
		
		final String methodName = "postStatus";
		LOGGER.entering(CLS, "postStatus",jsonData);
		
		String result = "{\"error\":\"unknown\"}";
		
		ObjectMapper mapper = new ObjectMapper();
		try{
			DeployAgentRequest depAgentRequest = mapper.readValue(jsonData, DeployAgentRequest.class);

			//Validate all the inputs and throw exception if error is found
			if (!depAgentRequest.validateInputForStatus()) {
				throwException(CLS,"postStatus", HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST,new String[]{jsonData});
			}
								
			DeployAgentResponse depAgentResponse = DeploymentAgent.getStatus(depAgentRequest);
			result = mapper.writeValueAsString(depAgentResponse);
			
		} catch (JsonParseException jpe) {
			CFReason.JSON_ERROR.log(new Object[]{jpe.getLocalizedMessage()}, LOGGER, CLS, "postStatus");
			throwException(CLS,"postStatus", HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[]{jpe.getLocalizedMessage()});
		}
		catch (JsonMappingException jme) { 
			CFReason.JSON_ERROR.log(new Object[]{jme.getLocalizedMessage()}, LOGGER, CLS, "postStatus");
			throwException(CLS,"postStatus", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.JSON_ERROR, new Object[]{jme.getLocalizedMessage()});
		} catch (RestException re) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(re);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postStatus");
			throwException(CLS,"postStatus", HttpStatus.BAD_REQUEST.getCode(), 
					CFReason.UNKNOWN_ERROR);
		}
		catch(Exception e) {
			//Unwrap to the underlying cause.
			Throwable t = Utilities.getRealCause(e);

			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()}, t, LOGGER, CLS, "postStatus");
			throwException(CLS,"postStatus", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.UNKNOWN_ERROR);
		} 

		LOGGER.exiting(CLS, "postStatus",result);
		return result;
	}
	
	
}

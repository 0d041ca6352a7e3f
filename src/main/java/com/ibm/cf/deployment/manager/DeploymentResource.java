/*
 * Exposes REST endpoints at the root path that check system readiness, report deployment status,
 * start a content-pack deployment, download a pack's artifact or metadata file, create an MQ queue
 * and deploy a BAR file. The deploy, artifact and manifest endpoints share one flow. Each parses
 * the JSON body into a DeployRequest, overwrites its archive and extraction paths from the
 * CF.CFAR.ArchiveLocation and CF.CFAR.StorageLocation system properties, and stamps the caller's
 * principal name as deploy user. It then rejects the request if any required value is still null.
 * Status and launch work is delegated to static DeploymentManager methods, file lookup to
 * LocalContentPack, and queue and BAR work to MQUtils2 and IIBAgent. Endpoints with a try block
 * log a CFReason and then map each caught exception type to an HTTP status through throwException.
 */
package com.ibm.cf.deployment.manager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.contentpack.iuc.IUCDependency;
import com.ibm.cf.dao.config.QueueManagerDAO;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.deployment.BuildNumber;
import com.ibm.cf.deployment.DeployBarRequest;
import com.ibm.cf.deployment.DeployRequest;
import com.ibm.cf.deployment.SystemStatus;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.agent.IIBAgent;
import com.ibm.cf.deployment.exceptions.DeploymentAlreadyStarted;
import com.ibm.cf.deployment.exceptions.NotFoundException;
import com.ibm.cf.deployment.mq.MQUtils2;
import com.ibm.cf.deployment.utils.LocalContentPack;
import com.ibm.cf.deployment.utils.Utilities;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

@Path("/")
public class DeploymentResource extends AbstractResource{
	public static final String COPYRIGHT= "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  " +
		"All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA " +
		"ADP Schedule Contract with\nAcme Ltd.\n\n";
	/**
	 * Fully qualified class name, passed as the source class to every logp, entering and exiting
	 * call and to throwException.
	 */
	private final static String CLS=DeploymentResource.class.getName();
	/**
	 * The logger is named after the package rather than the class, so every class in this package
	 * that does the same writes to one shared logger and level setting.
	 */
	private final static Logger LOGGER = Logger.getLogger(DeploymentResource.class.getPackage().getName());

	/**
	 * Injected by the JAX-RS runtime; the deploy, artifact and manifest endpoints read the
	 * caller's principal name from it and reject the request when either the context or its
	 * principal is null.
	 */
	@Context private SecurityContext m_secContext;

    UriInfo             m_uri;
    final int BUFFER = 2048; 
 
	@GET
	@Path("system/check")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass("SystemStatus")
	public String getSystemCheck(){
		final String METHOD="getSystemCheck";
		LOGGER.entering(CLS,"getSystemCheck");
		int httpStatus=Response.Status.OK.getStatusCode();
		Connection           queueConnection1 = null;
		try{
			ObjectMapper mapper = new ObjectMapper();
			SystemStatus status = new SystemStatus();
			// The initial true is always replaced by the next line; checkRequiredSystemProperties
			// both fills the status item list and returns the overall verdict.
			status.setOk(true);
			status.setOk(SystemCheck.checkRequiredSystemProperties(this.getRequestLocale(),status.getItems()));

			return mapper.writeValueAsString(status);
		}catch(JsonParseException e){
			httpStatus=Response.Status.BAD_REQUEST.getStatusCode();
			LOGGER.logp(Level.SEVERE,CLS,"getSystemCheck",e.getLocalizedMessage());
			throwException(CLS, "getSystemCheck", httpStatus,CFReason.JSON_ERROR,new Object[]{e.getLocalizedMessage()});
		}catch(JsonMappingException e){
			httpStatus=Response.Status.BAD_REQUEST.getStatusCode();
			LOGGER.logp(Level.SEVERE,CLS,"getSystemCheck",e.getLocalizedMessage());
			throwException(CLS, "getSystemCheck", httpStatus,CFReason.JSON_ERROR,new Object[]{e.getLocalizedMessage()});
		}catch(IOException e){
			// Any other I/O failure while serialising is reported as 417, and the status code
			// itself is passed as the message parameter.
			httpStatus=417; // Expectation Failed
			throwException(CLS, "getSystemCheck", httpStatus,CFReason.JSON_ERROR,new Object[]{httpStatus});
		}catch(NullPointerException e){
			httpStatus=Response.Status.BAD_REQUEST.getStatusCode();
			throwException(CLS, "getSystemCheck", httpStatus,CFReason.DM_ERROR_IIB_BROKERXML_NOT_EXIST,new Object[]{httpStatus});
		}catch(Exception e){
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER,CLS,"getSystemCheck");
			throwException(CLS, "getSystemCheck",Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
		}finally{			
			JmsUtils.close(queueConnection1);			
		}
		LOGGER.exiting(CLS,"getSystemCheck",httpStatus);
		// Java cannot tell that throwException always leaves the method, so a return is needed
		// after the catch blocks; this body is only produced if execution reaches the end.
		return "{\"error\":\"unknown\"}";
	}

	@GET
	@Path("status/{iucId}")
	@Produces(MediaType.APPLICATION_JSON)
	public String getIUCDeploymentStatus(@PathParam("iucId") String iucId) {
		final String METHOD="getIUCDeploymentStatus"; 
		LOGGER.entering(CLS,METHOD, iucId);
		LOGGER.exiting(CLS, METHOD);
		// Returns DeploymentManager's JSON string for the given id unchanged; no parsing or error
		// mapping happens here.
		return DeploymentManager.getIUCDeploymentStatus(iucId);
	}
	
	@GET
	@Path("allstatus")
	@Produces(MediaType.APPLICATION_JSON)
	public String getAllStatus() {
		final String METHOD="getAllStatus"; 
		LOGGER.entering(CLS,METHOD);
		LOGGER.exiting(CLS, METHOD);
		// Returns the JSON text from DeploymentManager.getAllDeployments as-is, with no error
		// handling in this method.
		return DeploymentManager.getAllDeployments();
	}
	
	@GET
	@Path("ping")
	@Produces(MediaType.APPLICATION_JSON)
	public String getPing() {
		final String METHOD="getPing"; 
		LOGGER.entering(CLS,"getPing");
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Builds an INFO-level status record carrying the build version and serialises it, so
			// a successful ping also tells the caller which build is running.
			SystemStatusDetails systemStatusDetails = SystemStatusDetails.get("INFO",BuildNumber.getVersion());
			LOGGER.exiting(CLS, METHOD);
			return mapper.writeValueAsString(systemStatusDetails);
		} catch (JsonParseException e) {
			LOGGER.logp(Level.SEVERE,CLS,"getPing",e.getLocalizedMessage());
			throwException(CLS, "getPing", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR);
		} catch (JsonMappingException e) {
			LOGGER.logp(Level.SEVERE,CLS,"getPing",e.getLocalizedMessage());
			throwException(CLS, "getPing",  Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR);
		} catch (IOException e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getPing");
			throwException(CLS, "getPing", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER,CLS,"getPing");
			throwException(CLS, "getPing",Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
		}
		LOGGER.exiting(CLS, "getPing");
		return "{\"error\":\"unknown\"}";
	}
	
	
	@POST
	@Path("deploy")
	@Consumes(MediaType.APPLICATION_JSON)
	@InputClass("DeployRequest")
	public Response postDeploy(String jsonData) {

		final String METHOD="postDeploy";
		LOGGER.entering(CLS, "postDeploy");
		// Initialised to 202 Accepted and never changed later in this method, so every body this
		// method builds reports httpCode 202, whether or not the deployment started.
		int httpStatus = Response.Status.ACCEPTED.getStatusCode();
		
		//populate the response object
		StringBuilder response = new StringBuilder();
		ObjectMapper mapper = new ObjectMapper();
		DeployRequest deployRequest = null;
		IUCDependency uc = null;
		// Default message; it is replaced when a dependency is missing or in any catch block.
		String retmsg = CFReason.DM_STATUS_DEPLOY_STARTED.getLocalizedMessage(this.getRequestLocale(), new Object[]{});
		// Null when the request has no security context or no authenticated principal; the
		// validation below turns that into a MISSING_ARG error for userId.
		String userId = (m_secContext != null && m_secContext.getUserPrincipal() != null) ? m_secContext.getUserPrincipal().getName() : null; 
		try {
			deployRequest = mapper.readValue(jsonData, DeployRequest.class);
			//update the deployRequest with the paths from the system properties
			SystemPropertyStereoTypePOJO  sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.ArchiveLocation");
			String cfarLocalLocation=null;
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARPath(cfarLocalLocation);
			}
			sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.StorageLocation");
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARExtractedPath(cfarLocalLocation);
			}
			deployRequest.setDeployUser(userId);
			
			
			//validate request
			if (deployRequest.getCFARPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
				throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.ArchiveLocation" } );
			}
			if (deployRequest.getCFARExtractedPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
				throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.StorageLocation" } );
			}
			if (deployRequest.getCFARName() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
				throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CFARName"  } );
			}
			if (deployRequest.getGuid() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getCFARName()},LOGGER,CLS,"postDeploy");
				throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"guid" } );
			}
			if (userId == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
				throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"userId" } );
			}
		
			// A non-null result names a dependency that is not installed. In that case nothing is
			// launched and only the message changes; the response still returns 202 with status
			// "notstarted".
			uc = DeploymentManager.checkDependencies(deployRequest);
			if (uc != null) {
				final String mn = uc.getGuid();
				final String name = uc.getName();
				//modify status and response values as dependency missing
				retmsg  = CFReason.DM_ERROR_DEPLOY_DEPENDENCIES_NOT_INSTALLED.getLocalizedMessage(this.getRequestLocale(),  new String[]{name});
				CFReason.DM_ERROR_DEPLOY_DEPENDENCIES_NOT_INSTALLED.log(new String[]{name},LOGGER,CLS,"postDeploy");
				CFReason.DM_ERROR_DEPLOY_DEPENDENCIES_NOT_INSTALLED_DETAILS.log(new String[]{name,  mn},LOGGER,CLS,"postDeploy");
			} else {
				CFReason.DM_INFO_NO_DEPLOY_DEPENDENCIES_FOUND_NOT_INSTALLED.log(new String[]{},LOGGER,CLS,"postDeploy");
				// If DeploymentManager already reports this guid as "started", no second
				// deployment thread is created and the caller simply gets the started message.
				String status = DeploymentManager.getIUCDeploymentSimpleStatus(deployRequest.getGuid());
				if (status.equals("started")) {
					retmsg = CFReason.DM_STATUS_DEPLOY_STARTED.getLocalizedMessage(this.getRequestLocale(), new String[]{});
					CFReason.DM_STATUS_DEPLOY_STARTED.log(new String[]{},LOGGER,CLS,"postDeploy");
				} else {
					// Starts the deployment on a separate thread using fresh system parameters; a
					// null thread means the manager declined to start it, which is reported as an
					// unknown error with 400.
					Thread t = DeploymentManager.startDeploy(this.getRequestLocale(), deployRequest, SystemParams.get(true));
					if (t == null) {
						//deployment could not be started
						CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
						throwException(CLS, "postDeploy", Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
					}
				}
			}
		} catch (DeploymentAlreadyStarted de) {
			final String guid = deployRequest.getGuid();
			retmsg = CFReason.DM_ERROR_DEPLOYMENT_STARTED.getLocalizedMessage(this.getRequestLocale(), new String[]{guid});
			CFReason.DM_ERROR_DEPLOYMENT_STARTED.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.DM_ERROR_DEPLOYMENT_STARTED, new String[]{deployRequest.getGuid()} );
		} catch (NotFoundException nfe) {
			retmsg = CFReason.INVALID_REQUEST.getLocalizedMessage(this.getRequestLocale(), new String[]{deployRequest.getGuid()});
			CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INVALID_REQUEST, new String[]{deployRequest.getGuid()} );
		} catch (JsonParseException e) {
			retmsg = CFReason.DM_ERROR_UNKNOWN_FAILURE.getLocalizedMessage(this.getRequestLocale(), new Object[]{});
			CFReason.JSON_ERROR.log(new Object[]{e.toString()},LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.toString()} );
		} catch (JsonMappingException e) {
			retmsg = CFReason.DM_ERROR_UNKNOWN_FAILURE.getLocalizedMessage(this.getRequestLocale(), new Object[]{});
			CFReason.JSON_ERROR.log(new Object[]{e.toString()},LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.toString()} );
		} catch (RestException e) {
			retmsg = CFReason.DM_ERROR_UNKNOWN_FAILURE.getLocalizedMessage(this.getRequestLocale(), new Object[]{});
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.toString()},LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD,Response.Status.BAD_REQUEST.getStatusCode(),CFReason.DM_ERROR_UNKNOWN_FAILURE);
		} catch (Exception e) {
			retmsg = CFReason.DM_ERROR_UNKNOWN_FAILURE.getLocalizedMessage(this.getRequestLocale(), new Object[]{});
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.toString()},e,LOGGER,CLS,"postDeploy");
			throwException(CLS, METHOD,Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.DM_ERROR_UNKNOWN_FAILURE);
		}
		//no missing dependency means the deployment was started
		if (uc == null) {
			CFReason.DM_STATUS_DEPLOY_STARTED.log(new Object[]{},LOGGER,CLS,"postDeploy");
			response.append("{\"status\":\"started\",");
		} else {
			response.append("{\"status\":\"notstarted\",");
		}
					
		// Example: with guid g1, user alice, CFARName pack and path /a, the body starts
		// {"status":"started","httpCode":"202","guid":"g1","deployUser":"alice","CFARName":"pack","CFARPath":"/a",
		// followed by the message twice, once nested under data and once at top level.
		response.append("\"httpCode\":\"").append(httpStatus).append("\",");
		response.append("\"guid\":\"").append(jsonEscape(deployRequest.getGuid())).append("\",");
		response.append("\"deployUser\":\"").append(jsonEscape(deployRequest.getDeployUser())).append("\",");
		response.append("\"CFARName\":\"").append(jsonEscape(deployRequest.getCFARName())).append("\",");
		response.append("\"CFARPath\":\"").append(jsonEscape(deployRequest.getCFARPath())).append("\",");
		// String concatenation is used inside append here; the result is the same as chained
		// appends, and the escaped message appears in both fields.
		response.append("\"data\":{\"message\":\"" + jsonEscape(retmsg) + "\"},"); 
		response.append("\"message\":\"" + jsonEscape(retmsg) + "\"}");
		final String s = response.toString();
		LOGGER.exiting(CLS, "postDeploy");
		return Response.status(httpStatus).entity(s).build();
	}

	// escapes a value for use inside a JSON string literal
	private static String jsonEscape(Object value) {
		// String.valueOf turns null into the text "null", so a missing value appears in the body
		// as "null" rather than breaking the JSON. Jackson's encoder escapes quotes, backslashes
		// and control characters; for example a"b becomes a\"b.
		return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
	}

	@POST
	@Path("artifact")
	@Consumes(MediaType.APPLICATION_JSON)
	@InputClass("DeployRequest")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response postArtifact(String jsonData) {

		// Log records and error reports from this method are labelled getArtifact, matching the
		// method's GET-style naming in logs.
		final String METHOD="getArtifact";
		LOGGER.entering(CLS, "getArtifact");
		File retf = null;
		ObjectMapper mapper = new ObjectMapper();
		DeployRequest deployRequest = null;
		String userId = (m_secContext != null && m_secContext.getUserPrincipal() != null) ? m_secContext.getUserPrincipal().getName() : null;

		try {
			// This parsing, path override and validation sequence repeats the one in postDeploy
			// step for step, so changes to one should be mirrored in the other.
			deployRequest = mapper.readValue(jsonData, DeployRequest.class);
			//update the deployRequest with the paths from the system properties
			SystemPropertyStereoTypePOJO  sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.ArchiveLocation");
			String cfarLocalLocation=null;
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARPath(cfarLocalLocation);
			}
			sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.StorageLocation");
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARExtractedPath(cfarLocalLocation);
			}			
 			deployRequest.setDeployUser(userId);
			//validate request
			if (deployRequest.getCFARPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.ArchiveLocation" } );
			}
			if (deployRequest.getCFARExtractedPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.StorageLocation" } );
			}
			if (deployRequest.getCFARName() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CFARName"  } );
			}
			if (deployRequest.getGuid() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getCFARName()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"guid" } );
			}
			if (userId == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"userId" } );
			}
		
			// LocalContentPack resolves the artifact's local file path from the request; a null
			// path leaves retf null, and the check below turns that into a 400 error.
			String retFilePath = LocalContentPack.getArtifactFile(deployRequest);
			if (retFilePath != null) {
				retf = new File(retFilePath);
	
			} 
			if (retf == null) {
				//no artifact file available
				CFReason.DM_ERROR_FAILED_DEPLOY_IUC.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
			}
		} catch (DeploymentAlreadyStarted de) {
			CFReason.DM_ERROR_DEPLOYMENT_STARTED.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,de.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.DM_ERROR_DEPLOYMENT_STARTED, new String[]{deployRequest.getGuid()} );
		} catch (NotFoundException nfe) {
			CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,nfe.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INVALID_REQUEST, new String[]{deployRequest.getGuid()} );
		} catch (FileNotFoundException nfe) {
			CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,nfe.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INVALID_REQUEST, new String[]{deployRequest.getGuid()} );
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,e.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,e.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
		} catch (RestException e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			throwException(CLS, METHOD,Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e,LOGGER,CLS,"getArtifact");
			throwException(CLS, METHOD,Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
		}
		LOGGER.exiting(CLS, "getArtifact");
		// The File itself is the entity, so the runtime streams its bytes. The header wraps the
		// bare file name; for example /x/y/pack.zip gives attachment="pack.zip".
		return Response.ok((Object)retf, MediaType.APPLICATION_OCTET_STREAM).header("Content-Disposition", "attachment=\"" + retf.getName() + "\"").build();
	}	


	@POST
	@Path("manifest")
	@Consumes(MediaType.APPLICATION_JSON)
	@InputClass("DeployRequest")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response postManifest(String jsonData) {

		// The metadata download reuses the getArtifact label in its logs and error reports.
		final String METHOD="getArtifact";
		LOGGER.entering(CLS, "getArtifact");
		File retf = null;
		ObjectMapper mapper = new ObjectMapper();
		DeployRequest deployRequest = null;
		String userId = (m_secContext != null && m_secContext.getUserPrincipal() != null) ? m_secContext.getUserPrincipal().getName() : null;
		try {
			deployRequest = mapper.readValue(jsonData, DeployRequest.class);
			//update the deployRequest with the paths from the system properties
			SystemPropertyStereoTypePOJO  sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.ArchiveLocation");
			String cfarLocalLocation=null;
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARPath(cfarLocalLocation);
			}
			sysPropPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.CFAR.StorageLocation");
			if (sysPropPojo!=null){
				cfarLocalLocation=sysPropPojo.getValue();
				deployRequest.setCFARExtractedPath(cfarLocalLocation);
			}			
			deployRequest.setDeployUser(userId);

			//validate request
			if (deployRequest.getCFARPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.ArchiveLocation" } );
			}
			if (deployRequest.getCFARExtractedPath() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CF.CFAR.StorageLocation" } );
			}
			if (deployRequest.getCFARName() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"CFARName"  } );
			}
			if (deployRequest.getGuid() == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getCFARName()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"guid" } );
			}
			if (userId == null){
				CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.MISSING_ARG, new String[]{"userId" } );
			}
			
			// Same flow as postArtifact, but it asks LocalContentPack for the pack's metadata
			// file; a null path leads to an INTERNAL_SERVER_ERROR reason, sent with status 400.
			String retFilePath = LocalContentPack.getMetadataFile(deployRequest);
			if (retFilePath != null) {
				retf = new File(retFilePath);
	
			} 
			if (retf == null) {
				//no metadata file available
				CFReason.INTERNAL_SERVER_ERROR.log(LOGGER,CLS,"getArtifact");
				throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INTERNAL_SERVER_ERROR);
			}
		} catch (DeploymentAlreadyStarted de) {
			CFReason.DM_ERROR_DEPLOYMENT_STARTED.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,de.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.DM_ERROR_DEPLOYMENT_STARTED, new String[]{deployRequest.getGuid()} );
		} catch (NotFoundException nfe) {
			CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,nfe.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INVALID_REQUEST, new String[]{deployRequest.getGuid()} );
		} catch (FileNotFoundException nfe) {
			CFReason.INVALID_REQUEST.log(new String[]{deployRequest.getGuid()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,nfe.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.INVALID_REQUEST, new String[]{deployRequest.getGuid()} );
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,e.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR,  new Object[]{e.getLocalizedMessage()}  );
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			LOGGER.logp(Level.SEVERE,CLS,METHOD,e.getLocalizedMessage());
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
		} catch (RestException e) {
			// Unlike the artifact endpoint, a RestException here is reported with the
			// REST_REQUEST_FAILED reason instead of UNKNOWN_ERROR.
			CFReason.REST_REQUEST_FAILED.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"getArtifact");
			throwException(CLS, METHOD,Response.Status.BAD_REQUEST.getStatusCode(),CFReason.REST_REQUEST_FAILED);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e,LOGGER,CLS,"getArtifact");
			throwException(CLS, METHOD,Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
		}
		LOGGER.exiting(CLS, "getArtifact");
		// As in postArtifact, the file is streamed as an octet-stream attachment named after the
		// last path element.
		return Response.ok((Object)retf, MediaType.APPLICATION_OCTET_STREAM).header("Content-Disposition", "attachment=\"" + retf.getName() + "\"").build();
	}

	
	

	@POST
	@Path("create_queue")
	@Produces(MediaType.TEXT_PLAIN)
	public String postCreateQueue(@QueryParam("queue_name") String queueName){
		final String METHOD="postCreateQueue";
		LOGGER.entering(CLS, "postCreateQueue");
		try{
			// Creates exactly one queue, named by the queue_name query parameter, on the queue
			// manager and MQ installation path read from QueueManagerDAO at call time.
			MQUtils2.createQueue(new String[]{queueName}, QueueManagerDAO.getQueueManagerName(),QueueManagerDAO.getMQHomePath()); 
			
		}catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"postCreateQueue");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"postCreateQueue");
			throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
		} catch (RestException e) {
			// The Throwable returned by Utilities.getRealCause is what gets logged, both as the
			// message parameter and as the attached exception, instead of the wrapper caught here.
			Throwable t=Utilities.getRealCause(e);
			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()},t,LOGGER,CLS,"postCreateQueue");
			throwException(CLS, METHOD,Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
		} catch (Exception e) {
			Throwable t=Utilities.getRealCause(e);
			CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()},t,LOGGER,CLS,"postCreateQueue");
			throwException(CLS, METHOD,Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
		}
		LOGGER.exiting(CLS, "postCreateQueue");
		// Reached only when queue creation returned normally; the plain-text "OK" is the whole
		// success response.
		return "OK";
	}
	
@POST
@Path("deploy_bar")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.TEXT_PLAIN)
@InputClass("DeployBarRequest")
public String postDeployBar(String jsonData){
	// Deploys a BAR file by running IIBAgent's standalone deployer and returns the text it
	// collected. Errors are mapped to 400 or 500 like the other endpoints.
	final String METHOD="postDeployBar";
	LOGGER.entering(CLS, "postDeployBar", jsonData);
	try{
		// The MQ home comes from the queue-manager configuration, while the MQSI and MQSI JRE
		// homes come from SystemParams; all three are resolved before the request body is parsed.
		String pathMQHome = QueueManagerDAO.getMQHomePath();
		String pathMQSIHome = SystemParams.getMQSIPathHome();
		String pathMQSIJREHome = SystemParams.getMQSIJREPathHome();

		
		// Host, port, queue manager, execution group, BAR file name and broker file are all taken
		// from the parsed request and passed through without validation here.
		DeployBarRequest dbr=new ObjectMapper().readValue(jsonData, DeployBarRequest.class);
		// Collects the deployer's text output; its contents become the response body on success.
		StringBuilder bLOGGER=new StringBuilder();
		// Directory holding DeploymentManager's compiled classes, passed to the standalone
		// deployer.
		String classesDir = SystemParams.getMyClassesDir(DeploymentManager.class);
		// The isLoggable check skips the logp call entirely when FINEST is disabled.
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLS, METHOD, classesDir);

		// The fixed 30L argument and the output buffer are passed along with the request fields;
		// the call blocks this request thread until IIBAgent returns.
		IIBAgent.executeDeployBarViaStandalone(pathMQHome, pathMQSIHome, 	pathMQSIJREHome, dbr.getHost(), dbr.getPort(), dbr.getQueueManager(), dbr.getExecutionGroup(), dbr.getBarFileName(),dbr.getBrokerFile(), 30L, classesDir, bLOGGER);
		// Success returns the collected output rather than "OK"; the "OK" at the end is only
		// reached if the catch blocks fall through.
		return bLOGGER.toString();
	}catch (JsonParseException e) {
		CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"postDeployBar");
		throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
	} catch (JsonMappingException e) {
		CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()},LOGGER,CLS,"postDeployBar");
		throwException(CLS, METHOD, Response.Status.BAD_REQUEST.getStatusCode(),CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()} );
	} catch (RestException e) {
		Throwable t=Utilities.getRealCause(e);
		CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()},t,LOGGER,CLS,"postDeployBar");
		throwException(CLS, METHOD,Response.Status.BAD_REQUEST.getStatusCode(),CFReason.UNKNOWN_ERROR);
	} catch (Exception e) {
		Throwable t=Utilities.getRealCause(e);
		CFReason.UNKNOWN_ERROR.log(new Object[]{t.getLocalizedMessage()},t,LOGGER,CLS,"postDeployBar");
		throwException(CLS, METHOD,Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),CFReason.UNKNOWN_ERROR);
	}
	LOGGER.exiting(CLS, "postDeployBar");
	// Fallback return required after the catch blocks for the same reason as in the other
	// endpoints, since Java cannot tell that throwException never returns.
	return "OK";
}

}

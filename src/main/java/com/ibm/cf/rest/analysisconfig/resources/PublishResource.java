/*
 * Serves publish targets under /publish, where a client can list all targets, list the targets for
 * one stereotype, create a target from a JSON body, or delete a target by id. Reads go through
 * PublishDAO and are serialised with a plain Jackson ObjectMapper, and writes parse the body into
 * PublishPOJO before calling the DAO. Blank or missing path arguments are rejected with 400
 * MISSING_ARG before any DAO call. DAO input errors become 400 and other failures become 500
 * through the inherited throwException. The create and delete handlers answer with 204 No Content.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.publish.PublishDAO;
import com.ibm.cf.dao.publish.pojo.PublishPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/publish")
public class PublishResource extends AbstractResource {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" +
		      "PID 5725-P56\n\n" +
		      "(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n" +
		      "US Government Users Restricted Rights - Use, duplication or\n" +
		      "disclosure restricted by GSA ADP Schedule Contract with\n" +
		      "Examplesoft Inc.\n\n";
	 /**
	  * Fully qualified class name, used as the source class in log records and raised errors.
	  */
	 private final static String CLS = PublishResource.class.getName();
	 
	 @GET
	 @Produces(MediaType.APPLICATION_JSON)
	 @OutputClass(value = "PublishPOJO", list = true)
	 public String getAllPublishTarget () {
			final String methodName = "getAllPublishTarget";
			String result = "";
			
		    _logger.entering(CLS, methodName);
		    
		    List<PublishPOJO> ds = null;
		    try {
		    	  ds = PublishDAO.getAllPublishObjects();
		    }
		    catch (DAOException e) {
		    	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); 	
		    }
		    
		    // If the DAO produced no list, serialisation is skipped and result stays empty, to be
		    // normalised below.
		    if (ds != null) {
		        ObjectMapper mapper = new ObjectMapper();
		        try {
		          result = mapper.writeValueAsString(ds);
		        } catch (JsonProcessingException e) {
					CFReason.JSON_ERROR.log(
							new Object[] {e.getLocalizedMessage()},
							_logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); 

		        } catch (Exception e) {
					CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			 }

		      }
		    
		    // The exit record is written before normalisation, so it can show an empty string
		    // where the client receives [].
		    _logger.exiting(CLS, methodName, result);
		    
		    // An empty string or an empty array is logged as NO_CONTENT and returned as [], so
		    // clients always get a JSON array. For example, a null list from the DAO leaves result
		    // as "", which becomes "[]".
		    if(result.length() == 0 || result.equals("[]")) {
		    	CFReason.NO_CONTENT.log(_logger, CLS, methodName);
		    	result = "[]";
		    }
		    
		    return result;
	    }
	 
	 @GET
	 @Path("/{stereotype}")
	 @Produces(MediaType.APPLICATION_JSON)
	 @OutputClass(value = "PublishPOJO", list = false)
	 public String getPublishTargetByStereoType (@PathParam("stereotype") String stereotype) {
			final String methodName = "getPublishTargetByStereoType";
			String result = "";
			
		    _logger.entering(CLS, methodName, stereotype);
		    // The value is trimmed only for this check, so a stereotype of spaces is refused while
		    // the untrimmed value is what reaches the DAO.
		    if(stereotype == null || stereotype.trim().length() == 0) {
					throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"stereotype"}); 	
		    }
		    
		    List<PublishPOJO> ds = null;
		    try {
		    	  ds = PublishDAO.getPublishObjectByStereoType(stereotype);
		    }
		    catch (DAOException e) {
		    	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); 	
		    } catch (DAOInputException e) {
		    	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs()); 	
			}
		    
		    if (ds != null) {
		        ObjectMapper mapper = new ObjectMapper();
		        try {
		          result = mapper.writeValueAsString(ds);
		        } catch (JsonProcessingException e) {
					CFReason.JSON_ERROR.log(
							new Object[] {e.getLocalizedMessage()},
							_logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); 

		        } catch (Exception e) {
					CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			 }

		      } else {
					throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {stereotype});
		    }
		    
		    _logger.exiting(CLS, methodName, result);
		    
		    return result;
	    }
	 
		@POST
		@Path("/{stereotype}")
		@Consumes(MediaType.APPLICATION_JSON)
		@InputClass("PublishPOJO")
		public Response postPublishTarget (String jsonData, @PathParam("stereotype") String stereotype) {
			final String methodName = "postPublishTarget";

			// The guard avoids building the argument array when FINER records would be discarded
			// anyway, since Logger.entering logs at FINER.
			if (_logger.isLoggable(Level.FINER))
				_logger.entering(CLS, methodName, new Object[] {jsonData, stereotype});
			
			// The stereotype path segment is required to be non-blank, but insert receives only
			// the parsed body.
			if(stereotype == null || stereotype.trim().length() == 0) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), 
						CFReason.MISSING_ARG, new Object[] {"stereotype"});
			}
			
			ObjectMapper mapper = new ObjectMapper();
			PublishPOJO prop = null;
			try {
				prop = mapper.readValue(jsonData, PublishPOJO.class);
				PublishDAO.insert(prop);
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

			} catch (DAOException e) {
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (DAOInputException e) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			} catch (RestException e) {
				// Errors already raised as RestException pass through unchanged instead of being
				// caught by the general Exception handler below.
				throw e;

			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);				
			} finally {
				// The exit record is written whether the insert succeeded or an exception is
				// leaving the method.
				_logger.exiting(CLS, methodName);
			}
			
			return Response.noContent().build();
		}
		
		@DELETE
		@Path("/{publishId}")
		public Response deletePublishTarget (@PathParam("publishId") Long publishId) {
			final String methodName = "deletePublishTarget";
			if (_logger.isLoggable(Level.FINER))
				_logger.entering(CLS, methodName, publishId);
			// An id of zero is treated the same as an absent id, so DELETE /publish/0 is answered
			// with 400 MISSING_ARG.
			if(publishId == null || publishId == 0l) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] {"publishId"});
			}
			
			try {
				PublishDAO.delete(publishId);
			} catch (DAOException e) {
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

			} catch (RestException e) {
				throw e;

			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);			
			} finally {
				_logger.exiting(CLS, methodName);
			}

			// A successful delete answers 204 with no body.
			return Response.noContent().build();
		}
		
}

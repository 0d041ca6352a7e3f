/*
 * Serves GET /deployment_status, returning deployment status entries as a JSON array. Without a
 * status query parameter it returns every entry. With one, it first resolves the given stereotype
 * to an id and then loads the entries for that id. The list is written through the
 * DefaultArrayView Jackson view, and DAO or serialisation failures become 500 errors through the
 * inherited throwException.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.DeploymentStatusDAO;
import com.ibm.cf.dao.config.pojo.AnalysisElementJSONViews;
import com.ibm.cf.dao.config.pojo.DeploymentStatusPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/deployment_status")
public class DeploymentStatusResource extends AbstractResource {
	
	 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" +
		      "PID 5725-P56\n\n" +
		      "(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n" +
		      "US Government Users Restricted Rights - Use, duplication or\n" +
		      "disclosure restricted by GSA ADP Schedule Contract with\n" +
		      "Examplesoft Inc.\n\n";
	 /**
	  * Fully qualified class name, used as the source class in log records and raised errors.
	  */
	 private static final String CLS = DeploymentStatusResource.class.getName();
	 @GET
	 @Produces(MediaType.APPLICATION_JSON)
	 public String getDeploymentStatus (@QueryParam("status") String status) {
		 	final String methodName = "getDeploymentStatus";
		 	String result = "";
		 	
		    _logger.entering(CLS, "getDeploymentStatus", status);
		    List<DeploymentStatusPOJO> ds = null;
		    try {
		    	  // An absent query parameter arrives as null, which selects the full list; an
		    	  // empty string is not null and takes the lookup branch.
		    	  if(status == null) {
		    		  //get the whole list back
		    		  ds = DeploymentStatusDAO.getAllStatus();
		    	  } else {
		    		  long id = DeploymentStatusDAO.getIdByStereotype(status);
		    		  // A negative id from the stereotype lookup is treated as an unknown status
		    		  // and reported as 400 NO_DEPLOYMENT_STATUS.
		    		  if(id < 0) {
		    				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.NO_DEPLOYMENT_STATUS, new String[] {Long.toString(id)});	  
		    		  }
		    		  ds = DeploymentStatusDAO.getStatusById(id);
		    	  }
		    }
		    catch (DAOException e) {
		    	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); 	
		    }
		    
		    // When no list was loaded, result stays the empty string and is returned as the body.
		    if (ds != null) {
		        ObjectMapper mapper = new ObjectMapper();
		        // Serialising with the DefaultArrayView view writes the properties tagged for that
		        // view; with Jackson's default settings, properties without any view annotation
		        // are written as well.
		        ObjectWriter writer = mapper.writerWithView(AnalysisElementJSONViews.DefaultArrayView.class);
		        try {
		          result = writer.writeValueAsString(ds);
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
		    
		    // Logs the final JSON, or the empty string, just before returning it.
		    _logger.exiting(CLS, "getDeploymentStatus", result);
		    	    
		    return result;
	    }

}

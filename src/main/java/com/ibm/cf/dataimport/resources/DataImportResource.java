/*
 * Exposes data import job records over REST under /dataimport. It lists and fetches records from
 * DataImportDAO as JSON, deletes a record after confirming it exists, and starts a batch job for a
 * metadata mapping. To start a job, it looks up a local EJB through JNDI, loads the mapping and
 * its source system reference, wraps a new job record and the batch size in a DataImportInvoke,
 * and hands that to the bean, which returns the new job id. Failures go through throwException:
 * DAOException becomes 400 with its own reason and arguments, absent records become 404, an
 * unavailable bean becomes 503, and other exceptions become 500.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.DataImportBeanInterface;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.data_import.MetadataMappingDAO;
import com.ibm.cf.dao.data_import.SystemRefDAO;
import com.ibm.cf.dao.data_import.pojo.DataImportConstants;
import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/dataimport")
public class DataImportResource extends AbstractResource {

    public static final String COPYRIGHT = 
    		"\n\nLicensed Materials - Property of Sample Vendor\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Sample Vendor.\n\n";
    
	private final static String PKG = DataImportResource.class.getPackage().getName();
	private final static String CLS = DataImportResource.class.getName();
	
	/**
	 * The logger is keyed by package name rather than class name, so level settings apply to the
	 * package, while CLS names this class in entering and exiting records.
	 */
	private static final Logger logger = Logger.getLogger(PKG);
	
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getAllDataImport() {

    	final String methodName = "getAllDataImport";
    	// The isLoggable guard skips the entering record unless FINER is enabled.
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLS, methodName);
    		}
    	String result = "";
    	
        try {
			ObjectMapper mapper = new ObjectMapper();
			List<DataImportPOJO> theList = DataImportDAO.getAll();
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(theList);

		
        } catch (JsonParseException e) {
        	// Jackson parse and mapping exceptions are reported as 400 JSON_ERROR, with the
        	// localized message as the only argument.
        	CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

		} catch (JsonMappingException e) {

        	CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch (DAOException e) {

			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
		} catch (RestException e) {
			
			// A RestException raised inside the try is rethrown as is, rather than falling into
			// the generic Exception handler below and becoming a 500.
			throw e;

		} catch (Exception e) {

        	// The stack trace goes to the log only; the client receives the generic
        	// INTERNAL_SERVER_ERROR reason with no message arguments.
        	CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
        
        logger.exiting(CLS, methodName, result);
        
        return result;
    }
    
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getDataImportById(@PathParam("id") long id) {

    	final String methodName = "getDataImportById";
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLS, methodName, id);
    		}
    	String result = "";
    	
        try {
			ObjectMapper mapper = new ObjectMapper();
			DataImportPOJO dataImport = DataImportDAO.getByID(id);
			if (null == dataImport) {
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + id});
			}
	        ObjectWriter writer = mapper.writer();
	        result = writer.writeValueAsString(dataImport);
        } catch (JsonParseException e) {
        	CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

		} catch (JsonMappingException e) {

        	CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

        } catch (DAOException e) {

			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
		} catch (RestException e) {
			
			throw e;

		} catch (Exception e) {

        	CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
        
        logger.exiting(CLS, methodName, result);
        return result;
    
    }
    @DELETE
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    
    public Response deleteJob(@PathParam("id") long id) {

    	final String methodName = "deleteJob";
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLS, methodName, id);
    		}
    	
    	 try {
  
 			DataImportPOJO dataImport = DataImportDAO.getByID(id);
 			if (null == dataImport) {
 				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + id});
 			}
 			DataImportDAO.delete(id);
 				 				 
         } catch (DAOException e) {

			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
		} catch (RestException e) {
			
			throw e;

		} catch (Exception e) {

        	CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
        
        logger.exiting(CLS, methodName);
        return Response.ok().build();
    
    }


	
    @POST
    @Path("/{mapping_id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String startJob(@PathParam("mapping_id") long mapping_id, @DefaultValue("-1") @QueryParam("batch_size") int batch_size) {

    	final String methodName = "getDataImportById";
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLS, methodName, mapping_id);
    		}
    	
    	// The query default of -1 means batch_size was not given, so POST /dataimport/7 runs with
    	// DEFAULT_BATCHSIZE while ?batch_size=500 passes 500 through. Any other value, including
    	// 0, is passed on unchanged.
    	if(batch_size == -1){
    		batch_size = DataImportConstants.DEFAULT_BATCHSIZE;
    	}
    	
    	String result = "";
    	DataImportBeanInterface dataImportBeanInstance = null;
        String lookup = "ejblocal:com.ibm.cf.dataimport.interfaces.DataImportBeanInterface";
        // This second assignment is the name that is actually looked up and reported in the
        // failure arguments.
        lookup = "ejblocal:com.ibm.cf.common.util.DataImportBeanInterface";
        try {
        	// Locate my EJB stub
    		InitialContext ctx = new InitialContext();
    		// A new InitialContext is created per request, and a null lookup result is treated as
    		// the bean being unavailable, giving 503 with the mapping id and lookup name.
    		dataImportBeanInstance = (DataImportBeanInterface)ctx.lookup(lookup);
    		if (dataImportBeanInstance == null) {
				Object[] args = new Object[] {mapping_id, lookup};
				CFReason.DATAIMPORT_LOCATE_EJB_FAIL.log(args, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.SERVICE_UNAVAILABLE.getCode(), CFReason.DATAIMPORT_LOCATE_EJB_FAIL, args);
			}
    	} catch (NamingException e) {
			Object[] args = new Object[] {mapping_id, lookup};
			// A naming failure logs the NAME_FAIL reason but reports DATAIMPORT_LOCATE_EJB_FAIL to
			// the client, also as 503.
			CFReason.DATAIMPORT_LOCATE_EJB_NAME_FAIL.log(args, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.SERVICE_UNAVAILABLE.getCode(), CFReason.DATAIMPORT_LOCATE_EJB_FAIL, args);
		}
        	
        try {
			ObjectMapper mapper = new ObjectMapper();
			// The mapping must exist and its system_id must resolve to a source system reference.
			// If either is missing, the result is 404, with the mapping id (and the system id for
			// the second case) as arguments.
			MetadataMappingPOJO mapping = MetadataMappingDAO.getMetadataMapping(mapping_id, false);
			if(mapping == null){
				CFReason.DATAIMPORT_MAPPING_NOT_FOUND.log(new Object[] {mapping_id}, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_MAPPING_NOT_FOUND, new Object[] {mapping_id});
				
			}
			SystemRefPOJO srcSystemRef = SystemRefDAO.getSystemRefByID(mapping.getSystem_id());
			if (srcSystemRef == null) {
	    		CFReason.DATAIMPORT_SRC_SYSREF_NOT_FOUND.log(new Object[] {mapping_id, mapping.getSystem_id()}, logger, CLS, methodName);
	    		throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_SRC_SYSREF_NOT_FOUND, new Object[] {mapping_id, mapping.getSystem_id()});
	    	}
			
			// The job record starts with the current time in ISO format, pattern "batch" and
			// status 1. It is not saved here; it travels to the bean inside DataImportInvoke.
			DataImportPOJO dataImportPojo = new DataImportPOJO();
			Date now = new Date();
			dataImportPojo.setImportStart(StringUtils.convertToISOFormat(now.getTime()));
			dataImportPojo.setDataImportPattern("batch");
			dataImportPojo.setMappingId(mapping_id);
			dataImportPojo.setStatus(new Long(1));
			dataImportPojo.setMappingId(mapping_id);
			
	    	
			DataImportInvoke dataImportInvoke = new DataImportInvoke();
			dataImportInvoke.setDataImportPojo(dataImportPojo);
			dataImportInvoke.setBatchSize(batch_size);
			dataImportInvoke.setSrcSystemRef(null);
	    	dataImportInvoke.setSrcSystemRef(srcSystemRef);
	    	dataImportInvoke.setMappingId(mapping_id);
		
	    	// The bean returns the id of the new job, and any negative value is treated as failure
	    	// and reported as 500 DATAIMPORT_UNKNOWN_ERROR.
	    	long jobId = dataImportBeanInstance.invokeDataImportStub(dataImportInvoke);
			if(jobId < 0){
				CFReason.DATAIMPORT_UNKNOWN_ERROR.log(new Object[] {mapping_id}, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_UNKNOWN_ERROR, new Object[] {mapping_id});
			}
			
			// Wraps the id in a named object for the response, for example name import_job_id with
			// id 15.
			GenericTypePOJO genericTypePojo = new GenericTypePOJO();
			genericTypePojo.setName("import_job_id");
			genericTypePojo.setId(new Long(jobId));
			
	        ObjectWriter writer = mapper.writer();
	        result = writer.writeValueAsString(genericTypePojo);
        } catch (DAOException e) {

			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
		} catch (RestException e) {

			throw e;

		} catch (Exception e) {

        	CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
        
        logger.exiting(CLS, methodName, result);
        return result;
    
    }
}

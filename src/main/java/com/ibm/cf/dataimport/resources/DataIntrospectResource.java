/*
 * Introspects the source behind a system reference and stores its metadata. POST
 * /introspect/{srcSystemRefId} reads the reference's resource_location. A location starting with
 * "jdbc" is treated as a database and yields schema, table and column elements for the listed
 * schemas; any other location is treated as a file and read with the given separator. For
 * databases, elements whose qualified identifier is already in the metadata cache take over the
 * cached element id before saving. A write instance of MetadataCache is acquired first, is used by
 * saveMetadataElements, and is released in the finally block on every exit.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.data_import.CSVMetadataExtractor;
import com.ibm.cf.dao.data_import.DBMetadataExtractor;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.SystemRefDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/introspect")
public class DataIntrospectResource extends AbstractResource {

    public static final String COPYRIGHT = 
    		"\n\nLicensed Materials - Property of Sample Vendor\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Sample Vendor.\n\n";
    
	private final static String PKG = DataIntrospectResource.class.getPackage().getName();
	private final static String CLS = DataIntrospectResource.class.getName();
	
	/**
	 * The logger is keyed by package name, so level settings apply to the whole package rather
	 * than to this class alone.
	 */
	private static final Logger logger = Logger.getLogger(PKG);
	
    @Path("/{srcSystemRefId}")
    @POST
	@Produces(MediaType.APPLICATION_JSON)
    @Consumes({MediaType.APPLICATION_JSON})
	public String createMetaDataElements(@PathParam("srcSystemRefId") Long srcSystemRefId, @DefaultValue(",") @QueryParam("sep_char") String sepChar) {
		
    	final String methodName = "createMetaDataElements";
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLS, methodName, new Object[] {srcSystemRefId});
    		}
    	
    	// Only ids below -1 are rejected at this point; -1 and larger go on to the lookup. The
    	// boxed Long is unboxed for the comparison.
    	if (srcSystemRefId < -1) {
    		CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND.log(new Object[] {srcSystemRefId}, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND, new Object[] {srcSystemRefId});
    	}
    	
    	String result = "";
    	ArrayList<MetadataElementPOJO> metadata_list = null;
   	    MetadataCache metadataCache = null;

        try {
        	// The write instance is acquired as the first step of the try so that the finally can
        	// release it. If acquisition itself throws, metadataCache stays null, which is why the
        	// release is guarded.
        	metadataCache = MetadataCache.getWriteInstance(srcSystemRefId);
			ObjectMapper mapper = new ObjectMapper();
	        GenericTypePOJO resultObject = new GenericTypePOJO();
	        
	        // Get the system reference to find the resource location
			SystemRefPOJO sysRef = SystemRefDAO.getSystemRefByID(srcSystemRefId);
			if (null == sysRef) {
				CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND.log(new Object[] {srcSystemRefId}, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND, new Object[] {srcSystemRefId});
			}

			// Verify the the resource location is filled in
			String resource_location = sysRef.getResource_location();
			// A location shorter than two characters counts as missing, so "x" is rejected while
			// "ab" passes on.
			if (resource_location == null || resource_location.length() < 2) {
				String field_name = "resource_location";
				CFReason.DATAIMPORT_SYSREF_MISSING_FIELD.log(new Object[] {srcSystemRefId, field_name}, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_SYSREF_MISSING_FIELD, new Object[] {srcSystemRefId, field_name});
			}

			// what kind of location do we have? Locations with prefix 'jdbc' indicate a database,
			// anything else is treated as a flat file path
			if (resource_location.startsWith("jdbc")) {
				String local_schema = sysRef.getLocal_schema();
				// A database source needs at least one schema name in local_schema.
				if (local_schema == null || local_schema.length() < 1) {
					String field_name = "local_schema";
					CFReason.DATAIMPORT_SYSREF_MISSING_FIELD.log(new Object[] {srcSystemRefId, field_name}, logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_SYSREF_MISSING_FIELD, new Object[] {srcSystemRefId, field_name});
				}
				
				ArrayList<String> list = new ArrayList<String>();
				// local_schema is split on commas without trimming, so "SALES,HR" gives two
				// schemas and "SALES, HR" passes " HR" with its leading space.
				String[] schemas = local_schema.split(",");
				for (int i=0; i<schemas.length; i++) list.add(schemas[i]); 
				metadata_list = DBMetadataExtractor.extractMetadata(srcSystemRefId, resource_location, list);

				// The extraction is accepted only if at least one schema element has a child
				// table. A null list, an empty list, or a list of empty schemas becomes a 400
				// whose message names the system id, location and schemas.
				boolean bValid = true;
				if (metadata_list == null || metadata_list.isEmpty() || metadata_list.size() < 1) 
																bValid = false;
				boolean found_table = false;
				if (bValid) {
					for (MetadataElementPOJO schema : metadata_list) {
						if (schema.getChildren().size() > 0) { found_table = true;  break; }
					}
				}
				if (!bValid || !found_table) {
					String errMsg = "Empty Schema/Table/Columns for (sys_id="+srcSystemRefId+", jndi="+resource_location+", schemas="+local_schema+"). Is the schema name correct and/or are there tables in source?";
					_logger.logp(Level.SEVERE, CLS, methodName, errMsg);
					throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_ERROR, new Object[] {errMsg});
				}
				
				// Copies element ids from the cache, keyed by qualified identifier, onto the
				// schema, table and column levels. Elements not found in the cache keep the id the
				// extractor gave them.
				HashMap<String, MetadataElementPOJO> qiMap = metadataCache.getMetadataMapByQI();
				for (MetadataElementPOJO mepSchema : metadata_list) {
					if (qiMap.get(mepSchema.getQualified_identifier()) != null)
					   mepSchema.setMetadata_element_id(qiMap.get(mepSchema.getQualified_identifier()).getMetadata_element_id());
					if (mepSchema.hasChildren()) {
						for (MetadataElementPOJO mepTable : mepSchema.getChildren()) {
							if (qiMap.get(mepTable.getQualified_identifier()) != null)
							mepTable.setMetadata_element_id(qiMap.get(mepTable.getQualified_identifier()).getMetadata_element_id());
							if (mepTable.hasChildren()) {
								for (MetadataElementPOJO mepColumn : mepTable.getChildren()) {
									if (qiMap.get(mepColumn.getQualified_identifier()) != null)
										mepColumn.setMetadata_element_id(qiMap.get(mepColumn.getQualified_identifier()).getMetadata_element_id());
								}
							}
						}
					}
				}
			} else {
				// first check to see if the file exists
				File file = new File(resource_location);
				// A missing file gives DATAIMPORT_METADATA_DATAFILE_NOT_FOUND, with the path as
				// the argument.
				if (!file.exists()) {
					CFReason.DATAIMPORT_METADATA_DATAFILE_NOT_FOUND.log(new Object[] {resource_location}, logger, CLS, methodName);
					throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.DATAIMPORT_METADATA_DATAFILE_NOT_FOUND, new Object[] {resource_location});
				}
				// Extract the metadata
				MetadataElementPOJO metadataElement = CSVMetadataExtractor.extractMetadata(srcSystemRefId, file, sepChar);
				// The list holds the file element first and then its direct children, flattened to
				// one level. The database branch instead passes only the schema roots, each with
				// its children nested.
				metadata_list = new ArrayList<MetadataElementPOJO>();
				metadata_list.add(metadataElement);
				metadata_list.addAll(metadataElement.getChildren());
			}
			
			// Both branches save through the cache instance acquired above.
			MetadataElementDAO.saveMetadataElements(metadataCache, metadata_list);
			
				
			// Return the new object
			resultObject.setId(new Long(0));
			resultObject.setDescription("Success");
			resultObject.setStereotype("srcSystemRef=" + srcSystemRefId);
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(resultObject);
        } catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
        
        } catch (CFException e) {

        	// A CFException raised in the try is passed through as 400 with its own reason code
        	// and arguments.
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReasonCode(), e.getArgs());
			
		} catch (RestException e) {
			
			throw e;

		} catch (Exception e) {

        	CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			// Runs on success and on every thrown error, so the write instance is released
			// whichever path the request takes.
			if (metadataCache != null) metadataCache.releaseWrite();
		}
        
        logger.exiting(CLS, methodName, result);
        return result;
	}
}

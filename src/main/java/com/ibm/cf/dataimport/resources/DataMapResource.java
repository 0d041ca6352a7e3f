/*
 * A REST resource under /datamap that lists, reads, deletes and creates data-import mappings,
 * handing storage to the DAO classes and turning results into JSON with Jackson. Most endpoints
 * share one catch ladder: Jackson parse or mapping errors become 400, DAOException becomes 404,
 * RestException passes through unchanged, and anything else is logged and becomes 500. The text
 * form of a mapping is built on the detail GET when wantText is set: makeTextMap groups the
 * mapping's elements into BEGIN/END blocks and calls makeMapLine for each element. Creation from a
 * JSON body unwraps the "data" field and calls createMapping, which hands the parsing to
 * CreateMappingFromString. The only state kept between requests is the static element cache, which
 * makeTextMap fills on its first call.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.MetadataMappingDAO;
import com.ibm.cf.dao.data_import.SystemRefDAO;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.dataimport.utils.CreateMappingFromString;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.json.java.JSONObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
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

/**
 * Serves every request under /datamap; its methods add sub-paths for a system reference id, a
 * mapping id or the jsonstr upload route.
 */
@Path("/datamap")
public class DataMapResource 
extends AbstractResource
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n\n"+      
			"PID 5725-P56\n\n"+  
			"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"+
	        "US Government Users Restricted Rights - Use, duplication or\n"+ 
	        "disclosure restricted by GSA ADP Schedule Contract with\n"+
	        "Example Corp.\n\n";
	
	/**
	 * The package name is the logger name, so this class logs through the logger shared by its
	 * whole package, while CLS tags each record with the class.
	 */
	private static final String PKG = DataMapResource.class.getPackage().getName();
	private static final String CLS = DataMapResource.class.getName();
	private static final Logger logger = Logger.getLogger(PKG);
	private static final String NL = "\n";
	
	/**
	 * Shared by every instance and request because it is static. makeTextMap fills it once on its
	 * first call, and nothing in this class clears or reloads it afterwards.
	 */
	private static Collection<MetadataElementPOJO> cfdb_element_cache = null;
	
	/*
	 * GET ALL MAPPINGS
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public String getAllMappings() 
	{
		final String methodName = "getDataImportById";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "getDataImportById");
	
		String result = "";
		try {
			Collection<MetadataMappingPOJO> mapList = MetadataMappingDAO.getAllMetadataMapping(false);
			
			ObjectMapper mapper = new ObjectMapper();
			ObjectWriter writer = mapper.writer();
			// The mappings are written as a JSON array. A JsonMappingException thrown while
			// writing is reported as 400 by the catches below.
			result = writer.writeValueAsString(mapList);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			// A DAOException becomes a 404 that carries the DAO's own reason and arguments instead
			// of a generic message.
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			// A RestException is rethrown before the generic Exception branch can catch it, so a
			// not-found or similar status set inside the try is not turned into a 500.
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} 
	
		return result;
	}	
	
	/*
	 * GET MAPPINGS FOR GIVEN SYSREF
	 */
	@GET
	@Path("/{systemRefId}")
	@Produces(MediaType.APPLICATION_JSON)
	public String getMappings(@PathParam("systemRefId") Long srcSystemRefId) 
	{
		final String methodName = "getDataImportById";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "getDataImportById", srcSystemRefId);
	
		String result = "";
		try {
			SystemRefPOJO sysRef = SystemRefDAO.getSystemRefByID(srcSystemRefId);
			// The system reference is checked first so that an unknown id gives a 404 with a
			// specific reason instead of whatever the mapping query returns for it.
			if (null == sysRef) { // srcSystemRef ID is not valid
				CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND.log(new Object[] { srcSystemRefId }, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND, new Object[] { srcSystemRefId });
			}			
			Collection<MetadataMappingPOJO> mapList = MetadataMappingDAO.getMetadataMappingsBySystemId(srcSystemRefId);
			
			ObjectMapper mapper = new ObjectMapper();
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(mapList);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} 
	
		return result;
	}	
	
	/*
	 * DELETE A MAPPING
	 */
	@DELETE
	@Path("/{map_id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteMapping(@PathParam("map_id") Long map_id) 
	{
		final String methodName = "deleteMapping";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "deleteMapping", map_id);
		
		try {
			// The mapping must exist before it is deleted, otherwise the caller gets
			// OBJECT_NOT_FOUND. A request with no id gives a null map_id, longValue() then throws
			// a NullPointerException, and the generic branch turns it into a 500.
			if (null == MetadataMappingDAO.getMetadataMapping(map_id.longValue(), false)) {
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {"mapId=" + map_id});			
			}
			MetadataMappingDAO.deleteMetadataMapping(map_id);
		} catch ( DAOException e ) {
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
		} catch ( RestException e ) {
			throw e;
		} catch ( Exception e ) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		// On success the response is an empty 200 with no body.
		return Response.ok().build();
	}
	
	/*
	 *  This is a helper method to create a text representation of a mapping.
	 */
	private String makeTextMap(Connection conn, SystemRefPOJO sys_ref, Long map_id) throws JsonProcessingException, DAOException 
	{
		final String methodName = "makeTextMap";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, new Object[]{sys_ref, map_id});
		
		StringBuffer sb = new StringBuffer();
		
		// The cache is loaded lazily on the first text request, using the connection passed in,
		// and every later call skips the DAO query.
		if ( cfdb_element_cache == null ) {
			logger.logp(Level.FINEST, CLS, PKG, methodName, "Loading CFDB Metadata cache");
			cfdb_element_cache = MetadataElementDAO.getMetadataElementsBySystemID(conn, -1L); 
		} else {
			logger.logp(Level.FINEST, CLS, PKG, methodName, "Using cached CFDB Metadata");
		}

		// Read in the actual mapping elements
		MetadataMappingPOJO map_metadata = MetadataMappingDAO.getMetadataMapping(conn, map_id.longValue(), true);
		// A missing mapping stops the method here with DATAIMPORT_MAP_ID_NOT_FOUND and a 404,
		// before any text is built.
		if ( map_metadata == null ) 
		{
			CFReason.DATAIMPORT_MAP_ID_NOT_FOUND.log(new Object[] { map_id }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_MAP_ID_NOT_FOUND, new Object[] { map_id });
		}

		// Build a column list from the mapping elements and group them by block
		StringBuffer col_buffer = new StringBuffer();
		boolean first_col = true;
		HashMap<String, ArrayList<MappingElementPOJO>> map_of_statement_blocks = new HashMap<String, ArrayList<MappingElementPOJO>>();
		String begin_end_token = null; 
		// Each element adds its source identifier to the comma-joined column list in element order
		// and joins the group for its begin/end token. HashMap accepts a null token, which becomes
		// the unnumbered block.
		for ( MappingElementPOJO me : map_metadata.getElements() ) {
			col_buffer.append(first_col ? "" : ",");
			first_col = false;
			col_buffer.append(me.getSrc_element().getQualified_identifier());
			 
			DataImportMetaAction dima = new DataImportMetaAction(me.getMeta_action());
			begin_end_token = dima.getBeginEndBlockToken();
			// The first element with a given token creates that token's list, so the elements in
			// each block keep their original order.
			if ( null == map_of_statement_blocks.get(begin_end_token) ) {
				map_of_statement_blocks.put(begin_end_token, new ArrayList<MappingElementPOJO>());
			}
			map_of_statement_blocks.get(begin_end_token).add(me);
		}
		
		// Write out a description to start with
		sb.append("# Map Name: "+map_metadata.getName() + NL);
		sb.append("# Map Desc: "+map_metadata.getDescription() + NL);
		sb.append("# Map Id  : "+map_metadata.getMapping_id() + NL);
		sb.append("# Sys Name: "+sys_ref.getName() + NL);
		sb.append("# Sys Desc: "+sys_ref.getDescription() + NL);
		sb.append("# Sys Id  : "+sys_ref.getSystem_id() + NL);
		// Write out the JDBC location and schema, or the CSV file and its columns
		if ( sys_ref.getResource_location() != null && sys_ref.getResource_location().startsWith("jdbc") ) {
			sb.append("# JDBC    : "+sys_ref.getResource_location() + NL);
			sb.append("# Schemas : "+sys_ref.getLocal_schema() + NL);			
		} 
		else {
			sb.append("# CSV File: "+sys_ref.getResource_location() + NL);
			sb.append("# Columns: "+col_buffer.toString() + NL);			
		}

		//----------------------------
		//  Now write out each block
		//----------------------------
		
		if ( map_of_statement_blocks.get(null) != null ) {
			sb.append("BEGIN"+NL);
			for ( MappingElementPOJO mep : map_of_statement_blocks.get(null) ) {
				sb.append(makeMapLine(mep, map_metadata));
			}
			sb.append("END"+NL+NL);
		}

		// Numbered blocks are written in order until the first missing one
		for ( int i=0; i < 10 && null != map_of_statement_blocks.get(""+i); i++ ) {
			sb.append("BEGIN"+NL);
			for ( MappingElementPOJO mep : map_of_statement_blocks.get(""+i) ) {
				sb.append(makeMapLine(mep, map_metadata));
			}
			sb.append("END"+NL+NL);
		}
		
		// The JSON wrapper is built only to supply the value logged on exit. The caller gets the
		// plain text from sb.
		JSONObject tmp_json = new JSONObject();
		tmp_json.put("content", sb.toString());
		String s_result = tmp_json.toString();
		
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLS, methodName, new Object[]{s_result});
		return sb.toString();	
	}

	// helper method that builds one line of the text form of a mapping
	private String makeMapLine(MappingElementPOJO mep, MetadataMappingPOJO map_metadata) 
	{
		StringBuffer sb = new StringBuffer();
		
		DataImportMetaAction dima = new DataImportMetaAction(mep.getMeta_action());
		
		// trim off the left component of the destination element 
		String dest = mep.getDest_element().getQualified_identifier();
		// Everything up to and including the first dot is dropped. "CFDB.NAME" becomes "NAME" and
		// "A.B.C" becomes "B.C". With no dot, indexOf returns -1 and the whole identifier is kept.
		dest = dest.substring(1 + dest.indexOf('.'));
		sb.append(dest + " = ");
		
		// Write out which fields to map to
		if ( dima.getElementIdList().size() > 1 ) {
			boolean insert_comma = false;
			for ( Long elem_id : dima.getElementIdList() ) {
				for ( MappingElementPOJO nested_elem : map_metadata.getElements() ) {
					if ( elem_id.longValue() == nested_elem.getSrc_element_id().longValue() ) {
						sb.append(insert_comma ? "," : "");  
						insert_comma = true;
						sb.append(nested_elem.getSrc_element().getQualified_identifier());
						// Only the first element with a matching source id is written, and an id
						// that matches no element adds nothing, not even a comma.
						break;  // from the inner loop
					}
				}
			}
		} else {
			sb.append(mep.getSrc_element().getQualified_identifier());
		}

		
		// Write out any SQL used to transform data
		if ( mep.getSql_action() != null && mep.getSql_action().length() > 0 ) {
			sb.append(" USING ACTION");
			if ( dima.isMatchAction() ) sb.append("_MATCH");
			sb.append(" \"" + mep.getSql_action() + "\"");					
		}		
				
		return sb.toString()+NL;
	}
	
	/*
	 * GET THE MAPPING GIVEN THE SYSREF AND MAP ID
	 */
	@GET
	@Path("/{systemRefId}/{mapId}")
	@Produces(MediaType.APPLICATION_JSON)
	public String getMappingFromSysRefAndMapId(@PathParam("systemRefId") Long srcSystemRefId,
			                                   @PathParam("mapId")       Long mapId,
											   @DefaultValue("") @QueryParam("wantText") String wantText) 
	{
		final String methodName = "getDataImportById";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "getDataImportById", new Object[]{srcSystemRefId, mapId, wantText});
	
		String result = "";
		Connection conn = null;
		boolean prev_auto_commit = true;
		
		try {
			// All reads on this path, the cache load in makeTextMap included, go through this one
			// connection.
			conn = DBManager.getConnection();
			// The caller's auto-commit setting is saved so the finally block can put it back
			// before the connection is handed back to DBManager.
			prev_auto_commit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			
			// Make sure the source system reference exists
			SystemRefPOJO sysRef = SystemRefDAO.getSystemRefByID(conn, srcSystemRefId);
			if (null == sysRef) { // srcSystemRef ID is not valid
				CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND.log(new Object[] { srcSystemRefId }, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND, new Object[] { srcSystemRefId });
			}			

			MetadataMappingPOJO map = new MetadataMappingPOJO();
			// Any non-empty wantText value, such as ?wantText=y, selects the text form. The text
			// is returned in the description field of an otherwise empty mapping object.
			if ( wantText.length() > 0 ) {
				map.setDescription(makeTextMap(conn, sysRef, mapId));
			} else {
				// Without wantText, the full mapping record is read on the same connection and
				// serialized as it is.
				map = MetadataMappingDAO.getMetadataMapping(conn, mapId.longValue(), true);
			}

			ObjectMapper mapper = new ObjectMapper();
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(map);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			if ( conn != null ) {
				// A failure to restore auto-commit is ignored so that returnConnection still runs.
				try { conn.setAutoCommit(prev_auto_commit); } catch ( SQLException e ) {};
				DBManager.returnConnection(conn);
			}
		}
	
		return result;
	}	
	
	/*
	 * CREATE MAPPING USING UPLOADED FILE
	 */
	@Path("/{srcSystemRefId}")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.TEXT_PLAIN)
	public String createMapping (@PathParam("srcSystemRefId") Long srcSystemRefId,
			                     @DefaultValue("GeneratedDefaultDataImportMapName") @QueryParam("name") String mapName,
			                     @DefaultValue("GeneratedDefaultDataImportMapDesc") @QueryParam("desc") String mapDesc,
			                     @DefaultValue(",") @QueryParam("sep_char") String sepChar,
			                     String mappingFile) 
	{
		final String methodName = "getDataImportById";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "getDataImportById", mappingFile);
	
		String result = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			GenericTypePOJO resultObject = new GenericTypePOJO();
			SystemRefPOJO srcSystemRef = SystemRefDAO.getSystemRefByID(srcSystemRefId);
			// An unknown source system gets a 404 before any parsing, so nothing is saved for it.
			if (null == srcSystemRef) { // srcSystemRef ID is not valid
				CFReason.DATAIMPORT_MAPPING_NOT_FOUND.log(new Object[] { srcSystemRefId }, logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND, new Object[] { srcSystemRefId });
			}
			Long mapId = -1L;
			// Convert string into a metadata mapping and save it
			CreateMappingFromString cms = new CreateMappingFromString();
			// CreateMappingFromString parses the text with the given separator, stores the mapping
			// and returns its new id, which replaces the initial -1.
			mapId = cms.createAndSaveDataMappingNewFormat(mapName, mapDesc, srcSystemRef, mappingFile, sepChar);
			
			// populate generic type pojo with name & id
			resultObject.setName(mapName);
			resultObject.setId(new Long(mapId.longValue()));
			// The stereotype records the source system of the new mapping, for example
			// "srcSystemRef=42" when the path id is 42.
			String stereotypeStr = "srcSystemRef=" + srcSystemRefId;
			resultObject.setStereotype(stereotypeStr);
			
			ObjectWriter writer = mapper.writer();
			result = writer.writeValueAsString(resultObject);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch (Throwable e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
	
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLS, methodName, result);
		return result;
	}
	
	/*
	 * CREATE MAPPING FROM JSON STRING
	 */
	@Path("/jsonstr/{srcSystemRefId}")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public String createMappingFromJsonStr (@PathParam("srcSystemRefId") Long srcSystemRefId,
			                     @DefaultValue("GeneratedDefaultDataImportMapName") @QueryParam("name") String mapName,
			                     @DefaultValue("GeneratedDefaultDataImportMapDesc") @QueryParam("desc") String mapDesc,
			                     @DefaultValue(",") @QueryParam("sep_char") String sepChar,
			                     String mappingFileAsJson) 
	{
		final String methodName = "createMappingFromJsonStr";
		if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "createMappingFromJsonStr", mappingFileAsJson);
	
		String result = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			GenericTypePOJO resultObject = new GenericTypePOJO();
			
			//parse json file as string
			JSONObject theFileWrapper = JSONObject.parse(mappingFileAsJson);
			
			// A "data" value that is not a string makes the cast throw ClassCastException, which
			// the generic branch reports as 500.
			String theFile = (String) theFileWrapper.get("data");
			// createMapping is called directly, so it validates the system reference and does the
			// saving itself. Errors it has already converted come back as RestException and are
			// rethrown unchanged.
			result = createMapping(srcSystemRefId, mapName, mapDesc, sepChar, theFile);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch (Throwable e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
	
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, "createMappingFromJsonStr", result);
		return result;
	}	
}

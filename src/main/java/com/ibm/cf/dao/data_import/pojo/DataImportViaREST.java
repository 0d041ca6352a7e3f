/*
 * Client for a data-import REST service that sets up system references, loads and reads column
 * mappings, runs introspection, starts and tracks import jobs, and reads error logs. A constructor
 * builds an HTTPS base URL and a RESTClient with credentials; each public method then joins the
 * shared static path prefix, the "dataimport" path and resource segments into a relative URL and
 * issues one GET, POST or DELETE. Typical order: create a system reference, introspect it, load a
 * mapping for it, start a job from that mapping, then poll job and sequence status. Failures are
 * mostly logged to stderr through fail and turned into null, -1, 0 or an empty list rather than
 * thrown.
 */
package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.dao.audit.pojo.DataImportErrorLogPOJO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.audit.pojo.SeqStatusPOJO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.json.java.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DataImportViaREST {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Examplesoft.\n\n";

	// default host and port
	private String host = "localhost";
	/**
	 * Used only to build the base URL in the constructor, so changing it afterwards has no effect
	 * on requests.
	 */
	private String port = "9080";
	
	final private static String proto = "HTTPS";
	private String dontUnderstandBaseURL = "";
	
	// define the J2C alias.
	final private static String j2cAlias = "cfAppServerRestUser";
	
	// define the REST base URI prefixes
	final private static String base1504Prefix = "DataImport_SVC/jaxrs/";
	final private static String base1505Prefix = "CounterFraud_SVC/jaxrs/"; 
	
	/**
	 * Static, so a set1504 call on any instance changes the prefix used by every instance.
	 */
	private static String baseUriPrefix = base1505Prefix;
	
	final private static String baseUriPath = "dataimport"; 
	
	/**
	 * Created once per instance in the constructor and reused by every request method.
	 */
	RESTClient restClient;
	
	private boolean debugging = false;
	
/**
 * Uses the default host and port.
 * @param username
 * @param password
 */
	
	public DataImportViaREST( String username, String password ) {
		
		// Built before the RESTClient is created because the client takes the base URL and the J2C
		// alias at construction.
		dontUnderstandBaseURL = proto + "://" + host + ":" + port + "/";
		restClient = new RESTClient( dontUnderstandBaseURL, j2cAlias );
		restClient.setCredentials(username, password);
	}
	
	public DataImportViaREST( String username, String password,  String host, String port) {
		this.host = host;
		this.port = port;
		dontUnderstandBaseURL = proto + "://" + this.host + ":" + this.port + "/";
		restClient = new RESTClient( dontUnderstandBaseURL, j2cAlias );
		restClient.setCredentials(username, password);
	}
	
	@Deprecated
	public void set1504(boolean is1504) {
		// True picks the DataImport_SVC prefix and false the CounterFraud_SVC prefix.
		baseUriPrefix = (is1504) ? base1504Prefix : base1505Prefix;
	}
	
	@Deprecated
	public boolean is1504() {
		return baseUriPrefix.equals(base1504Prefix);
	}
	
	// ********************************************************
	// Debugging
	// ********************************************************
	private boolean debugging() {
		return debugging;
	}
		
	/**
	 * Formats with String.format and prints only while the debugging flag is true, so callers can
	 * pass arguments freely.
	 */
	private void debug( String msg, Object... args) {
		if (debugging) {
			System.out.println( String.format(msg, args) );
			System.out.flush();
		}
	}
	
	private void debug( String msg ) {
		Object[] args = null;
		debug( msg, args );
	}
	
	private void debug( GenericTypePOJO genType ) {
		debug("{ type:'GenericTypePOJO', id:%d, name:'%s', description:'%s', stereotype:'%s'}", 
				genType.getId(), genType.getName(), genType.getDescription(), genType.getStereotype() );
	}
	
	private void debug( SystemRefPOJO sysRef ) {

		debug("{ type:'SystemRefPOJO', system_id:%d, name:'%s', description:'%s', system_type_id:%d, stereotype:'%s', local_schema:'%s', resource_location:'%s', resource_provider:'%s', resource_version:'%s'}",
				sysRef.getSystem_id(), sysRef.getName(), sysRef.getDescription(), sysRef.getSystem_type_id(),
				sysRef.getStereotype(), sysRef.getLocal_schema(), sysRef.getResource_location(),
				sysRef.getResource_provider(), sysRef.getResource_version() );
	}
	
	private void debug( DataImportPOJO di ) {
		debug("{ type:'DataImportPOJO', id:%d, dataImportPattern:'%s', importStart:'%s', importEnd:'%s', recordCount:%d, errorCount %d, userId:'%s', conversationId:'%s'}",
				di.getId(), di.getDataImportPattern(), di.getImportStart(), di.getImportEnd(), 
				di.getRecordCount(), di.getErrorCount(), di.getUserId(), di.getConversationId() );
	}
	
	/**
	 * Both overloads log to stderr and return -1, which the long and int startJob methods return
	 * directly as their failure value.
	 */
	private int fail( String msg ) {
		return fail(msg, null);
	}

	private int fail( String msg, Throwable t ) {
		System.err.println(msg);
		if (t != null) {
			System.err.print("Exception Msg:" + t.getLocalizedMessage());
			System.err.print("Stack Trace:  ");
			t.printStackTrace(System.err);
		}
		return -1;
	}
	
	/**
	 * Unlike most methods here, this one throws: it returns null only when the service answers 404
	 * (not found).
	 */
	public SystemRefPOJO getSystemRef( long systemRef ) throws Throwable {
		SystemRefPOJO result = null;
	
		String url = baseUriPrefix + baseUriPath + "/system/" + systemRef;
		try {
			debug( "requesting sysref " + systemRef );
			result = (SystemRefPOJO) restClient.issueRESTGet( url, null, SystemRefPOJO.class );
			
			if (debugging()) {
				debug(result);
			}
			
		} catch (CFException e) {
			// The 404 test applies only to REST_REQUEST_FAILED errors with at least three args;
			// the status is read from the second arg and matches only when it equals Integer 404.
			if (CFReason.REST_REQUEST_FAILED.equals(e.getReasonCode()) 
					&& e.getArgs() != null 
					&& e.getArgs().length >= 3) {
				// a 404 means it wasn't found; any other status is rethrown
				if ( !e.getArgs()[1].equals(404) ) {
					throw e;
				}
			} else {
				throw e;
			}
		} catch ( Throwable t ) {
			// Non-CFException errors are logged with the URL first and then rethrown unchanged.
			fail("Exception calling URL '" + url + "'", t);
			throw t;
		}

		return result;
	}
	
	public List<SystemRefPOJO> getAllSystemRefs() {
		
		List<SystemRefPOJO> restList = new ArrayList<SystemRefPOJO>();
		// Asks only for systems of type "default", the stereotype the createSysRef helpers assign.
		String url = baseUriPrefix + baseUriPath + "/system?systemType=default";
		
		try {
			debug( "requesting all sysrefs" );
			
			// read the raw string and map it to the list
			String result = (String) restClient.issueRESTGet( url, null, null );
			ObjectMapper om = new ObjectMapper();
			restList = om.readValue(result, new TypeReference<List<SystemRefPOJO>>() {} );
			
			if (debugging()) {
				debug( "After requesting all system refs, here are results" );
				int i = 1;
				for (SystemRefPOJO srp: restList) {
					debug( "%d:  %s", i, srp );
					i++;
				}
			}
			
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		
		return restList;
	}
	
	public MetadataMappingPOJO getMapping( long sys_ref_id, long map_id ) {
		MetadataMappingPOJO result = null;
	
		String url = baseUriPrefix + baseUriPath + "/datamap/" + sys_ref_id + "/" + map_id;
		try {
			debug( "request mapp %d for sysRefId %d", map_id, sys_ref_id );
			result = (MetadataMappingPOJO) restClient.issueRESTGet( url, null, MetadataMappingPOJO.class );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return result;
	}
	
	public String getMappingAsMappingFile( long sys_ref_id, long map_id ) {
		String result = null;
		// The wantText=true query makes the service put the mapping file text into the description
		// field, which is read out below.
		String url = baseUriPrefix + baseUriPath + "/datamap/" + sys_ref_id + "/" + map_id + "?wantText=true";
		try {
			debug( "getting map for (sys_id=%d,map_id=%d)", sys_ref_id, map_id );
			MetadataMappingPOJO mp = (MetadataMappingPOJO) restClient.issueRESTGet( url, null, MetadataMappingPOJO.class );
			
			debug( "mp=" + mp.getDescription() );
			
			// the mapping file text is returned in the description
			result = mp.getDescription();
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		
		return result;
	}
	
	public List<MetadataMappingPOJO> getMappings( long sys_ref_id ) {
		ArrayList<MetadataMappingPOJO> resultList = new ArrayList<MetadataMappingPOJO>();
		
		String url = baseUriPrefix + baseUriPath + "/datamap/" + sys_ref_id;
		try {
			debug( "requesting all mappings for sysRefId %d", sys_ref_id );
			String result = (String) restClient.issueRESTGet( url, null, null );
			ObjectMapper om = new ObjectMapper();
			// An empty list comes back when the request or the JSON mapping fails.
			resultList = (ArrayList<MetadataMappingPOJO>) om.readValue(result, new TypeReference<List<MetadataMappingPOJO>>() {} );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		
		return resultList;
	}

	public List<DataImportErrorLogPOJO> getErrorLog( long importId, int numErrors ) { 
		String url = null;
		List<DataImportErrorLogPOJO> resultList = new ArrayList<DataImportErrorLogPOJO>();
	
		url = baseUriPrefix + baseUriPath + "/error_log/" + importId; 
		// A numErrors of -1 asks for every entry; e.g. importId 7 with numErrors 10 gives
		// "…/error_log/7?count=10".
		if(numErrors != -1) {
			url += "?count=" + numErrors;
		}

		try {
			debug( "requesting error log messages for import id %d", importId );
			String result = (String) restClient.issueRESTGet( url, null, null );
			ObjectMapper om = new ObjectMapper();
			resultList = om.readValue(result, new TypeReference<List<DataImportErrorLogPOJO>>() {} );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return resultList;
	}
	
	@SuppressWarnings("rawtypes")
	public long getErrorCount( long importId ) { 
		
		String url = baseUriPrefix + baseUriPath + "/error_log/" + importId + "/error_count";

		// Stays -1 when the request or JSON parsing fails, so callers can tell a failure from a
		// count of zero.
		Long err_count = new Long(-1);
		
		try {
			debug( "requesting error log messages for import id %d", importId );
			
			String result = (String) restClient.issueRESTGet( url, null, null );
			JSONObject jo = JSONObject.parse(result);

			// The response is a JSON object whose "error_count" member is read as a Long.
			err_count = (Long) jo.get("error_count");

		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return err_count;
	}

	public boolean introspect( long sys_ref_id ) {
		// Introspects without a separator character, so no sep_char query parameter is sent.
		return introspect( sys_ref_id, null );
	}

	/**
	 * 
	 * Initiate introspect of system ref 
	 * @param system id - this is a CF specific id for the system systemref whose schema should be introspected
	 * @return boolean true if successfully completed.
	 * 
	 */
	public boolean introspect( long system_id, String sep_char) {
		boolean bRet = false;
		
		String url = null;
		
		// A sep_char longer than one character is rejected before any request is made; null omits
		// the parameter.
		if ( sep_char != null ) {
			// here we'll check the sep char (only 1 allowed)
			if ( sep_char.length() > 1 ) {
				fail( "sep_char can only be 1 char" );
				return false;
			}
		}
		
		if (sep_char != null) {
			url = baseUriPrefix + baseUriPath + "/introspect/" + system_id + "?sep_char=";
			try {
				// Encoded so separators such as "," or ";" arrive intact, e.g. "," becomes "%2C".
				url += URLEncoder.encode(sep_char, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				fail( "UnsupportedEncodingException on (" + sep_char + ")." );
				return false;
			}

		} else {
			url = baseUriPrefix + baseUriPath + "/introspect/" + system_id;
		}
		
		GenericTypePOJO genType = null;
		try {
			debug( "requesting introspection of system_id %d", system_id );
			// POSTs an empty body; true means only that the call returned without an exception.
			genType = restClient.issueRESTPost( url, "", GenericTypePOJO.class );
			debug( genType );

			bRet = true;
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
			bRet = false;
		}
		
		return bRet;
	}
	
	// the mapping is sent as the plain text body of the POST
	public long loadMapping( long system_id, String mapping_name, String desc, String mapping, String sepChar ) {
		String url = baseUriPrefix + baseUriPath + "/datamap/" + system_id;
		long mapping_id = -1;
		
		// Switches from "?" to "&" after the first parameter is appended so later parameters are
		// joined correctly.
		String param_prefix = "?";
		GenericTypePOJO genType = null;
		try {
			
			// Name and desc are appended only when longer than one character; e.g. name "m1", desc
			// null, sepChar "," gives "…/datamap/5?name=m1&sep_char=%2C".
			if( mapping_name != null && 
				mapping_name.length() > 1 ) {
				url += param_prefix + "name=" + URLEncoder.encode(mapping_name, "UTF-8");
				param_prefix = "&";
			}
			
			// handle the desc param
			if( desc != null &&
				desc.length() > 1) {
				url += param_prefix + "desc=" + URLEncoder.encode(desc, "UTF-8");
				param_prefix = "&";
			}
			
			// Appended last, so param_prefix need not be updated afterwards.
			if( sepChar != null) {
				url += param_prefix + "sep_char=" + URLEncoder.encode(sepChar, "UTF-8");
			}

			debug("requesting to load the mapping file %s for system_id %s, it has a length of %d.", mapping_name, system_id, mapping.length());
			// The mapping text is sent as a text/plain body, and the id of the created mapping is
			// read from the returned GenericTypePOJO.
			genType = (GenericTypePOJO) restClient.issueRESTPost(url, mapping, "text/plain", GenericTypePOJO.class);
			
			debug( genType );
			if (genType != null) {
				mapping_id = genType.getId();
			}
		} catch (UnsupportedEncodingException e) {
			fail( "Exception encoding sepChar (" + sepChar + ")", e );
			mapping_id = -1;
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
			mapping_id = -1;
		}

		// -1 signals failure: an encoding error, a request error, or a null response.
		return mapping_id;
	}
	
	/**
	 * 
	 * Create a system reference for JDBC.
	 * 
	 * @param name (Name of system/schema that this system reference is for)
	 * @param description (description of the system reference)
	 * @param localSchema (local schema of the data)
	 * @param resourceLocation (JDBC jndi name to be used to reach data the data)
	 * 
	 */
	public SystemRefPOJO createSysRefJDBC( String name, String description, String localSchema, String resourceLocation) {
		
		// validate resource location
		if (resourceLocation == null || !resourceLocation.toLowerCase().startsWith("jdbc")) {
			fail("Invalid resourceLocation - must start w/ jdbc");
			return null;
		}
		
		if (localSchema == null || localSchema.length() < 1) {
			fail("Local Schema can not be null or empty");
			return null;
		}
		
		SystemRefPOJO sysRef = new SystemRefPOJO();
		sysRef.setName(name);
		sysRef.setDescription(description);
		// Both JDBC and CSV references are created with system type id 1 and stereotype "default";
		// they differ only in local schema and resource location.
		sysRef.setSystem_type_id(new Long(1));
		sysRef.setStereotype("default");
		sysRef.setLocal_schema(localSchema);
		sysRef.setResource_location(resourceLocation);
		
		return createSysRef(sysRef);
	}
	
	/**
	 * 
	 * Create a system reference for CSV.
	 * 
	 * @param name (Name of system/schema that this system reference is for)
	 * @param description (description of the system reference)
	 * @param pathToCsvFile (path to the CSV file)
	 * 
	 */
	public SystemRefPOJO createSysRefCSV( String name, String description, String pathToCsvFile) {
		
		// validate resource location
		if (pathToCsvFile == null || pathToCsvFile.length() < 1) {
			fail("pathToCsvFile can not be empty");
			return null;
		}
		
		SystemRefPOJO sysRef = new SystemRefPOJO();
		String s = File.separator;
		
		// Keeps only the text after the last File.separator; on Unix "/data/a.csv" has lastIdx 5
		// and becomes "a.csv". A separator only at index 0 is left in place because lastIdx must
		// be above 0.
		int lastIdx = name.lastIndexOf(s);
		if (lastIdx > 0) {
			name = name.substring(lastIdx + 1);
		}
		
		lastIdx = description.lastIndexOf(s);
		if (lastIdx > 0) {
			description = description.substring(lastIdx + 1);
		}
		
		sysRef.setName(name);
		sysRef.setDescription(description);
		sysRef.setSystem_type_id(new Long(1));
		sysRef.setStereotype("default");
		// CSV references carry no local schema; the file path goes into resource_location instead.
		sysRef.setLocal_schema(null);
		sysRef.setResource_location(pathToCsvFile);
		
		return createSysRef( sysRef );
	}

	/**
	 * 
	 * Create a system reference w/ the provided sys ref fields
	 * 
	 * @param sys_ref (System reference properties for the record you wish to create)
	 * 
	 */
	
	public SystemRefPOJO createSysRef( SystemRefPOJO sys_ref ) {
		
		ObjectMapper mapper = new ObjectMapper();
		
        String json_sys_ref = null;
        try {
			// Serializes the POJO to JSON with Jackson, and that JSON string is posted as the
			// request body.
			json_sys_ref = mapper.writeValueAsString(sys_ref);
		} catch (JsonProcessingException e) {
			fail( "FAILURE creating sys_ref" );
			return null;
		}

		
		String url = baseUriPrefix + baseUriPath + "/system"; 
		
		SystemRefPOJO sysRefResult = null;
		
		try {
			sysRefResult = restClient.issueRESTPost( url, json_sys_ref, SystemRefPOJO.class );
					
			
		} catch (Throwable t) {
			// The JSON input is logged with the URL so a failed create can be reproduced; the
			// method then returns null.
			fail( "Exception caught invoking URL '" + url + "' with input ("+json_sys_ref+")", t );
			return null;
		}
		
		return sysRefResult;
	}
	
	/**
	 * 
	 * Return job status for data import job
	 * 
	 * @param job_id - this is a CF specific id for the data import
	 * @return data import pojo which includes information about the job.
	 * 
	 */
	public DataImportPOJO jobStatus( long job_id ) {
		// Same URL as getDataImportById; both return the import record or null on failure.
		String url = baseUriPrefix + baseUriPath + "/dataimport/" + job_id;
		
		DataImportPOJO job_status = null;
		try {
			debug( "requesting job status of job #%d", job_id );
			job_status = (DataImportPOJO) restClient.issueRESTGet( url, null, DataImportPOJO.class );
			debug( job_status );
			
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		
		return job_status;
	}
	
	/**
	 * 
	 * Initiate processing of a data import job for a mapping
	 * @param mapping_id - this is a CF specific id for the mapping which defines the map for this data import job
	 * @param batch_size - batch size passed to the import
	 * @return int job# of the launched data import
	 * 
	 */
	public int startJob( int mapping_id, int batch_size ) {
		// The batch size is passed as a query parameter, e.g. mapping 3 with batch 500 gives
		// "…/dataimport/3?batch_size=500".
		String batch_size_qs = "?batch_size=" + batch_size;
		String url = baseUriPrefix + baseUriPath + "/dataimport/" + mapping_id + batch_size_qs;
			
		GenericTypePOJO genType = null;
		try {
			debug( "requesting to start processing mapping #%d", mapping_id );
			genType = (GenericTypePOJO) restClient.issueRESTPost( url, "", "text/plain", GenericTypePOJO.class );
			debug( genType );
			
		} catch (Throwable t) {
			return fail("Exception calling URL '" + url + "'", t);
		}
		
		// The returned job id is narrowed to int; -1 means a failed request or a null response.
		return (genType == null) ? -1 : genType.getId().intValue();
	}
	
	/**
	 * Same as the int overload but sends no batch_size and returns the full long job id.
	 */
	public long startJob(long mapping_id) {
		String url = baseUriPrefix + baseUriPath + "/dataimport/" + mapping_id;
			
		GenericTypePOJO genType = null;
		try {
			debug( "requesting to start processing mapping #%d", mapping_id );
			genType = (GenericTypePOJO) restClient.issueRESTPost( url, "", "text/plain", GenericTypePOJO.class );
			debug( genType );
			
		} catch (Throwable t) {
			return fail("Exception calling URL '" + url + "'", t);
		}
		
		return (genType == null) ? -1 : genType.getId().longValue();
	}

	/**
	 * 
	 * Return sequence status for data import job
	 * 
	 * @param job_id - this is a CF specific id for the data import
	 * @return list of sequence status pojos for the job.
	 * 
	 */
	public List<SeqStatusPOJO> getJobSeqStatus( long job_id ) {
		String url = baseUriPrefix + baseUriPath + "/sequence_status/" + job_id;
		
		List<SeqStatusPOJO> job_status = new ArrayList<SeqStatusPOJO>();
		String result_str = null;
		try {
			debug( "requesting job status of job #%d", job_id );
			
			result_str = (String) restClient.issueRESTGet( url, null, null );
			
			ObjectMapper om = new ObjectMapper();
			// The raw body is mapped by Jackson to a list; on failure the empty list is returned.
			job_status = om.readValue(result_str, new TypeReference<List<SeqStatusPOJO>>() {} );
			
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		
		return job_status;
	}
	
	/*
	 * return data import POJO
	 */
	public DataImportPOJO getDataImportById( long id ) {

		String url = baseUriPrefix + baseUriPath + "/dataimport/" + id;
		DataImportPOJO data_import_pojo = null;

		try {
			debug ("requesting data import POJO for #%d", id);
			data_import_pojo = (DataImportPOJO) restClient.issueRESTGet( url, null, DataImportPOJO.class );

		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}
		return data_import_pojo;
	}
	
	public String deleteJobById( long id ) {
		String result = null;

		String url = baseUriPrefix + baseUriPath + "/dataimport/" + id;

		try {
			debug ("deleting job #%d", id);
			// Returns the server's response string, or null when the delete fails.
			result =(String) restClient.issueRESTDelete( url, null );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return result;
	}

	public String deleteMapping( long id ) {
		String result = null;

		String url = baseUriPrefix + baseUriPath + "/datamap/" + id;

		try {

			debug ("deleting map #%d", id);
			result =(String) restClient.issueRESTDelete( url, null );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return result;
	}
	
	public String deleteSysRef( long id ) {
		String result = null;
		
		String url = baseUriPrefix + baseUriPath + "/system" + "/" + id;

		try {

			debug ("deleting sysref #%d", id);
			result =(String) restClient.issueRESTDelete( url, null );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		return result;
	}
	
	public Long processNotify(long importId, String objTypes) {
		// objTypes is placed into the query string as given, without URL encoding.
		String url = baseUriPrefix + baseUriPath + "/notify" + "?jobId=" + importId + "&objStereotype=" + objTypes;

		String temp = null;
		String result = null;
		Long totalNotified = 0L;

		try {
			debug ("Processing notify for import id %d", importId);
			result = (String) restClient.issueRESTPost( url, temp, null );
		} catch (Throwable t) {
			fail("Exception calling URL '" + url + "'", t);
		}

		try {
			// A failed request leaves result null, and Long.valueOf(null) throws
			// NumberFormatException, so both failures and non-numeric replies give 0.
			totalNotified = Long.valueOf(result);
		} catch (NumberFormatException e) {
			totalNotified = 0L;
		}
		
		return totalNotified;
	}
		
}

package com.ibm.cf;

public interface PropertyConstants {

	/**
	 * Built only from concatenated literals, so the whole notice is still a compile-time constant;
	 * it is the one member here that is not a property key.
	 */
	public final static String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Corp\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Corp.\n\n";
	
	/**
	 * PROP_ID has the same text as PROP_NETWORK_SEARCH_ID, so at run time the two constants are
	 * interchangeable even though their names suggest different scopes.
	 */
	public final static String PROP_ID = "id";
	public final static String PROP_REMOTE_KEY = "RemoteKey";

	/**
	 * Key texts mix snake_case, as "element_id", with camelCase, as "isDetection"; keys compared
	 * with String.equals or used as map keys are case-sensitive, so the exact spelling and case
	 * must be kept.
	 */
	public final static String PROP_ANALYSIS_ELEMENT_ID = "element_id";
	public final static String PROP_USER_ID = "user";
    public final static String PROP_NAME = "name";
    public final static String PROP_DESCRIPTION = "description";
    public final static String PROP_IS_DETECTION = "isDetection";
    public final static String PROP_STEREOTYPE = "stereotype";
    public final static String PROP_TIMESTAMP = "timestamp";
    public final static String PROP_VALUE = "value";
    public final static String PROP_RELATIONSHIP_TYPE = "relationship_type";
    
    /**
     * Subscription keys; PROP_SUBSCRIBE_NAME and PROP_SUBSCRIBE_DESCRIPTION carry the same text as
     * PROP_NAME and PROP_DESCRIPTION, and PROP_SUBSCRIBEALERTS_ALERT_TYPE_ID equals
     * PROP_ALERT_ALERT_TYPE_ID, so renaming one text does not rename its twins.
     */
    public final static String PROP_SUBSCRIBE_ID = "subscribe_id";
    public final static String PROP_CONTEXT_REFERENCE_CONTEXT_ID = "context_id";
    public final static String PROP_CONTEXT_REFERENCE_METADATA_ELEMENT_ID = "metadata_element_id";
    public final static String PROP_CONTEXT_REFERENCE_OBJECT_TYPE_ID      = "object_type_id";
    public final static String PROP_SUBSCRIBEALERTS_ALERT_TYPE_ID = "alert_type_id";
    public final static String PROP_SUBSCRIBEALERTS_RESULTING_EVENT_TYPE_ID = "resulting_event_type_id";
    public final static String PROP_SUBSCRIBE_NAME = "name";
    public final static String PROP_SUBSCRIBE_DESCRIPTION = "description";
    public final static String PROP_SUBSCRIBE_TARGET = "subscribe_target";
    /**
     * Same text "audit" as PROP_AUDIT further down; both constants must change together to keep
     * one key.
     */
    public final static String PROP_SUBSCRIBE_AUDIT = "audit";
    public final static String PROP_SUBSCRIBE_INIT_STRING = "init_string";
    public final static String PROP_SUBSCRIBE_AUTOSTART = "auto_start";
    public final static String PROP_SUBSCRIBE_SUBSC_ALERTS = "subscribe_alerts";
    public final static String PROP_SUBSCRIBE_ALERT_ALERT_STEREOTYPE = "alert_stereotype";
    public final static String PROP_SUBSCRIBE_ALERT_RESEVENT_STEREOTYPE = "resulting_event_stereotype";
    
    /**
     * Every alert key here repeats a text already defined elsewhere: "alert_type_id" in the
     * subscription group and "name", "description" and "stereotype" among the generic keys.
     */
    public final static String PROP_ALERT_ALERT_TYPE_ID = "alert_type_id";
    public final static String PROP_ALERT_NAME = "name";
    public final static String PROP_ALERT_DESCRIPTION = "description";
    public final static String PROP_ALERT_STEREOTYPE = "stereotype";

    
    /**
     * Import-level keys; "record_count" is also PROP_DATA_IMPORT_SEQSTAT_RECORD_COUNT, and
     * "mapping_id" appears in four import groups, so an object's kind, not the key text, tells
     * these groups apart.
     */
    public final static String PROP_DATA_IMPORT_PATTERN_STEREOTYPE = "import_pattern";
    public final static String PROP_DATA_IMPORT_START = "import_start";
    public final static String PROP_DATA_IMPORT_END = "import_end";
    public final static String PROP_DATA_IMPORT_RECORD_COUNT = "record_count";
    public final static String PROP_DATA_IMPORT_ERROR_COUNT = "error_count";
    public final static String PROP_DATA_IMPORT_USER_ID = "user_id";
    public final static String PROP_DATA_IMPORT_CONV_ID = "conversation_id";
    public final static String PROP_DATA_IMPORT_MAPPING_ID = "mapping_id";
    public final static String PROP_DATA_IMPORT_STATUS = "status";
    public final static String PROP_DATA_IMPORT_NUM_SEQ_BANDS = "num_seq_bands";
    public final static String PROP_DATA_IMPORT_CURR_SEQ_BAND = "curr_seq_band";

    /**
     * Error-log keys; "import_id" is shared with PROP_DATA_IMPORT_SEQSTAT_IMPORT_ID and
     * PROP_TXN_LOOKUP_IMPORT_ID.
     */
    public final static String PROP_DATA_IMPORT_ERRLOG_IMPORT_ID = "import_id";
    public final static String PROP_DATA_IMPORT_ERRLOG_MAPPINGID = "mapping_id";
    public final static String PROP_DATA_IMPORT_ERRLOG_SEQUENCE_BAND = "sequence_band";
    public final static String PROP_DATA_IMPORT_ERRLOG_SEQUENCE_COLUMN = "sequence_column";
    public final static String PROP_DATA_IMPORT_ERRLOG_ERROR_IDX = "error_idx";
    public final static String PROP_DATA_IMPORT_ERRLOG_SQL_STR = "sql_str";
    public final static String PROP_DATA_IMPORT_ERRLOG_SQL_ERR = "sql_err";
    
    public final static String PROP_DATA_IMPORT_SEQSTAT_IMPORT_ID = "import_id";
    public final static String PROP_DATA_IMPORT_SEQSTAT_MAPPING_ID = "mapping_id";
    public final static String PROP_DATA_IMPORT_SEQSTAT_SEQUENCE_BAND = "sequence_band";
    public final static String PROP_DATA_IMPORT_SEQSTAT_BATCH_COUNT = "batch_count";
    public final static String PROP_DATA_IMPORT_SEQSTAT_BATCH_SIZE = "batch_size";
    public final static String PROP_DATA_IMPORT_SEQSTAT_RECORD_COUNT = "record_count";
    public final static String PROP_DATA_IMPORT_SEQSTAT_START_TIMESTAMP = "start_timestamp";
    public final static String PROP_DATA_IMPORT_SEQSTAT_END_TIMESTAMP = "end_timestamp";
    /**
     * Unlike PROP_DATA_IMPORT_STATUS, whose text is "status", this status key's text is
     * "import_status_id"; lookups match the text, not the constant's name.
     */
    public final static String PROP_DATA_IMPORT_SEQSTAT_STATUS = "import_status_id";

    public final static String PROP_DATA_IMPORT_INVOKE_MAPPING_ID = "mapping_id";
    public final static String PROP_DATA_IMPORT_INVOKE_MAXERRCNT = "max_error_count";
    public final static String PROP_DATA_IMPORT_INVOKE_BATCHSIZE = "batch_size";
    
    /**
     * PROP_DEPLOYMENT_METADATA_VERSION maps to "version_id" while
     * PROP_DEPLOYMENT_METADATA_VERSION_STRING maps to "version", the same text as
     * PROP_DEPLOY_VERSION.
     */
    public final static String PROP_DEPLOYMENT_METADATA = "deployment_metadata";
    public final static String PROP_DEPLOYMENT_METADATA_VERSION = "version_id";
    public final static String PROP_DEPLOYMENT_METADATA_VERSION_STRING = "version";
    public final static String PROP_DEPLOYMENT_METADATA_DEPLOYED_TIMESTAMP = "deployed";
    public final static String PROP_DEPLOYMENT_METADATA_DEPLOYMENT_STATUS_STEREOTYPE = "deployment_status";
    public final static String PROP_DEPLOYMENT_METADATA_ELEMENT_SYSTEM_REFERENCE = "reference";
    
    public final static String PROP_ANALYSIS_ELEMENT_CRITERIA_ANALYSIS_TYPES = "analysis_types";
    /**
     * The constant is referenced by this exact name, so it must be kept as spelled; its text is
     * "deployment_lookups".
     */
    public final static String PROP_ANALYSIS_ELEMENT_CRTIERIA_DEPLOYMENT_LOOKUPS = "deployment_lookups";

    public final static String PROP_ANALYSIS_RUN_START = "run_start";
    public final static String PROP_ANALYSIS_RUN_END = "run_end";

    public final static String PROP_TXN_LOOKUP_IMPORT_ID 					= "import_id";
    
    public final static String PROP_ANALYSIS_RUN_EVENT_RUN_SUCCEEDED = "run_succeeded";
    
    /**
     * PROP_SEARCH_RESULT_TYPE, PROP_SEARCH_TYPE and PROP_NETWORK_SEARCH_TYPE all hold "type".
     */
    public final static String PROP_SEARCH_GLOBAL_RESULTS = "search_results";
    public final static String PROP_SEARCH_RESULT_TYPE = "type";
    public final static String PROP_MORE_DATA_AVAILABLE = "more_data_available";
    
    /**
     * Request keys for search; PROP_SEARCH_OFFSET and PROP_SEARCH_COUNT hold the same texts as
     * PROP_NETWORK_SEARCH_OFFSET and PROP_NETWORK_SEARCH_COUNT.
     */
    public final static String PROP_SEARCH_OFFSET = "offset";
    public final static String PROP_SEARCH_COUNT = "count";
    public final static String PROP_SEARCH_FULLOBJ = "fullobject";
    public final static String PROP_SEARCH_SEARCH_TYPE = "searchType";
    public final static String PROP_SEARCH_TERMS = "searchterms";
    public final static String PROP_SEARCH_CROSS = "crosstype";
    public final static String PROP_SEARCH_TYPE = "type";
    public final static String PROP_SEARCH_STARTDATE = "startdate";
    public final static String PROP_SEARCH_ENDDATE = "enddate";
    
    /**
     * Result collection keys; PROP_SEARCH_RESULT_PARTIES holds "individuals", and
     * "streetAddresses" is the only camelCase text in this lowercase group.
     */
    public final static String PROP_SEARCH_RESULT_ACCOUNTS = "accounts";
    public final static String PROP_SEARCH_RESULT_CARDS = "cards";
    public final static String PROP_SEARCH_RESULT_DOCUMENTREFS = "documentrefs";
    public final static String PROP_SEARCH_RESULT_EVENTS = "events";
    public final static String PROP_SEARCH_RESULT_GROUPS = "groups";
    public final static String PROP_SEARCH_RESULT_PARTIES = "individuals";
    public final static String PROP_SEARCH_RESULT_PHYSICAL_OBJECTS = "physicalobjects";
    public final static String PROP_SEARCH_RESULT_PRODUCTS = "products";
    public final static String PROP_SEARCH_RESULT_STREETADDRESSES = "streetAddresses";
    public final static String PROP_SEARCH_RESULT_TRANSACTIONS = "transactions";
    public final static String PROP_SEARCH_COMMON_NAME = "commonName";
    
    public final static String PROP_SEARCH_IS_SEARCHABLE = "isSearchable";
    public final static String PROP_SEARCH_IS_SORTABLE   = "isSortable";
    public final static String PROP_SEARCH_TYPE_FILTER   = "typeFilter";
    
    /**
     * Network search keys are lowercase words run together, unlike the snake_case keys above, so
     * they cannot be derived from one naming rule.
     */
    public final static String PROP_NETWORK_SEARCH = "networksearch";
    public final static String PROP_NETWORK_SEARCH_SEARCH_NODE = "searchnode";
    public final static String PROP_NETWORK_SEARCH_ID = "id";
    public final static String PROP_NETWORK_SEARCH_SOURCE_ID = "sourceid";
    public final static String PROP_NETWORK_SEARCH_TARGET_ID = "targetid";
    public final static String PROP_NETWORK_SEARCH_TYPE = "type";
    public final static String PROP_NETWORK_SEARCH_GLOBAL_SEARCH = "globalsearch";
    public final static String PROP_NETWORK_SEARCH_CONTEXT = "context";
    public final static String PROP_NETWORK_SEARCH_COUNT = "count";
    public final static String PROP_NETWORK_SEARCH_ORDER = "order";
    public final static String PROP_NETWORK_SEARCH_PAGE = "page";
    public final static String PROP_NETWORK_SEARCH_PROPERTY_SEARCH = "propertysearch";
    public final static String PROP_NETWORK_SEARCH_STYLE = "style";
    public final static String PROP_NETWORK_SEARCH_VALUES = "values";
    public final static String PROP_NETWORK_SEARCH_NAME = "name";
    public final static String PROP_NETWORK_SEARCH_NUMBER = "number";
    public final static String PROP_NETWORK_SEARCH_OFFSET = "offset";
    public final static String PROP_NETWORK_SEARCH_FIELD = "field";
    public final static String PROP_NETWORK_SEARCH_DIRECTION = "direction";
    /**
     * Three keys that differ only by prefix and a plural ending; writing RESULTS where RESULT is
     * meant selects a different key without any compile error.
     */
    public final static String PROP_NETWORK_SEARCH_RESPONSE = "networksearchresponse";
    public final static String PROP_NETWORK_SEARCH_RESULTS = "networksearchresults";
    public final static String PROP_NETWORK_SEARCH_RESULT = "networksearchresult";
    public final static String PROP_NETWORK_SEARCH_SOURCE_TYPE = "sourcetype";
    public final static String PROP_NETWORK_SEARCH_TARGET_TYPE = "targettype";
    
    public final static String PROP_RELEVANT_OBJECT_SEARCH_RESULTS = "relevantobjectsearchresults";
    public final static String PROP_RELEVANT_OBJECT_SEARCH_RESULT = "relevantobjectsearchresult";
    
    /**
     * Same texts as PROP_OBJECT_TYPE and PROP_OBJ_ID, so these pairs name one key each.
     */
    public final static String PROP_RELEVANT_OBJECT_TYPE = "objectType";
    public final static String PROP_RELEVANT_OBJECT_ID = "objectId";


    public final static String PROP_PUBLISH_TYPE_ID = "publish_type_id";
    public final static String PROP_PUBLISH_ID = "publish_id";
    public final static String PROP_PUBLISH_TARGET = "publish_target";
    public final static String PROP_AUDIT = "audit";
    public final static String PROP_LATEST_DEPLOYMENT_METADATA = "latest_deployment_metadata";
    public final static String PROP_OBJ_ID = "objectId";
    
    /**
     * PROP_IS_NUMERIC ("is_numeric") and PROP_IS_NUMERIC_VALUE ("is_numeric_value") are distinct
     * keys despite the similar names.
     */
    public final static String PROP_IS_NUMERIC = "is_numeric";
    public final static String PROP_NUMERIC_VALUE = "numeric_value";
    public final static String PROP_TEXT_VALUE = "text_value";
    public final static String PROP_DEPLOYMENT_LOOKUP_VALUES = "deployment_lookup_values";
    public final static String PROP_IS_NUMERIC_VALUE = "is_numeric_value";
    	
    /**
     * PROP_CONTENT_DEPLOY_ID's text is "content_deploy" with no "_id" suffix; PROP_DEPLOY_DETAILS
     * shares "details" with PROP_CODE_TABLE_DETAILS.
     */
    public final static String PROP_INDUSTRY_CONTENT_REFERENCE = "content_reference";
    public final static String PROP_CONTENT_DEPLOY_ID = "content_deploy";
    public final static String PROP_DEPLOY_STATUS_ID = "deploy_status_id";
    public final static String PROP_DEPLOY_STATUS = "deploy_status";
    public final static String PROP_DEPLOY_DETAILS = "details";
    public final static String PROP_DEPLOY_VERSION = "version";

	public final static String PROP_GUID = "guid";
	public final static String PROP_OBJECT_TYPE = "objectType";
	/**
	 * The text "relatedObjectsList" differs from the constant's name, so searching stored data for
	 * OBJECT_LIST finds nothing.
	 */
	public final static String PROP_OBJECT_LIST = "relatedObjectsList";

	/**
	 * System reference keys; the system type key's text ends in "_id" while the resource keys do
	 * not.
	 */
	public final static String PROP_SYSREF_SYSTEM_TYPE = "system_type_id";
	public final static String PROP_SYSREF_LOCAL_SCHEMA = "local_schema";
	public final static String PROP_SYSREF_RESOURCE_LOCATION = "resource_location";
	public final static String PROP_SYSREF_RESOURCE_VERSION = "resource_version";
	public final static String PROP_SYSREF_RESOURCE_PROVIDER = "resource_provider";

	public final static String PROP_SOURCE_ID = "source_id";
	
	/**
	 * PROP_CODE_TABLE_NAME holds "name", the same text as PROP_NAME and the other name keys.
	 */
	public final static String PROP_CODE_TABLE_NAME = "name";
	public final static String PROP_CODE_TABLE_DETAILS = "details";
	public final static String PROP_CODE_LABEL = "label";
	public final static String PROP_CODE_TABLE = "table";

}

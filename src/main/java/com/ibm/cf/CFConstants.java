/*
 * Holds the shared string and numeric constants of the counter fraud service in one class with no
 * methods, so other classes read the static fields directly. They cover the REST and CSRF token
 * paths, component-local JNDI names for the JDBC data sources and JMS factories and queues, column
 * lengths and decimal scales, JSON keys for logical objects and folios, status and stereotype
 * values, and work directory prefixes. Several constants share one string value, such as "name",
 * "typeId", "permanent" and "parent_child", so code that reads a key cannot tell those constants
 * apart by value.
 */
package com.ibm.cf;

import java.util.Calendar;
import java.util.TimeZone;

/*
 * Class contains constants used by or interfaces to the Counter Fraud Service
 */
public class CFConstants {

	/**
	 * Begins with two newlines and ends each paragraph with a blank line, so when printed inside
	 * other output the notice stands apart as a block.
	 */
	public static final String COPYRIGHT = "\n\n"

			+ "Licensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n"; 

	public static final String CFM_CSRF_TOKEN = "IBM-CFM-Token";         // Http header name for CSRF Token
	/**
	 * Unlike REST_BASE_URL this path starts with a slash; the two agree in their tail, since
	 * REST_BASE_URL + "utils/token" gives this path without its leading slash.
	 */
	public static final String CFM_CSRF_TOKEN_URI = "/CounterFraud_SVC/jaxrs/utils/token"; 	// URI for csrf token generation
	/**
	 * Has no leading slash and ends with one, so a relative resource path is appended with no
	 * separator; appending a path that itself starts with a slash would give a double slash.
	 */
	public static final String REST_BASE_URL = "CounterFraud_SVC/jaxrs/";
	
	/**
	 * A bundle base name in dotted form; java.util.ResourceBundle looks it up as
	 * com/ibm/cf/resources/Messages plus a locale suffix, so moving the properties files breaks
	 * message lookup.
	 */
	public static final String DEFAULT_RESOURCES = "com.ibm.cf.resources.Messages"; // common CF Message

	// Naming Services
	public static final String JDBC_CF = "java:comp/env/jdbc/cfdb";
	/**
	 * The java:comp/env prefix makes these names local to the component, so each must be bound
	 * through a resource reference in the deployment; batch work gets its own data source,
	 * separate from JDBC_CF.
	 */
	public static final String JDBC_CFBATCH = "java:comp/env/jdbc/cfdbbatch";
	/**
	 * Two separate factories are named here, one for queues and one for events; the destination
	 * names below are plain strings that callers use with one of them.
	 */
	public static final String CF_QUEUE_CONNECTION_FACTORY = "java:comp/env/jms/CounterFraudCF";
	public static final String CF_CONNECTION_FACTORY = "java:comp/env/jms/CounterFraudEventCF";
	/**
	 * Destination names begin with a slash and use dotted segments; the analysis request and
	 * response queues each have a matching .ERROR queue.
	 */
	public static final String CF_II_QUEUE = "/CF.IDENTITY.INSIGHTS";
	public static final String CF_PUBLISH_QUEUE = "/CF.PUBLISH.REQUEST";
	public static final String CF_ANALYSIS_REQUEST_QUEUE = "/CF.ANALYSIS.REQUEST";
	public static final String CF_ANALYSIS_REQUEST_ERROR_QUEUE = "/CF.ANALYSIS.REQUEST.ERROR";
	public static final String CF_ANALYSIS_RESPONSE_QUEUE = "/CF.ANALYSIS.RESPONSE";
	public static final String CF_ANALYSIS_RESPONSE_ERROR_QUEUE = "/CF.ANALYSIS.RESPONSE.ERROR";
	public static final String CF_INT_RESPONSE_QUEUE = "/CF.INT.RESPONSE";

	// Base Table settings
	public static final Calendar UTC_TIMEZONE = Calendar
			.getInstance(TimeZone.getTimeZone("UTC"));
	/**
	 * Scale in the BigDecimal sense, the count of digits kept right of the point, so an amount at
	 * this scale has the form 1234.56.
	 */
	public static final int CURRENCY_SCALE = 2;                  // Digits right of decimal
	public static final int SCORE_SCALE = 2;                     // points right of decimal
	/**
	 * Together with SCORE_SCALE this bounds a score to six digits in all, four before the point
	 * and two after, so the largest value that fits is 9999.99.
	 */
	public static final int SCORE_LEFT_OF_DECIMAL = 4;           // max digits left of decimal
	/**
	 * Limits in characters; a longer value does not fit the column these describe.
	 */
	public static final int STEREOTYPE_MAX_LENGTH = 50;          // stereotype varchar length
	public static final int NAME_MAX_LENGTH = 100;               // name varchar length
	public static final int DESCRIPTION_MAX_LENGTH = 2000;       // description varchar length
	public static final int INITIALSTATE_MAX_LENGTH = 50;        // initialstate varchar length
	public static final int DETAILS_MAX_LENGTH = 2000;           // details varchar length
	/**
	 * Property values allow 6144 characters while annotation details allow 6000, so the two limits
	 * are not interchangeable.
	 */
	public static final int PROPERTY_VALUE_MAX_LENGTH = 6144;    // property value varchar length
	public static final int ANNOTATION_DETAILS_MAX_LENGTH = 6000;// annotation_details varchar length
	/**
	 * Height and weight are text of at most ten characters, not numbers.
	 */
	public static final int IDENTIFICATION_DECLARED_HEIGHT_MAX_LENGTH = 10;// identification declared height varchar length
	public static final int IDENTIFICATION_DECLARED_WEIGHT_MAX_LENGTH = 10; // identification declared weight varchar length
	public static final int IDENTIFICATION_DECLARED_EYE_COLOR_MAX_LENGTH = 30;// identification declared eye color varchar length
	public static final int IDENTIFICATION_DECLARED_HAIR_COLOR_MAX_LENGTH = 30;// identification declared hair color varchar length
	public static final int IDENTIFICATION_DECLARED_FEATURES_MAX_LENGTH = 100;// identification declared features varchar length

	// Default for maximum number of rows retrieved per invocation
	public static final long DEFAULT_MAX_RETRIEVAL_COUNT = 10000;// API Default Result Size
	/**
	 * With the default result size of 10000, committing every 500 results means a full default
	 * retrieval spans 20 commits.
	 */
	public static final long BULK_RETRIEVAL_COMMIT_COUNT = 500;  // results retrieved within bulk task commit threshold

	// Deployment Status 
	public static final String DEPLOYMENT_STATUS_SUBMITTED = "submitted";  // deployment status
	/**
	 * Status values are lower-case strings; a case-sensitive equals against "Approved" would not
	 * match.
	 */
	public static final String DEPLOYMENT_STATUS_APPROVED = "approved";    // deployment status
	public static final String DEPLOYMENT_STATUS_REJECTED = "rejected";    // deployment status
	public static final String DEPLOYMENT_STATUS_DEPRECATED = "deprecated";// deployment status

	// Element system types
	public static final String ELEMENT_SYSTEM_TYPE_IIB = "iib";  // System Type
	public static final String ELEMENT_SYSTEM_TYPE_SPSS = "spss";// System Type

	// Analysis Run Case Reference Types
	public static final String ANALYSIS_RUN_CASE_REF_TYPE_CREATED = "created"; // Reference Type
	/**
	 * The folio reference type that follows also uses "created", so case and folio references are
	 * told apart by context, not by value.
	 */
	public static final String ANALYSIS_RUN_CASE_REF_TYPE_UPDATED = "updated"; // Reference Type 

	// Analysis Run Folio Reference Types
	public static final String ANALYSIS_RUN_FOLIO_REF_TYPE_CREATED = "created";// Reference Type 

	// Entity search types
	public static final String SEARCH_TYPE_ACCOUNT = "Account";
	public static final String SEARCH_TYPE_CASE = "Case";
	public static final String SEARCH_TYPE_DOCUMENTREF = "DocumentRef";
	public static final String SEARCH_TYPE_EVENT = "Event";
	public static final String SEARCH_TYPE_PARTY = "Party";
	/**
	 * Its value has an underscore while SEARCH_TYPE_PHYSICALOBJECT has none, so two constants name
	 * physical objects with different strings and a lookup must use the spelling its data holds.
	 */
	public static final String SEARCH_TYPE_OBJECT = "Physical_Object";
	public static final String SEARCH_TYPE_TRANSACTION = "Transaction";
	public static final String SEARCH_TYPE_GROUP = "Group";
	public static final String SEARCH_TYPE_TASK = "Task";
	public static final String SEARCH_TYPE_FOLIO = "Folio";
	public static final String SEARCH_TYPE_PHYSICALOBJECT = "PhysicalObject";

	// Batch fail constants 
	public static final int MAX_ATTEMPTS = 10;

	// Search result limit
	public static final long MAX_SEARCH_RESULTS = 500;  // Max rows returned after search execution

	// Used for mapping the view tables into the logical view definitions 
	public static final Long LOCAL_FEDERATION_ID = -1L;  // LocalFederation_ID for mapped tables
	/**
	 * Although its comment names a DataType_ID, the value is the string "enum", not a number.
	 */
	public static final String METADATA_DATATYPE_STEREOTYPE_BACKED = "enum";// DataType_ID  

	// Defaults logical object type levels
	public static final String OBJECT_TYPE_LEVEL_FOCAL = "1";
	/**
	 * Levels are numeric text, not ints, so compare them with equals; in string order a level "10"
	 * would sort before "2".
	 */
	public static final String OBJECT_TYPE_LEVEL_SECONDARY = "2";
	public static final String OBJECT_TYPE_LEVEL_TYPE = "9";

	// Logical base strings and ids 
	public static final Long LOGICAL_TYPE_SYS_ID = -2L;
	/**
	 * Logical types pair LOGICAL_TYPE_SYS_ID (-2) with the "logical" stereotype, while the next
	 * constant holds "default".
	 */
	public static final String SYSTEM_TYPE_LOGICAL_STEREOTYPE = "logical";
	public static final String SYSTEM_TYPE_CF_STEREOTYPE = "default";
	/**
	 * Same value as DEFAULT_CONTEXT_STEREOTYPE further down, so both name the same default
	 * context.
	 */
	public static final String LOGICAL_TYPE_CFM_DEFAULT_CONTEXT = "cfm_default";
	/**
	 * A boxed Integer while the next limit is a plain int; comparing two Integer objects with ==
	 * tests identity, so use equals or unbox first.
	 */
	public static final Integer LOGOBJ_RESOLVED_ENTITY_CLONE_SCORE = 100;
	public static final int LOGOBJ_DEFAULT_MAX_INSTANCE_COUNT = 50;
	/**
	 * JSON member names for logical object payloads; changing a value changes the member name in
	 * the JSON itself, not just the Java field.
	 */
	public static final String LOGOJB_JSON_TAG_INSTANCEDATA = "instancedata";
	public static final String LOGOJB_JSON_TAG_INSTANCE = "instance";
	public static final String LOGOJB_JSON_TAG_LOGICALNAME = "logical_name";
	public static final String LOGOJB_JSON_TAG_LONAME = "lo_name";
	public static final String LOGOJB_JSON_TAG_LODISPNAME = "lo_display_name";
	public static final String LOGOJB_JSON_TAG_CONTEXTREF = "lo_context_references";
	public static final String LOGOBJ_JSON_TAG_CF_BASE = "lo_cf_base";
	public static final String LOGOBJ_JSON_TAG_STEREOTYPE = "lo_stereotype";
	public static final String LOGOJB_JSON_MORE_DATA = "more_data";
	public static final String LOGOJB_JSON_OBJ_ID_ARRAY = "lo_type_id_list";
	public static final String LOGOJB_JSON_OBJ_ID = "lo_type_id";
	public static final String LOGOJB_JSON_CONTEXT_ID = "context_id";
	public static final String LOGOJB_JSON_ERROR_MSG = "error_msg";
	public static final String LOGOJB_JSON_BASE_CF_TYPE = "base_type";
	public static final String LOGOJB_JSON_CF_BASE_ID = "lo_cf_base_id";
	public static final String LOGOBJ_JSON_COUNT = "count";
	public static final String LOGOBJ_JSON_OBJ_LEVEL = "lo_cf_level";
	public static final String LOGOBJ_JSON_CF_INTERNAL = "CF_INTERNAL";
	public static final String LOGOBJ_INCLUDE_LINK_DETAILS = "includeLinkDetails";
	public static final String LOGOBJ_FIELD_OBJECT_ID = "OBJECT_ID";
	public static final String LOGOBJ_SELECTOR_IDENTIFIER = "@SELECTOR@";
	/**
	 * Stereotype strings for logical metadata types; all of them start with "logical_" except the
	 * column stereotype "dbcolumn".
	 */
	public static final String LOGOBJ_MDT_STR_LO_ANALYTIC = "logical_analytic"; // Analytic Result
	public static final String LOGOBJ_MDT_STR_LO_UI = "logical_ui"; // CF User Interface 
	public static final String LOGOBJ_MDT_STR_LO_GROUP = "logical_group"; // Group
	public static final String LOGOBJ_MDT_STR_LO_ARRAY = "logical_array"; // Array
	public static final String LOGOBJ_MDT_STR_LO_ARRAY_ELEMENT = "logical_array_element"; // Array Element
	public static final String LOGOBJ_MDT_STR_LO_REFERENCE = "logical_reference"; // Object Reference
	public static final String LOGOBJ_MDT_STR_LO_COLUMN = "dbcolumn"; // Logical Column Stereotype

	// Logical Column Join Types
	@Deprecated
	public static final int LOGOBJ_JOIN_TYPE_ROOT = 1;
	/**
	 * Uses of these join type codes draw deprecation warnings.
	 */
	@Deprecated
	public static final int LOGOBJ_JOIN_TYPE_TABLE = 2;
	@Deprecated
	public static final int LOGOBJ_JOIN_TYPE_COLUMN = 3;

	// Spatial Function name
	public static final String LOGOBJ_SPATIAL_FUNCTION_NAME = "db2gse.st_geomfromtext";

	// CADS constants
	public static final String CADS_JOBS_BASE_URL = "process/services/ProcessManagement";

	// Deployment Status Constants
	public static final String DEPLOY_STATUS_STARTED = "started";
	/**
	 * A second set of deployment statuses, separate from the submitted, approved, rejected and
	 * deprecated set above; the two sets share no value.
	 */
	public static final String DEPLOY_STATUS_SUCCESSFUL = "successful";
	public static final String DEPLOY_STATUS_FAILED = "failed";

	// Interactive Message Time to Live 
	public static final long INTERACTIVE_MSG_TIME_TO_LIVE = 3600000;

	// W3C date format for Interactive Message
	public static final String W3C_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	// Confirmed & Suspected values
	public static final String CONFIRMED = "confirmed";
	/**
	 * Despite its name the value is "positive", so code matching the text "suspected" will not
	 * find these records.
	 */
	public static final String SUSPECTED = "positive";
	
	//Folio JSON keys
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String CONTEXT_ID = "contextId";
	/**
	 * The document name key is "fileName", not "name".
	 */
	public static final String DOCUMENT_ID = "documentId";
	public static final String DOCUMENT_NAME = "fileName";
	public static final String DOCUMENT_URI = "uri";
	public static final String FOLIO_ID = "folioId";
	public static final String FOLIO_PARENT_ID = "parentId";
	/**
	 * "name" is also the value of FOLIO_PROPERTY_TYPE_NAME and FOLIO_ACTION_NAME, so one JSON
	 * object cannot carry a folio name and one of those at the same level.
	 */
	public static final String FOLIO_NAME = "name";
  public static final String FOLIO_STEREOTYPE = "stereotype";
  public static final String FOLIO_STATE_ID = "stateId";
	public static final String FOLIO_PRIORITY_ID = "priorityId";
  public static final String FOLIO_ACTION_ID = "actionId";
	public static final String FOLIO_USER_ID = "userId";
	public static final String FOLIO_ROLE = "role";
  public static final String FOLIO_ALLOWED = "allowed";
  public static final String FOLIO_VISIBLE = "visible";
	public static final String FOLIO_BASKET_ID = "basketId";
 	public static final String FOLIO_MEMBER = "member";
	public static final String FOLIO_ASSIGNEE = "assignee";
  public static final String FOLIO_LOCKED_BY = "lockedBy";
  public static final String FOLIO_KEY = "key";
  public static final String FOLIO_OBJECT_ID = "objectId";
	public static final String FOLIO_OBJECT_TYPE_ID = "objectTypeId";
	public static final String FOLIO_PROPERTY_VALUE = "value";
	/**
	 * "typeId" is shared with RELATIONSHIP_TYPE_ID and FOLIO_NOTE_TYPE_ID; which type it means
	 * depends on the object it appears in.
	 */
	public static final String FOLIO_PROPERTY_TYPE_ID = "typeId";
  public static final String FOLIO_PROPERTY_TYPE_NAME = "name";
	public static final String FOLIO_SOURCE_ID = "sourceFolioId";
	public static final String FOLIO_TARGET_ID = "targetFolioId";
  public static final String FOLIO_ACTION_IS_MANUAL = "isManual";
  public static final String FOLIO_ACTION_IS_SINGLE = "isSingle";
  public static final String FOLIO_ACTION_IS_WORKFLOW = "isWorkflow";
  public static final String FOLIO_ACTION_IS_INACTIVE_ENABLED = "isInactiveEnabled";
  public static final String FOLIO_ACTION_NAME = "name";
  public static final String FOLIO_AUGMENT = "augment";
  public static final String FOLIO_UPDATE_IGNORE_PROPS = "ignoreProps";
  public static final String RELATIONSHIP_ID = "relationshipId";
  public static final String RELATIONSHIP_SOURCE = "sourceId";
  public static final String RELATIONSHIP_TARGET = "targetId";
  public static final String RELATIONSHIP_TYPE_ID = "typeId";
  public static final String RELATIONSHIP_MAX_LEVEL = "maxLevel";
  /**
   * RELATED_OBJECT_PERMANENT has the same value "permanent".
   */
  public static final String RELATIONSHIP_TYPE_PERMANENT = "permanent";
  public static final String FOLIO_NOTE_ID = "noteId";
  public static final String FOLIO_NOTE_TYPE_ID = "typeId";
  public static final String FOLIO_NOTE_TEXT = "text";
  public static final String ACTION_HANDLER = "actionHandler";
  public static final String ACTION_HANDLER_METHOD = "performAction";
  public static final String FOLIO_REMOVE_REF = "removeRefs";
  /**
   * A transition's target state goes under "toStateId" and its source under "fromStateId", unlike
   * the plain "stateId" used for a folio's state.
   */
  public static final String FOLIO_ALLOWED_TRANSITION_TARGET = "toStateId";
  public static final String FOLIO_ALLOWED_TRANSITION_SOURCE = "fromStateId";
  public static final String FOLIO_PROPERTY_ID = "propertyId";
  public static final String FOLIO_RELATED_OBJECTS = "relatedObjects";
  public static final String FOLIO_RELATED_NOTES = "relatedNotes";
  public static final String RELATED_OBJECT_PERMANENT = "permanent";
  
  //Folio create JSON key names and property constants 
  public static final String FOLIO_CREATE_NAME = "createName";
  public static final String FOLIO_CREATE_DESC = "createDescription";
  public static final String FOLIO_CREATE_BASKET = "createBasket";
  public static final String FOLIO_CREATE_PRIORITY = "createPriority";
  public static final String FOLIO_CREATE_STATE = "createState";
  public static final String FOLIO_CREATE_ASSIGNEE = "createAssignee";
  public static final String FOLIO_CREATE_DUE_TIMESTAMP = "createDueTimestamp";
  public static final String FOLIO_CREATE_NOTE = "createNote";
  /**
   * Starts with a semicolon and ends with an equals sign, so it is a fragment to append rather
   * than a key: FOLIO_CREATE_NOTE plus this plus a type name reads createNote;createNoteType=
   * followed by that name.
   */
  public static final String FOLIO_CREATE_NOTE_TYPE_EXT = ";createNoteType=";
  public static final String FOLIO_CREATE_RELATED_OBJECT = "createRelatedObject";
  /**
   * Same values as FOLIO_RELATIONSHIP_PARENT_CHILD and FOLIO_RELATIONSHIP_PEER below, so either
   * pair yields the same relationship type name.
   */
  public static final String FOLIO_CREATE_REL_TYPE = "parent_child";
  public static final String FOLIO_RELATE_REL_TYPE = "related";
  public static final String FOLIO_RELATIONSHIP_PROPERTY = "relationshipProperty";
  public static final String ANALYTICS_USER = "CFAnalytics";
  /**
   * Key whose accepted values are the two constants that follow.
   */
  public static final String FOLIO_CREATE_FLAG = "caseSearchFlag";
  public static final String FOLIO_CREATE_FLAG_UPDATE = "search";//update existing folio
  public static final String FOLIO_CREATE_FLAG_RELATE = "relate";//relate existing folio
  public static final String FOLIO_CREATE_KEY = "systemKey";
  public static final String FOLIO_RELATED_KEYS = "relatedKeys";
  public static final String FOLIO_PARENT_KEY = "parentKey";
  /**
   * Dotted cf.caseprop names, unlike the camelCase JSON keys around them;
   * FOLIO_CREATE_ODM_SCORE_TYPE gives the score's type as "float".
   */
  public static final String FOLIO_CREATE_ODM_CONTEXT_PROP = "cf.caseprop.context";
  public static final String FOLIO_CREATE_ODM_VALUE_PROP = "cf.caseprop.value";
  public static final String FOLIO_CREATE_ODM_SCORE_PROP = "cf.caseprop.score";
  public static final String FOLIO_CREATE_ODM_SCORE_TYPE = "float";
	/**
	 * The assignee key matches FOLIO_ASSIGNEE, but the document key is "document_id" in snake
	 * case, not the "documentId" used in folio JSON.
	 */
	public static final String FOLIO_ACTION_HISTORY_ASSIGNEE = "assignee";
	public static final String FOLIO_ACTION_HISTORY_DOCUMENT_ID = "document_id";
	public static final String FOLIO_ANALYSIS_RUN_PROP = "analysisRunId";
	public static final String FOLIO_ASSESSMENT_RESULT_PROP = "assessmentResultId";
  
  public static final String FOLIO_LIST_NAME = "Folios";
  
  public static final String FOLIO_RELATIONSHIP_PARENT_CHILD = "parent_child";
  public static final String FOLIO_RELATIONSHIP_PEER = "related";

	public static final String FOLIO_STATE_ACTIVE = "active";
	public static final String FOLIO_STATE_INACTIVE = "inactive";

	/**
	 * The sort direction values are upper case, while the keys for order, number and offset are
	 * lower case.
	 */
	public static final String ORDER = "order";
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";
	public static final String NUMBER = "number";
	public static final String OFFSET = "offset";

  /**
   * The priority default is "not_defined" but the basket default is "undefined", so the two are
   * not the same marker.
   */
  public static final String FOLIO_PROPERTY_DEFAULT_TYPE = "string";
  public static final String STEREOTYPE = "stereotype";
  public static final String DEFAULT_CONTEXT_STEREOTYPE = "cfm_default";
  public static final String DEFAULT_PRIORITY_STEREOTYPE = "not_defined";
  public static final String DEFAULT_BASKET_STEREOTYPE = "undefined";
	
	//Workflow Constants
	public static final String INACTIVE_PARENT_RELATIONSHIP_TYPE_SYSTEM_PROPERTY = "CF.WORKFLOW.InactiveParentRelationshipType";

	/**
	 * Declared with the fully qualified java.lang.String, the same type as plain String; the value
	 * contains a space.
	 */
	public static final java.lang.String WORKFLOW_MANAGEMENT = "workflow management";

  //DMgr Work folder directory names
  public static final String DMGR_ASSET_DIRECTORY_PREFIX = "CFMAsset-";
  /**
   * Prefixes end with a hyphen so a suffix appends directly, for example "CFMAsset-" + "42" gives
   * CFMAsset-42; the content pack prefix uses an underscore inside, CFM_CP-.
   */
  public static final String DMGR_APP_DIRECTORY_PREFIX = "CFMApp-";
  public static final String DMGR_REMOTE_DIRECTORY_PREFIX = "CFMRemote-";
  public static final String DMGR_CONTENTPACK_DIRECTORY_PREFIX = "CFM_CP-";
	public static final String DMGR_UNZIP_DIRECTORY_PREFIX = "CFMUnzip-";

}

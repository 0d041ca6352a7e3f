/*
 * Catalogues the program's message reasons, each pairing a numeric id with a severity letter, and
 * turns a reason into a message code, a localized text or a log record. The code is built from a
 * fixed prefix, the zero-padded id and the letter. That same code is the key looked up in the
 * Messages resource bundle, and the key plus an _EXPL suffix gives an optional explanation. Each
 * log overload without an explicit Level derives one from the severity letter. Every log overload
 * formats the message in the default locale and hands it to Logger.logp or CFMLogger.logp with the
 * caller's class and method names.
 */
package com.ibm.cf;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each constant passes its id and severity to the constructor, and nothing checks that ids are
 * unique or ordered. The groups below are not in numeric order, so values() and ordinal() follow
 * declaration position, not the id.
 */
public enum CFReason {
    DO_NOT_USE(0, ReasonType.I),
    /**
     * The code for this constant is CIHCF0001E: %04d pads 1 to four digits, and the letter E is
     * appended from the type's enum name.
     */
    UNKNOWN_ERROR(1, ReasonType.E),
    /**
     * A constant's id and type together form its code, which is also its bundle key. Moving
     * MISSING_ARG to type W would make lookups use CIHCF0002W and fall back to the bare code if
     * that key is absent.
     */
    MISSING_ARG(2, ReasonType.E),
    NOT_IMPLEMENTED(3, ReasonType.E),
    FAILED_TO_LOAD_FILE(4, ReasonType.E),
    PROPERTY_NOT_FOUND(5, ReasonType.E),
    DATABASE_ERROR(6, ReasonType.E),
    JSON_ERROR(7, ReasonType.E),
    XML_PARSING_ERROR(8, ReasonType.E),
    NO_INPUT(9, ReasonType.E),
    INVALID_PARAMETER(10, ReasonType.E),
    /**
     * Ids need not be consecutive: the sequence jumps here from 10 to 15, and each id is used
     * exactly as given.
     */
    DB_COMMIT_FAILED(15, ReasonType.E),
    DB_ROLLBACK_FAILED(16, ReasonType.E),
    DATE_PARSING_ERR(19, ReasonType.E),
    CASE_NOT_FOUND(21, ReasonType.E),
    OBJECT_NOT_FOUND(34, ReasonType.E),
    INTERNAL_SERVER_ERROR(35, ReasonType.E),
    DATABASE_CONSTRAINT_VIOLATION(36, ReasonType.E),
    DATABASE_DUPLICATE_KEY_VIOLATION(37, ReasonType.E),
    UNABLE_TO_POST_ANALYSIS_REQUEST(40, ReasonType.E),
    NO_DEPLOYMENT_FOR_ANALYSIS(41, ReasonType.E),
    NO_RESOURCE_FOR_ANALYSIS(42, ReasonType.E),
    UNABLE_TO_POST_ANALYSIS_RESPONSE(43, ReasonType.E),
    INVALID_FRAUD_ASSESSMENT_CONTEXT(44, ReasonType.E),
    INVALID_FRAUD_ASSESSMENT_VALUE(45, ReasonType.E),
    INVALID_OBJECT_TYPE(46, ReasonType.E),
    REST_REQUEST_FAILED_AUTHORIZATION(47, ReasonType.E),
    REST_REQUEST_FAILED(48, ReasonType.E),
    J2C_LOGIN_FAILED(49, ReasonType.E),
    COLUMN_VALUES_TOO_LONG(50, ReasonType.E),
    STEREOTYPE_NOT_VALID(51, ReasonType.E),
    ANALYSIS_ELEMENT_NAME_NOT_VALID(52, ReasonType.E),
    NO_ANALYSIS_ELEMENT_PROVIDED(55, ReasonType.E),
    ANALYSIS_ELEMENT_ID_NOT_VALID(56, ReasonType.E),
    DEPLOYMENT_STATUS_MUST_BE_SUBMITTED(57, ReasonType.E),
    DEPLOYMENT_STATUS_ALREADY_APPROVED(58, ReasonType.E),
    DATABASE_CONSTRAINT_VIOLATION_ERROR(60, ReasonType.E),
    AUTOCOMMIT_MUST_BE_DISABLED(61, ReasonType.E),
    DATABASE_INPUT_TOO_LARGE_ERROR(62, ReasonType.E),
    QUEUE_MANAGER_LOOKUP_ERROR(63, ReasonType.E),
    NO_LOOKUP_DEFINED(64, ReasonType.E),
    OBJECT_FIELD_REQUIRED(65, ReasonType.E),
    MQ_HOME_NOT_DETECTED(66, ReasonType.E),
    MQSI_HOME_NOT_DETECTED(67, ReasonType.E),
    TABLE_NOT_MODIFIABLE(68, ReasonType.E),
    /**
     * Type W maps to Level.WARNING in getReasonLogLevel, so log calls without a level record this
     * reason as a warning.
     */
    PROPERTY_NOT_VALID(69, ReasonType.W),
    SPATIAL_LOCATION_NOT_FOUND(70, ReasonType.E),
    ASSESSMENT_RESULT_PERSISTENCE_FAILURE(71, ReasonType.E),
    ASSESSMENT_RESULT_PROPERTY_FAILURE(72, ReasonType.E),
    ASSESSMENT_RESULTS_FAILURE(73, ReasonType.E),
    /**
     * These three share a subject but differ in type, so their default log levels are INFO,
     * WARNING and SEVERE, and their codes end in I, W and E.
     */
    ODM_RULE_EXECUTION_INFO(76, ReasonType.I),
    ODM_RULE_EXECUTION_WARNING(77, ReasonType.W),
    ODM_RULE_EXECUTION_ERROR(78, ReasonType.E),
    NO_SOURCE_REFLEXIVE(82, ReasonType.E),
    ASSESSMENT_RESULT_FAILURE_NO_FOCAL_OBJECT(83, ReasonType.E),
    REST_REQUEST_FAILED_FORBIDDEN(84, ReasonType.E),
    GENERAL_DATABASE_ERROR(85, ReasonType.E),
    LOG_ONLY_SQL_EXCEPTION(86, ReasonType.E),
    ASSESSMENT_RESULT_OBJECT_REF_FAILURE(88, ReasonType.E),
    MISSING_OBJECT_ID(89, ReasonType.E),
    PROPERTY_FORM_VALIDATION_ERROR(90, ReasonType.E),
    PROPERTY_TYPE_ENUM_TABLE_ERROR(91, ReasonType.E),
    INVALID_OBJECT_REQUEST(92, ReasonType.E),
    DISTRIBUTED_CACHE_FAILURE(93, ReasonType.E),
    /**
     * Ids from 1000 up already have four digits, so %04d adds no padding and the code here is
     * CIHCF1001E.
     */
    FAILED_TO_OBTAIN_CONNECTION(1001, ReasonType.E),
    FAILED_TO_GET_DATASOURCE(1004, ReasonType.E),
    UNSUPPORTED_MEDIA_TYPE(1024, ReasonType.E),
    INVALID_REQUEST(1026, ReasonType.E),
    DB_CONN_CLOSED(1262, ReasonType.W),
    RK_MISMATCHING_TYPE(1313, ReasonType.E),
    INVALID_LANGUAGE(1314, ReasonType.E),
    
    // Begin IWAgent related errors
    NO_CONTENT(2000, ReasonType.I),
    NO_DEPLOYMENT_METADATA(2001, ReasonType.W),
    NO_DATA_IMPORT_PATTERN(2002, ReasonType.W),
    STATE_CHANGE_DISALLOWED(2003, ReasonType.E),
    INVALID_ANALYSIS_STATE_PARAMETERS(2006, ReasonType.E),
    NO_ANALYSIS_ELEMENT(2009, ReasonType.W),
    NO_DEPLOYMENT_STATUS(2010, ReasonType.E),
    NO_EXISTING_SUBMITTED_DEP_METADATA(2012, ReasonType.E),
    INVALID_ANALYSIS_RUN_ID(2013, ReasonType.E),
    UNKNOWN_STEREOTYPE(2014, ReasonType.E),
    NO_INPUT_DEPLOYMENT_METADATA(2015, ReasonType.E),
    NO_VALID_DEPLOYMENT_LOOKUP(2016, ReasonType.E),
    CANNOT_FIND_IN_LOOKUPTYPE_ENUM(2017, ReasonType.E),
    EXPECTED_TYPECODE_NOT_FOUND(2018, ReasonType.E),
    UNKNOWN_OBJTYPE(2019, ReasonType.E),
    UNKNOWN_BUSINESS_OBJECT(2020, ReasonType.E),
    VALUE_OUT_OF_BOUNDS(2021, ReasonType.E),
    // End IWAgent related errors
    
    // Begin Messaging related errors
    JAXB_CONTEXT_FAIL(3000, ReasonType.E),
    FAIL_READ_MSG_TEXT_ENCODING(3001, ReasonType.E),
    MESSAGE_MOVED_TO_ERROR_QUEUE(3010, ReasonType.I),
    INVALID_SEARCH_TYPE(3013, ReasonType.E),
    NO_SEARCH_STRING(3014, ReasonType.E),
    MISSING_ADDRESS_TYPE(3019, ReasonType.E),
    UNKNOWN_COUNTRY(3020, ReasonType.E),
    INVALID_EVENT_TYPE(3024, ReasonType.E),
    PARTY_IND_ORG_NOT_SET(3026, ReasonType.E),
    PARTY_MISSING_NAME(3027, ReasonType.E),
    PARTY_CHANGE_TYPE_FAILURE(3028, ReasonType.E),
    PARTY_MISSING_ADDRESS(3029, ReasonType.E),
    SYSTEM_ID_DOES_NOT_EXIST(3033, ReasonType.E),
	INVALID_DEPLOYMENT_LOOKUP_VALUE_TYPES_STEREOTYPES(3034, ReasonType.E),
	INVALID_VERSION_DEPLOYMENT_LOOKUP_ID_COMBINATION(3035, ReasonType.E),
	INVALID_ANALYSIS_ELEMENT_PROVIDED_BY_VERSION(3036, ReasonType.E),
	CANNOT_INSERT_SAME_RECORD_TWICE(3037, ReasonType.E),
	MISSING_REQUIRED_LOOKUP_VALUES(3038, ReasonType.E),
	DEP_LKUP_VALUE_TYPE_ISNUMERIC(3039, ReasonType.E),
	DEP_LKUP_VALUE_TYPE_ISTEXT(3040, ReasonType.E),
    // End Messaging related errors
    
    // Service Bus / DB2 / Adaptive Decision related errors	
	FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD(4000, ReasonType.E),
	UNKNOWN_ACTION_STEREOTYPE(4001, ReasonType.E),
	AD_NON_OBJECT_TYPE_WITH_DATA(4002, ReasonType.E),
	AD_DEP_LOOK_CONST_FAILED(4003, ReasonType.E),
	AD_OBJ_PERSISTENCE_FAILED(4004, ReasonType.E),
	AD_ACTION_HANDLER_CREATION_FAILED(4005, ReasonType.E),
	AD_INCORRECT_MESSAGE_TYPE(4006, ReasonType.E),
	AD_BATCH_HAS_DATA(4007, ReasonType.E),
	AD_INTERACTIVE_OBJECT_HAS_KEYS(4008, ReasonType.E),
	AD_OBJECT_NO_KEYS(4009, ReasonType.E),
	AD_SUBMITTED_OBJECT_MISSING_TYPE(4010, ReasonType.E),
	AD_AR_MISMATCHING_OBJECT_TYPE(4011, ReasonType.E),
    AD_AR_RK_NOT_RESOLVED(4012, ReasonType.E),
    AD_AR_RK_MISMATCHING_TYPE(4013, ReasonType.E),
    AD_INTERACTIVE_NO_ENDPOINT(4014, ReasonType.E),
    AD_ALL_PERSIST_FAILED(4015, ReasonType.E),
    /**
     * A warning inside a group of errors: its default log level is WARNING, not SEVERE, and its
     * code is CIHCF4016W.
     */
    AD_NO_OBJECT_FOUND(4016, ReasonType.W),
    // End Service Bus / DB2 / Adaptive Decision related errors
	
    // Service Bus / DB2 / Deployment Executor
	DM_INFO_SYS_PROP(5000, ReasonType.I),
	DM_INFO_J2ALIAS_USER(5001, ReasonType.I),
	DM_ERROR_UNDEFINED_SYS_PROP(5002, ReasonType.E),
	DM_ERROR_UNDEFINED_J2C_ALIAS(5003, ReasonType.E),
	DM_ERROR_AGENT_SYSTEM_CHECK_FAILED(5004, ReasonType.E),
	DM_ERROR_CONNECTION_FAILED(5005, ReasonType.E),
	DM_ERROR_SYSTEM_CHECK_FAILED(5006, ReasonType.E),
	DM_ERROR_INVALID_PATH(5007, ReasonType.E),
	DM_ERROR_INVALID_NUMERIC_VALUE(5008, ReasonType.E),
	DM_INFO_MQ_VERIFIED(5009, ReasonType.I),
	DM_ERROR_MQBROKER_CHECK_FAILED(5010, ReasonType.E),
	DM_ERROR_DEPLOYMENT_STARTED(5011, ReasonType.E),
	DM_ERROR_FAILED_REGISTRATION_FLOW(5012, ReasonType.E),
	DM_STATUS_DEPLOY_STARTED(5013, ReasonType.I),
	DM_STATUS_DEPLOYED_OK(5014, ReasonType.I),
	DM_STATUS_DEPLOYED_FAILED(5015, ReasonType.E),
	DM_STATUS_NO_AUTODEPLOYABLE(5016, ReasonType.I),
	DM_STATUS_FAILED_REGISTERED(5017, ReasonType.E),
	DM_STATUS_AGENT_FAILED(5018, ReasonType.E),
	DM_STATUS_REGISTERING_OK(5019, ReasonType.I),
	DM_ERROR_FAILED_UPDATING_DEPLOY_STATUS(5020, ReasonType.E),
	DM_ERROR_COLLECTING_ARTIFACT_REQUESTS_FAILED(5021, ReasonType.E),
	DM_ERROR_FAILED_INVOKING_REST_DEPLOY_AGENT(5022, ReasonType.E),
	DM_ERROR_DEPLOY_TYPE_NOT_SUPPORTED(5023, ReasonType.E),
	DM_ERROR_NO_FILE_FOR_ASSET(5024, ReasonType.E),
	DM_INFO_FILE_EXECUTION_OK(5025, ReasonType.I),
	DM_ERROR_FILE_EXECUTION_FAILED(5026, ReasonType.E),
	DM_ERROR_FAILED_TO_EXECUTE_SYSTEM_CHECK(5027, ReasonType.E),
	DM_INFO_SYSTEM_CHECK_INVOKED(5028, ReasonType.I),
	DM_ERROR_UNDEFINED_J2C_ALIAS_FOR_PROPERTY(5029, ReasonType.E),
	DM_ERROR_FILE_COPY_FAILED(5030, ReasonType.E),
	DM_ERROR_INVALID_STRING_VALUE(5031, ReasonType.E),
	DM_INFO_ODM_VERIFIED(5032, ReasonType.I),
	DM_ERROR_NOT_DATA_SCRIPT(5033, ReasonType.E),
	DM_INFO_USE_DATASOURCE(5034, ReasonType.I),
	DM_ERROR_UNDEFINED_DATASOURCE_REFERENCE(5035, ReasonType.E),
	DM_ERROR_FAILED_GET_DB_CONNECTION(5036, ReasonType.E),
	DM_ERROR_FAILED_EXECUTE_SCRIPT(5037, ReasonType.E),
	DM_ERROR_EXECUTE_SCRIPT_FAILED_GET_DBCONNECTION(5038, ReasonType.E),
	DM_INFO_CONNECTION_CLOSED(5039, ReasonType.I),
	DM_ERROR_FAILED_LOOKUP_DATASOURCE(5040, ReasonType.E),
	DM_INFO_SCRIPT_RUNNING(5041, ReasonType.I),
	DM_INFO_SCRIPT_LINE(5042, ReasonType.I),
	DM_INFO_SCRIPT_DONE(5043, ReasonType.I),
	DM_ERROR_SCRIPT_FAILED(5044, ReasonType.E),
	DM_INFO_NULL_COMMAND(5045, ReasonType.I),
	DM_INFO_EMPTY_COMMAND(5046, ReasonType.I),
	DM_INFO_SKIP_COMMENT(5047, ReasonType.I),
	DM_INFO_SKIP_CONNECTCOMMAND(5048, ReasonType.I),
	DM_INFO_COGNOS_STARTs_WORK(5049, ReasonType.I),
	DM_INFO_COGNOS_CONN_URL(5050, ReasonType.I),
	DM_INFO_COGNOS_DEPLOYMENT_FOLDER(5051, ReasonType.I),
	DM_INFO_COGNOS_CONN_USER(5052, ReasonType.I),
	DM_INFO_COGNOS_NAMESPACE(5053, ReasonType.I),
	DM_INFO_COGNOS_COPYFILE(5054, ReasonType.I),
	DM_ERROR_COGNOS_FOUNDERROR(5055, ReasonType.E),
	DM_ERROR_COGNOS_CONNECT_COGSERVER_FAILED(5056, ReasonType.E),
	DM_INFO_COGNOS_CONNECT_COGSERVER_OK(5057, ReasonType.I),
	DM_INFO_COGNOS_LOGON_RESULT(5058, ReasonType.I),
	DM_ERROR_COGNOS_UNABLE_CONNECT_SERVER(5059, ReasonType.E),
	DM_ERROR_COGNOS_LOGON_FAILED(5060, ReasonType.E),
	DM_ERROR_COGNOS_UNABLE_CONNECT_URL(5061, ReasonType.E),
	DM_ERROR_COGNOS_CONNECT_FAILED_TRYAGAIN(5062, ReasonType.E),
	DM_ERROR_COGNOS_SELECTED_PACKAGE_NULL(5063, ReasonType.E),
	DM_INFO_COGNOS_DEPLOYMENT_RESULT(5064,ReasonType.I),
	DM_ERROR_ODM_SKIP_NOT_RULEAPP(5065,ReasonType.E),
	DM_INFO_ODM_STARTS_WORK(5066,ReasonType.I),
	DM_INFO_ODM_DEPLOYMENT_RESULT(5067,ReasonType.I),
	DM_ERROR_ODM_ASSET_NULL(5068,ReasonType.E),
	DM_ERROR_ODM_RULEARCHIVE_NOTEXIST(5069,ReasonType.E),
	DM_ERROR_ODM_PROPERTY_MISSING(5070,ReasonType.E),
	DM_INFO_ODM_RULE_EXECUTION_API(5071,ReasonType.I),
	DM_INFO_ODM_RULE_EXECUTION_URL(5072,ReasonType.I),
	DM_INFO_ODM_RULE_EXECUTION_CONTEXT(5073,ReasonType.I),
	DM_INFO_ODM_REST_ALIAS(5074,ReasonType.I),
	DM_INFO_ODM_DEPLOYMENT_START(5075,ReasonType.I),
	DM_INFO_ODM_DEPLOYMENT_DONE(5076,ReasonType.I),
	DM_INFO_USING_CONNECTION(5077,ReasonType.I),
	DM_INFO_DEPLOYMENT_RESULT(5078,ReasonType.I),
	DM_ERROR_FAILED_RETRIEVE_FILE_FOR_IUC(5079,ReasonType.E),
	DM_ERROR_FAILED_RETRIEVE_ASSET_FOR_PATH(5080,ReasonType.E),
	DM_ERROR_NO_EXECUTOR_SPECIFIED(5081,ReasonType.E),
	DM_INFO_CHECK_DEPLOY_TYPE(5082,ReasonType.I),
	DM_INFO_AGENT_EXECUTOR_CLASS(5083,ReasonType.I),
	DM_ERROR_FAILED_DEPLOY_IUC(5084,ReasonType.E),
	DM_INFO_RESTURL_SYS_PROPERTIES(5085,ReasonType.I),
	DM_ERROR_DEPLOYMENT_ABORTED(5086,ReasonType.E),
	DM_INFO_DEPLOYMENT_STATUS(5087,ReasonType.I),
	DM_INFO_START_DEPLOYING(5088,ReasonType.I),
	DM_INFO_RETRIEVING_XML(5089,ReasonType.I),
	DM_ERROR_RETRIEVING_XML(5090,ReasonType.E),
	DM_INFO_START_DEPLOY_WORK(5091,ReasonType.I),
	DM_INFO_START_AGENT_TYPE(5092,ReasonType.I),
	DM_INFO_THREAD_WAIT(5093,ReasonType.I),
	DM_INFO_THREAD_DONE(5094,ReasonType.I),
	DM_INFO_CHECK_AGENT_STATUS(5095,ReasonType.I),
	DM_INFO_ANALYSIS_ELEMENT_RELATIONSHIP(5096,ReasonType.I),
	DM_INFO_REGISTER_FLOW(5097,ReasonType.I),
	DM_ERROR_FAILED_REGISTERING_FLOW(5098,ReasonType.E),
	DM_ERROR_FAILED_INSERT_CFAUDIT_REFERENCE(5099,ReasonType.E),
	DM_INFO_CONTEXT_NULL(5100,ReasonType.I),
	DM_ERROR_FAILED_GET_CONNECTION(5101,ReasonType.E),
	DM_ERROR_FAILED_GETPOJO_ASSESSMENT_CONTEXT(5102,ReasonType.E),
	DM_INFO_CONTEXT_NOTIN_DB(5103,ReasonType.I),
	DM_INFO_CONTEXT_IN_DB(5104,ReasonType.I),
	DM_ERROR_FAILED_INSERT_OR_UPDATE_ASSESSMENT_CONTEXT(5105,ReasonType.E),
	DM_ERROR_FAILED_COMMIT(5106,ReasonType.E),
	DM_INFO_INSERT_CONTENT_DEPLOYTABLE(5107,ReasonType.I),
	DM_ERROR_FAILED_INSERT_CONTENT_DEPLOY(5108,ReasonType.E),
	DM_ERROR_FAILED_UPDATE_STATUS(5109,ReasonType.E),
	DM_INFO_ASSESS_ACTION_NULL(5110,ReasonType.I),
	DM_ERROR_FAILED_GET_CONNECTION_ASSESSACTION(5111,ReasonType.E),
	DM_ERROR_FAILED_GETPOJO_ASSESSMENT_ACTION(5112,ReasonType.E),
	DM_INFO_ACTION_TYPE_NOTIN_DB(5113,ReasonType.I),
	DM_INFO_ACTION_TYPE_IN_DB(5114,ReasonType.I),
	DM_ERROR_FAILED_INSERT_ASSESSMENT_ACTION(5115,ReasonType.E),
	DM_INFO_ASSESS_VALUE_NULL(5116,ReasonType.I),
	DM_ERROR_FAILED_GET_CONNECTION_ASSESSVALUE(5117,ReasonType.E),
	DM_ERROR_FAILED_GETPOJO_ASSESSMENT_VALUE(5118,ReasonType.E),
	DM_INFO_ASSESS_VALUE_NOTIN_DB(5119,ReasonType.I),
	DM_INFO_ASSESS_VALUE_IN_DB(5120,ReasonType.I),
	DM_ERROR_FAILED_INSERT_ASSESSMENT_VALUE(5121,ReasonType.E),
	DM_ERROR_IIB_NOT_PROCESSFLOW_ELEMENT(5122,ReasonType.E),
	DM_INFO_IIB_CREATE_QUEUES(5123,ReasonType.I),
	DM_INFO_IIB_FINISHED_CREATING_QUEUES(5124,ReasonType.I),
	DM_INFO_IIB_UPDATE_BROKER_XML(5125,ReasonType.I),
	DM_ERROR_IIB_BROKERXML_NOT_EXIST(5126,ReasonType.E),
	DM_INFO_IIB_BROKER_FILE(5127,ReasonType.I),
	DM_INFO_IIB_UPDATE_BROKER_XML_FINISHED(5128,ReasonType.I),
	DM_INFO_SPSS_STARTS_WORK(5129,ReasonType.I),
	DM_INFO_SPSS_CREATE_PYTHON_SCRIPT(5130,ReasonType.I),
	/**
	 * Both skipped-status reasons are W, giving codes CIHCF5131W and CIHCF5132W and the default
	 * level WARNING.
	 */
	DM_STATUS_REGISTERING_SKIPPED(5131,ReasonType.W),
	DM_INFO_REGISTER_FLOW_SKIPPED(5132,ReasonType.W),
	DM_ERROR_UNKNOWN_FAILURE(5133,ReasonType.E),
	DM_INFO_ALREADY_DEPLOYED_SUCCESSULLY(5134,ReasonType.I),
	DM_INFO_LOGICALOBJECT_SUCCESS(5135,ReasonType.I),
	DM_INFO_LOGICALOBJECT_FAILED(5136,ReasonType.E),
	DM_INFO_INITIALSTATE_NULL(5137,ReasonType.I),
	DM_INFO_TYPE_NULL(5138,ReasonType.I),
	DM_INFO_CONTEXT_SAMPLE(5139,ReasonType.I),
	DM_INFO_SPSS_CONTENT_REPO_AVAILABLE(5140,ReasonType.I),
	DM_ERROR_SPSS_CONTENT_REPO_UNAVAILABLE(5141,ReasonType.E),
	DM_INFO_NO_DEPLOY_DEPENDENCIES_FOUND_NOT_INSTALLED(5142,ReasonType.I),
	DM_ERROR_DEPLOY_DEPENDENCIES_NOT_INSTALLED(5143,ReasonType.E),
	DM_ERROR_DEPLOY_DEPENDENCIES_NOT_INSTALLED_DETAILS(5144,ReasonType.E),
	DM_INFO_LOGICALOBJECT_INTRPOSPECTION_SUCCESS(5145,ReasonType.I),
    // End Service Bus / DB2 / Deployment Executor
	
    // Service Bus / DB2 / Publish related errors
	FAILED_TO_LOAD_PUBLISH_RESOURCE(6001, ReasonType.E),
	FAILED_TO_INSTANTIATE_PUBLISH_RESOURCE(6002, ReasonType.E),
	FAILED_TO_lOOKUP_QUEUE_JNDI(6003, ReasonType.E),
	FAILED_TO_TRANSFORM_PUBLISH_RESOURCE(6004, ReasonType.E),
	FAILED_TO_PUBLISH_OBJECT(6005, ReasonType.E),
	FAILED_TO_PUBLISH_TO_JMS( 6006, ReasonType.E),
	FAILED_TO_COMPLETE_PUBLICATION( 6007, ReasonType.E),
	FAILED_TO_PUBLISH_NOT_FOUND( 6008, ReasonType.E),
	FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_PUBLISH( 6010, ReasonType.E),
	PUBLISH_INCORRECT_MESSAGE_TYPE( 6011, ReasonType.E),
	PUBLISH_JAXB_FAIL( 6012, ReasonType.E),	
	// End Service Bus / DB2 / Publish related errors
    // Service Bus / DB2 / Subscriber Executor
	SUB_ERROR_NAMING_EX(6100, ReasonType.E),
	SUB_INFO_EMPTY_SUBSCRIBE_LIST(6101, ReasonType.I),
	SUB_ERROR_INSTANTIATE_RESOURCE_EX(6102, ReasonType.E),
	SUB_ERROR_CLASS_CAST_EX(6103, ReasonType.E),
	SUB_ERROR_CLASS_NOT_FOUND_EX(6104, ReasonType.E),
	SUB_ERROR_ILLEGAL_ARG_EX(6105, ReasonType.E),
	SUB_ERROR_ILLEGAL_ACCESS_EX(6106, ReasonType.E),
	SUB_ERROR_WORK_ITEM_EX(6107, ReasonType.E),
	SUB_ERROR_THROWABLE_EX(6108, ReasonType.E),
	SUB_ERROR_DAO_EX(6109, ReasonType.E),
	SUB_ERROR_DAO_INPUT_EX(6110, ReasonType.E),
	SUB_INFO_TERMINATING(6111, ReasonType.I),
	SUB_ERROR_INVALID_CLASSNAME(6112, ReasonType.E),
	SUB_ERROR_NULL_EVENT(6113, ReasonType.E),
	SUB_ERROR_409_ALREADY_STARTED(6114, ReasonType.E),
	SUB_ERROR_409_ALREADY_EXITED(6115, ReasonType.E),
	SUB_ERROR_409_ALREADY_STOPPED(6116, ReasonType.E),
	SUB_ERROR_MISSING_CLASSNAME(6117, ReasonType.E),
	SUB_ERROR_UNKNOWN_EVENT_TYPE(6118, ReasonType.E),
	SUB_ERROR_FATAL(6119, ReasonType.E),
	SUB_ERROR_FAIL_SEND_EVENT(6120, ReasonType.E),
    SUB_ERROR_NO_MAPPING_FOUND(6121, ReasonType.E),
    SUB_OK(6123, ReasonType.I),
    SUB_ERROR_404_SUB_ID_NOT_FOUND(6124,ReasonType.E),
    SUB_ERROR_SUB_RESOURCE_NOT_FOUND(6125,ReasonType.E),
    // End Service Bus / DB2 / Subscriber Executor Related Errors
    
    // Service Bus / DB2 / Data import related errors
    DATAIMPORT_NAMING_EX(6200, ReasonType.E),
    DATAIMPORT_ILLEGAL_ARG_EX(6201, ReasonType.E),
    DATAIMPORT_WORK_ITEM_EX(6202, ReasonType.E),
    DATAIMPORT_DAO_EX(6203, ReasonType.E),
    DATAIMPORT_DAO_INPUT_EX(6204, ReasonType.E),
    DATAIMPORT_DB_CONNECT_FAIL(6205, ReasonType.E),
    DATAIMPORT_LOCATE_EJB_FAIL(6206, ReasonType.E),
    DATAIMPORT_LOCATE_EJB_NAME_FAIL(6207, ReasonType.E),
    DATAIMPORT_MAPPING_NOT_FOUND(6208, ReasonType.E),
    DATAIMPORT_SRC_SYSREF_NOT_FOUND(6209, ReasonType.E),
    DATAIMPORT_UNKNOWN_ERROR(6210, ReasonType.E),
    DATAIMPORT_METADATA_SRC_SYSREF_NOT_FOUND(6212, ReasonType.E),
    DATAIMPORT_METADATA_DATAFILE_NOT_FOUND(6213, ReasonType.E),
    DATAIMPORT_MAPPING_INVALID_MAP_LINE(6214, ReasonType.E),
    DATAIMPORT_SOURCE_NOT_INTROSPECTED(6215, ReasonType.E),
    DATAIMPORT_SYSREF_MISSING_FIELD(6216, ReasonType.E),
    DATAIMPORT_MAPPING_SRC_ELEMENT_NOT_FOUND(6217, ReasonType.E),
    DATAIMPORT_MAPPING_DEST_ELEMENT_NOT_FOUND(6218, ReasonType.E),
    DATAIMPORT_JOB_NOT_FOUND(6219, ReasonType.E),
    DATAIMPORT_EMPTY_MAP(  6220, ReasonType.E),
    DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID(6221, ReasonType.E),
    DATAIMPORT_CSV_NOT_ENUF_COLUMNS(6222, ReasonType.E),
    DATAIMPORT_EX_GEN_DAO(6223, ReasonType.E),
    DATAIMPORT_EX_GEN_DAO_INPUT(6224, ReasonType.E),
    DATAIMPORT_INVALID_INVOKE(6225, ReasonType.E),
    DATAIMPORT_CSV_INVALID_CHAR(6226, ReasonType.E),
    DATAIMPORT_CSV_DUPLICATE_HDR_TOKEN(6227, ReasonType.E),
    DATAIMPORT_CSV_MISSING_HDR_TOKEN(6228, ReasonType.E),
    DATAIMPORT_MAPPING_DUP_DEST_ELEMENT(6229, ReasonType.E),
    DATAIMPORT_INTERNAL_ERROR(6230, ReasonType.E),
    DATAIMPORT_MAPPING_NESTED_BEGIN(6231, ReasonType.E),
    DATAIMPORT_MAPPING_UNEXPECTED_END(6232, ReasonType.E),
    DATAIMPORT_MAPPING_MISSING_END(6233, ReasonType.E),
    DATAIMPORT_MAPPING_MISSING_QOUTE(6234, ReasonType.E),
    DATAIMPORT_GEOM_INVALID_FORMAT(6235, ReasonType.E),
    DATAIMPORT_MAPPING_BLOCKNUM_INVALID(6236, ReasonType.E),
    DATAIMPORT_MAPPING_BLOCKNUM_DUPLICATE(6237, ReasonType.E),
    DATAIMPORT_MAPPING_BLOCKNUM_MISSING(6238, ReasonType.E),
    DATAIMPORT_MAPPING_BLOCKNUM_ALL_STMTS(6239, ReasonType.E),
    DATAIMPORT_SYSTEM_CANT_DELETE_DEFAULT(6240, ReasonType.E),
    DATAIMPORT_UNKNOWN_METADATA_TYPE(6241, ReasonType.E),
    DATAIMPORT_NOT_FK_COMPLETE(6242, ReasonType.E),
    DATAIMPORT_MAP_ID_NOT_FOUND(6243, ReasonType.E),
    DATAIMPORT_INVALID_OBJTYPE(6244, ReasonType.E),
    DATAIMPORT_SIN_MISSING_COLUMN(6245, ReasonType.E),
    DATAIMPORT_SIN_INVALID_COLUMN(6246, ReasonType.E),
    DATAIMPORT_SIN_INVALID_BLOCK_CONDITIONAL(6247, ReasonType.E),
    // End Service Bus / DB2 / Data import related errors	
    
    // Service Bus / Integration Bus related errors
	ISII_SUBSCRIBER_INIT_BAD(6300, ReasonType.E),
	ISII_SUBSCRIBER_STARTUP_FAILED(6301, ReasonType.E),
	ISII_SUBSCRIBER_MSG_READ_FAILURE(6302, ReasonType.E),
    // End Service Bus / Integration Bus related errors	

	// Common Foundation Logical Object related errors
	LOGOBJ_INVALID_PARAM(6401, ReasonType.E),
	LOGOBJ_UNHANDLED_ERROR(6404, ReasonType.E),
	LOGOBJ_CREATE_INV_INPUT(6406, ReasonType.E),
	LOGOBJ_INVALID_PROMINENCE(6407, ReasonType.E),
	LOGOBJ_INVALID_ID(6408, ReasonType.E),
	LOGOBJ_CREATE_INV_FIELD(6409, ReasonType.E),
	LOGOBJ_FOLIO_CONTEXT_MISMATCH(6410, ReasonType.E),
	LOGOBJ_NEW_DUPLICATE_OBJECT_NAME(6411, ReasonType.E),
	LOGOBJ_UNABLE_TO_LOCATE_BASETYPE(6412, ReasonType.E),
	LOGOBJ_NESTED_ARRAY_FAIL(6413, ReasonType.E),
	LOGOBJ_FIELD_NAME_COLLISION(6414, ReasonType.E),
	LOGOBJ_DEF_ARRAY_OR_GROUP(6415, ReasonType.E),
	LOGOBJ_NESTED_GROUP_FAIL(6416, ReasonType.E),
	LOGOBJ_SQL_GEN_FAIL(6417, ReasonType.E),
	LOGOBJ_DUP_STEREOTYPE_FAIL(6418, ReasonType.E),
	LOGOBJ_METADATA_CACHE_FAIL(6419, ReasonType.E),
	LOGOBJ_INV_SEARCH_FIELD(6420, ReasonType.E),
	LOGOBJ_INV_SEARCH_OPER(6421, ReasonType.E),
	LOGOBJ_INV_SEARCH_VALUE(6422, ReasonType.E),
	LOGOBJ_NO_CHANGE_TYPE(6423, ReasonType.E),
	LOGOBJ_STEREOTYPE_NOT_FOUND(6424, ReasonType.E),
	LOGOBJ_DEF_INVALID_CFDB_TBL(6425, ReasonType.E),
	LOGOBJ_DEF_INVALID_ROWS_AFFECTED(6426, ReasonType.E),
	LOGOBJ_DEF_INVALID_SELECTOR_COUNT(6427, ReasonType.E),
	LOGOBJ_DEF_INVALID_STEREOTYPE(6428, ReasonType.E),
	LOGOBJ_DEF_NO_SELECTOR_VALUE(6429, ReasonType.E),
	LOGOBJ_DEF_VALIDATION_FAIL_MISS_PK(6430, ReasonType.E),
	LOGOBJ_DEF_VALIDATION_FAIL_NULL(6431, ReasonType.E),
	LOGOBJ_DEF_FAIL_ARRAY_READ_ONLY_CONFLICT(6432, ReasonType.E),
	LOGOBJ_DEF_FAIL_CIRCULAR_REFERENCE(6433, ReasonType.E),
	LOGOBJ_DEF_FAIL_CREATE_MUST_BE_READ_ONLY(6434, ReasonType.E),
	LOGOBJ_DEF_FAIL_CREATE_ONE_NOT_AUTOGEN(6435, ReasonType.E),
	LOGOBJ_DEF_FAIL_DUP_COLUMNNAME(6436, ReasonType.E),
	LOGOBJ_DEF_FAIL_EMPTY_LOGICAL_COLUMN_NAME(6437, ReasonType.E),
	LOGOBJ_DEF_FAIL_FATAL(6438, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_FOCAL_REF(6439, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_OBJREF(6440, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_OBJ_REF(6441, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_OBJ_REF_KEY(6442, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_PROMINENCE(6443, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_SEARCHFLAG(6444, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_SELECTOR_ID(6445, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_SELECTOR_OPER(6446, ReasonType.E),
	LOGOBJ_DEF_FAIL_INVALID_SELECTOR_SYNTAX(6447, ReasonType.E),
	LOGOBJ_DEF_FAIL_MISSING_NON_NULL_FIELD(6448, ReasonType.E),
	LOGOBJ_DEF_FAIL_NEGATIVE_MIN_MAX_COUNT(6449, ReasonType.E),
	LOGOBJ_DEF_FAIL_NESTED_ARRAY(6450, ReasonType.E),
	LOGOBJ_DEF_FAIL_NON_NULL_REQ_POS_PROM(6451, ReasonType.E),
	LOGOBJ_DEF_FAIL_OBJREF_IN_GROUP(6452, ReasonType.E),
	LOGOBJ_DEF_FAIL_OBJREF_MAX_OF_1(6453, ReasonType.E),
	LOGOBJ_DEF_FAIL_RESERVED_NAME(6454, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_CFSTEREOTYPE(6455, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_COLUMN_NAME(6456, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_ENFORCE_UNIQUE(6457, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_FOCAL_KEY(6458, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_KEY(6459, ReasonType.E),
	LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_NAME(6460, ReasonType.E),
	LOGOBJ_DEF_FAIL_VISIBLE_OBJREF_KEY(6461, ReasonType.E),
    // End Common Foundation Logical Object related errors
    
    // Cognitive Advisor for Deployment Server Related Errors
    SPSS_JOB_TIMEOUT(8001, ReasonType.E),
    SPSS_JOB_FAILURE(8002, ReasonType.E),
    INCORRECT_AUTHENTICATION(8004, ReasonType.E),
    UNABLE_TO_FIND_RESOURCE(8005, ReasonType.E),
    INVALID_JOB_EXECUTION_ID(8007, ReasonType.E),
    INCORRECT_JOB_EXECUTION_ID_LENGTH(8008, ReasonType.E),
    INVALID_HOST_OR_PORT(8009, ReasonType.E),
    INVALID_XPATH(8010, ReasonType.E),
    INVALID_SOAP_MESSAGE(8011, ReasonType.E),
    CADS_JMS_BUS_DOWN(8012, ReasonType.E),
    SOAP_CREATION_ERROR(8013, ReasonType.E),
    // End Cognitive Advisor for Deployment Server Related Errors
    // Other errors
    UNABLE_TO_PARSE_MESSAGE(9003, ReasonType.E),
    DELETE_FAILED(9004, ReasonType.E),
    /**
     * The code here is CIHCF9905E. Ids up to 9999 keep the numeric part at four digits, while a
     * five-digit id would widen the code, because %04d sets only a minimum width.
     */
    INVALID_ANALYSIS_VERSION(9905,ReasonType.E),
    // End Other Errors
    
    // Network Search related errors
    NETWORK_SEARCH_EMPTY_SEARCH_NODES(7001, ReasonType.E),
    NETWORK_SEARCH_INVALID_PROPERTY(7002, ReasonType.E),
    NETWORK_SEARCH_MISSING_PROPERTY(7003, ReasonType.E),
    NETWORK_SEARCH_MISSING_SOURCE_ENTITY(7004, ReasonType.E),
    NETWORK_SEARCH_MISSING_TARGET_ENTITY(7005, ReasonType.E),
    NETWORK_SEARCH_INVALID_ENTITY_TYPE(7006, ReasonType.E),
    NETWORK_SEARCH_INVALID_PROPERTY_SEARCH(7007, ReasonType.E),
    NETWORK_SEARCH_MAXIMUM_RESULTS_EXCEEDED(7008, ReasonType.E),
    NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA(7076, ReasonType.E),
    NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR(7077, ReasonType.E),
    NETWORK_SEARCH_INVALID_PROPERTY_TYPE(7078, ReasonType.E),
    NETWORK_SEARCH_INVALID_CONTEXT(7080, ReasonType.E),
    // End Network Search related errors

	// Folio Management related errors
    FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE(7015, ReasonType.E),
    FOLIO_MANAGEMENT_INVALID_ACTION(7024, ReasonType.E),
    FOLIO_MANAGEMENT_CREATE_INVALID_KEY(7025, ReasonType.E),
    /**
     * These lock- and permanence-related folio reasons are W, so they log at WARNING by default,
     * while the other folio reasons log at SEVERE.
     */
    FOLIO_MANAGEMENT_LOCKED_FOLIO(7026, ReasonType.W),
    FOLIO_MANAGEMENT_LOCK_CONFLICT(7027, ReasonType.W),
    FOLIO_MANAGEMENT_PERMANENT_OBJECT(7033, ReasonType.W),
    FOLIO_MANAGEMENT_MULTIPLE_AUTOMATIC_ACTIONS(7034, ReasonType.E),
    FOLIO_MANAGEMENT_INVALID_HANDLER(7036, ReasonType.E),
    FOLIO_MANAGEMENT_CLASSNOTFOUND_HANDLER(7037, ReasonType.E),
    FOLIO_MANAGEMENT_UNEXPECTED_ERROR_HANDLER(7038, ReasonType.E),
    FOLIO_MANAGEMENT_INVALID_HANDLER_PROPERTY_VALUE(7039, ReasonType.E),
    FOLIO_MANAGEMENT_DOCUMENT_CONFLICT(7040, ReasonType.E),
    FOLIO_MANAGEMENT_CREATE_INVALID_FLAG(7059, ReasonType.E),
    FOLIO_MANAGEMENT_CREATE_INVALID_COUNT(7061, ReasonType.E),
    FOLIO_MANAGEMENT_CREATE_DIRECTORY_FAILED(7070, ReasonType.E),
    FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY(7071, ReasonType.E),
    FOLIO_MANAGEMENT_DOCUMENT_EXISTS(7072, ReasonType.E),
    FOLIO_MANAGEMENT_INVALID_RELATIONSHIP(7074, ReasonType.E),
    FOLIO_MANAGEMENT_DUPLICATE_RELATIONSHIP(7075, ReasonType.E),
    FOLIO_MANAGEMENT_ASSIGNMENTS_NOT_COMPLETE(7079,ReasonType.E),
    FOLIO_MANAGEMENT_ASSIGNMENT_ACTIONS_NOT_COMPLETE(7081,ReasonType.E),
    FOLIO_MANAGEMENT_ASSIGNMENT_DELETE_AUTH_FAILURE(7082, ReasonType.E),
    FOLIO_MANAGEMENT_ASSIGNMENT_DELETE_AUTO_ASSIGN_FAILURE(7083, ReasonType.E),
    FOLIO_MANAGEMENT_ASSIGNMENT_NO_CHANGE_FOLIO(7084, ReasonType.E),
    FOLIO_MANAGEMENT_ADD_RELATIONSHIP_INVALID_ID(7085, ReasonType.E),
    FOLIO_MANAGEMENT_REMOVE_RELATIONSHIP_INVALID_ID(7086, ReasonType.E),
	// End Folio Management related errors

    // Relevant Object related errors
	RELEVANT_OBJECT_IRRETRIEVABLE_PARAMETER(7016, ReasonType.E),
	RELEVANT_OBJECT_UNSUPPORTED_OBJECT_TYPE(7017, ReasonType.E),
	RELEVANT_OBJECT_BADLY_FORMATTED_XML_DURATION(7018, ReasonType.E),
	RELEVANT_OBJECT_BADLY_FORMATTED_JSON_SEARCH(7019, ReasonType.E),
	RELEVANT_OBJECT_UNSUPPORTED_BASE_TYPE(7020, ReasonType.E),
	RELEVANT_OBJECT_UNKNOWN_ORDERING(7021, ReasonType.E),
	RELEVANT_OBJECT_INVALID_PARAMTER(7022, ReasonType.E),
	RELEVANT_OBJECT_NULL_PARAMTER(7023, ReasonType.E),
	RELEVANT_OBJECT_INCOMPATIBLE_PARAMETER(7029, ReasonType.E),
	RELEVANT_OBJECT_NULL_SOURCE_PARAMETER(7030, ReasonType.E),
	RELEVANT_OBJECT_NULL_POJO_PARAMETER(7031, ReasonType.E),
	RELEVANT_OBJECT_NULL_OBJECT_RETRIEVED(7032, ReasonType.E),
	// End Relevant Object related errors
	
	// Stereotype related errors
	STEREOTYPE_NO_MATCHING_ID_FOR_TYPE(7035, ReasonType.E),
	// End Stereotype related errors

    // Workflow Management related errors
	WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE(7041, ReasonType.E),
	WORKFLOW_MANAGEMENT_DUPLICATE_OBJECT(7042, ReasonType.E),
	WORKFLOW_MANAGEMENT_DUPLICATE_STEREOTYPE(7043, ReasonType.E),
	WORKFLOW_MANAGEMENT_DUPLICATE_KEY(7044, ReasonType.E),
	WORKFLOW_MANAGEMENT_DUPLICATE_KEY_VIA_STEREOTYPE(7045, ReasonType.E),
	WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_TYPE(7046, ReasonType.E),
	WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL(7047, ReasonType.E),
	WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL(7048, ReasonType.E),
	WORKFLOW_MANAGEMENT_OVERDEFINED_OBJECT_DEFINITION(7049, ReasonType.E),
	WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT(7050, ReasonType.E),
	WORKFLOW_MANAGEMENT_OBJECT_MISSING_REQUIRED_ATTRIBUTE(7051, ReasonType.E),
	WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT(7052, ReasonType.E),
	/**
	 * The only W in the workflow group; with no explicit level it logs at WARNING, and its code is
	 * CIHCF7053W.
	 */
	WORKFLOW_MANAGEMENT_EXISTING_TRANSITIONS_IN_CONTEXT(7053, ReasonType.W),
	WORKFLOW_MANAGEMENT_CIRCULAR_TRANSITIONS(7054, ReasonType.E),
	WORKFLOW_MANAGEMENT_BAD_TRANSITIONS_FROM_STATE(7055, ReasonType.E),
	WORKFLOW_MANAGEMENT_BROKEN_WORKFLOW(7056, ReasonType.E),
	WORKFLOW_MANAGEMENT_INCONSISTENT_IDENTIFIER(7057, ReasonType.E),
	WORKFLOW_MANAGEMENT_ILLEGAL_OBJECT_DEFINITION(7058, ReasonType.E),
	ENTITYSEARCH_UNSUPPORTED_OPTION(7060, ReasonType.E),
	WORKFLOW_MANAGEMENT_MISSING_STEREOTYPE(7062, ReasonType.E),
	ACTION_HANDLER_CHILDREN_NOT_INACTIVE(7065, ReasonType.E),
	ACTION_HANDLER_NO_METHOD_FOUND(7066, ReasonType.E),
	ACTION_HANDLER_PARENT_NOT_ACTIVE(7067, ReasonType.E),
	WORKFLOW_MANAGEMENT_ACTION_DISABLED_IN_INACTIVE_STATE(7068, ReasonType.E),
    MESSAGE_PROPERTY_NOT_SPECIFIED(7069, ReasonType.E),
	WORKFLOW_MANAGEMENT_UNAUTHORIZED(7073, ReasonType.E),
	// End Workflow Management related errors

	// Start Generic DataManager / utility related errors
	BASE_UNKNOWN_PARAMETER_TYPE(7009, ReasonType.E),
	BASE_UNKNOWN_PROPERTY(7010, ReasonType.E),
	BASE_INVALID_RESULT_SET(7011, ReasonType.E),
	BASE_INVALID_OBJECT(7012, ReasonType.E),
	BASE_INVALID_PARAMETER(7013, ReasonType.E),
	BASE_CONSTRAINT_VIOLATION(7014, ReasonType.E),
	BASE_DUPLICATE_KEY(7028, ReasonType.E),
	// End Generic DataManager / utility related errors

	// Common, batch step, case manager and folio relationship errors
	CONTENT_NOT_VALID(94, ReasonType.E),
	RESOURCE_NOT_FOUND(95, ReasonType.E),
	TEAM_NOT_FOUND(96, ReasonType.E),
	WRITE_AUTHORIZATION_FAILURE(97, ReasonType.E),
	MATCH_MISSING_CONFIG(98, ReasonType.E),
	/**
	 * Batch and case ids jump to 8101 and 9101 within this one group, so a group heading does not
	 * bound the ids it contains.
	 */
	BATCH_ALREADY_RUNNING(8101, ReasonType.E),
	BATCH_MISSING_CONFIG(8102, ReasonType.E),
	BATCH_INVALID_CONFIG(8103, ReasonType.E),
	BATCH_INVALID_DIMENSION(8104, ReasonType.E),
	BATCH_INVALID_FACT(8105, ReasonType.E),
	CASE_SEARCH_FAIL(9101, ReasonType.E),
	CASE_TYPE_NOT_FOUND(9102, ReasonType.E),
	CM_CASE_CREATE_CASE_DOC_FAILED(9103, ReasonType.E),
	FAILED_TO_SET_PROPERTY_FOR_CASE(9104, ReasonType.E),
	NO_CM_CONNECTION(9105, ReasonType.E),
	PROPERTY_CONVERSION_FAIL(9106, ReasonType.E),
	PROPERTY_NOT_FOUND_FOR_CASE(9107, ReasonType.E),
	UNABLE_TO_RETRIEVE_DEPLOYED_SOLUTIONS(9108, ReasonType.E),
	/**
	 * A 7087 reason placed after the 9000-range cases; its position affects only values() and
	 * ordinal(), not its code.
	 */
	FOLIO_MANAGEMENT_REMOVE_RELATIONSHIP_PERMANENT(7087, ReasonType.E),

	/**
	 * The lone semicolon ends the constant list, which lets the entry above keep its trailing
	 * comma; it must come before any field or method of the enum.
	 */
	;

    /**
     * Severity of a reason. The constant name is the letter getCode appends, so renaming a
     * constant changes every code of that type; description is only the readable word returned by
     * getReasonTypeDescription.
     */
    public enum ReasonType {
        E("error"), 
        I("informational"), 
        W("warning"); 
        
        /**
         * Set only by the constructor in the shown code, so each letter keeps its word, for
         * example W gives warning.
         */
        private String description;
        public String getDescription() {
            return description;
        }
        
        ReasonType(String desc) {
            description = desc;
        }
    };
    
	/**
	 * Used in every code. Changing it changes every bundle key looked up, so all message entries
	 * would need the new prefix to resolve.
	 */
	public final static String ERROR_CODE_PREFIX = "CIHCF";
	
    /**
     * Written only by the constructor in the shown code. This is the number placed in the code,
     * not the ordinal; getCode formats it to at least four digits.
     */
    private int messageID;
    /**
     * Chooses both the code's final letter and, through getReasonLogLevel, the default log level.
     */
    private ReasonType reasonType;

    /**
     * Runs once per constant when the enum class is initialised, in declaration order.
     */
    CFReason(int id, ReasonType reasonType) {
        this.messageID = id;
        this.reasonType = reasonType;
    }
	
    /**
     * Returns the severity that getReasonLogLevel switches on.
     */
    public ReasonType getType() {
        return reasonType;
    }
    
    /**
     * Reads the description field directly, giving for example error for type E.
     */
    public final String getReasonTypeDescription() {
        return reasonType.description;
    }
    
	/**
	 * Returns the raw id without prefix or padding, for example 2 for MISSING_ARG.
	 */
	public final int getMessageId() {
		return messageID;
	}

	/**
	 * Builds the prefix, the zero-padded id and the letter: for DB_CONN_CLOSED, 1262 and W give
	 * CIHCF1262W. reasonType.toString() is the enum name because ReasonType does not override it.
	 */
	public final String getCode() {
        return String.format("%s%04d%s", ERROR_CODE_PREFIX, messageID, reasonType.toString());
	}
	
	
	/**
	 * Picks the level from the type, for example SEVERE for E, then delegates to the
	 * explicit-level form, which formats with no arguments.
	 */
	public void log(Logger logger, String className, String methodName) {
	    log(logger,getReasonLogLevel(this), className, methodName);
	}

	/**
	 * The arguments fill the message pattern's placeholders in the explicit-level form this
	 * delegates to.
	 */
	public void log(Object[] args, Logger logger, String className, String methodName) {
	    log(args,logger,getReasonLogLevel(this), className, methodName);
	}

	/**
	 * Converts the list to an array so the array overload does the work. A null list becomes a
	 * null array here rather than throwing.
	 */
	public void log(List<Object> args, Logger logger, String className, String methodName) {
        Object[] argsArray = args != null ? args.toArray() : null;
        log(argsArray,logger,getReasonLogLevel(this), className, methodName);
	}

	/**
	 * Passes the throwable through so logp records it alongside the formatted message.
	 */
	public void log(Object[] args, Throwable t, Logger logger, String className, String methodName) {
	    log(args,t,logger,getReasonLogLevel(this), className, methodName);
	}

	/**
	 * The (Locale) cast picks the single-locale overload; a bare null would match both the Locale
	 * and the List<Locale> forms and not compile. A null locale means the ICU default locale.
	 */
	public void log(Logger logger, Level level, String className, String methodName) {
        String msg = getLocalizedMessage((Locale)null, null);
        logger.logp(level,className,methodName,msg);
	}
	
    /**
     * The message is looked up and formatted before logp is called, so this work is done even if
     * the logger discards the level.
     */
    public void log(Object[] args, Logger logger, Level level, String className, String methodName) {
        String msg = getLocalizedMessage((Locale)null, args);
        logger.logp(level,className,methodName,msg);
    }

    /**
     * Uses the logp form that takes a Throwable, so the exception goes with the record.
     */
    public void log(Object[] args, Throwable t, Logger logger, Level level, String className, String methodName) {
        String msg = getLocalizedMessage((Locale)null, args);
        logger.logp(level,className,methodName,msg,t);
    }

    // The same seven forms for callers that hold a CFMLogger.
    public void log(CFMLogger logger, String className, String methodName) {
        // Chooses the level from the type, then calls the CFMLogger explicit-level overload below.
        // Overload resolution follows the static type of logger, so these forms never reach the
        // Logger ones.
        log(logger,getReasonLogLevel(this), className, methodName);
    }

    /**
     * Dispatches to the CFMLogger array form below with the type-derived level.
     */
    public void log(Object[] args, CFMLogger logger, String className, String methodName) {
        log(args,logger,getReasonLogLevel(this), className, methodName);
    }

    /**
     * Converts the list inline like the Logger list form, and a null list stays null.
     */
    public void log(List<Object> args, CFMLogger logger, String className, String methodName) {
        log(args != null ? args.toArray() : null,logger,getReasonLogLevel(this), className, methodName);
    }

    /**
     * Keeps the throwable so the CFMLogger form below can pass it on to logp.
     */
    public void log(Object[] args, Throwable t, CFMLogger logger, String className, String methodName) {
        log(args,t,logger,getReasonLogLevel(this), className, methodName);
    }

    /**
     * Formats with no arguments in the default locale before calling logp, as the Logger form
     * does.
     */
    public void log(CFMLogger logger, Level level, String className, String methodName) {
        logger.logp(level,className,methodName,getLocalizedMessage((Locale)null, null));
    }

    public void log(Object[] args, CFMLogger logger, Level level, String className, String methodName) {
        logger.logp(level,className,methodName,getLocalizedMessage((Locale)null, args));
    }

    /**
     * Forwards the throwable as the last logp argument, after the formatted message.
     */
    public void log(Object[] args, Throwable t, CFMLogger logger, Level level, String className, String methodName) {
        logger.logp(level,className,methodName,getLocalizedMessage((Locale)null, args),t);
    }
	
	/**
	 * Returns the message pattern for this reason: the bundle value stored under the code, or the
	 * code itself when a MissingResourceException is thrown.
	 */
	private final String getTranslatedMessage(Locale locale) {
	    String msgFmtStr = null;
		try {
			UResourceBundle rb = null;
			if (null != locale) {
				// The bundle is loaded through G11NUtils's class loader, so the Messages resources
				// must be visible to that loader.
				rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages", locale, G11NUtils.class.getClassLoader());
			} else {
				// A null locale selects ULocale.getDefault(). Every log overload passes null, so
				// log text always uses this locale.
				rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages", ULocale.getDefault(), G11NUtils.class.getClassLoader());
			}
			// getString throws MissingResourceException when the key is absent, and the catch
			// below turns that into the fallback.
			msgFmtStr = rb.getString(getCode());
		} catch (MissingResourceException e) {
			// Falling back to the code keeps the message usable: getLocalizedMessage then yields,
			// for example, CIHCF0002E: CIHCF0002E.
			msgFmtStr = getCode();
		}
		return msgFmtStr;
	}
	
    /**
     * Does the same lookup as getTranslatedMessage but for the key code plus _EXPL, for example
     * CIHCF0002E_EXPL. The result stays null when the entry is missing, so explanations are
     * optional.
     */
    private final String getTranslatedExplanation(Locale locale) {
        String msgFmtStr = null;
		try {
			UResourceBundle rb = null;
			if (null != locale) {
				rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages", locale, G11NUtils.class.getClassLoader());
			} else {
				rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages", ULocale.getDefault(), G11NUtils.class.getClassLoader());
			}
			// A missing bundle or key leaves msgFmtStr at null, because the catch below is empty.
			msgFmtStr = rb.getString(getCode()+"_EXPL");
		} catch (MissingResourceException e) {
		}
		return msgFmtStr;
    }
	
	/**
	 * Returns the raw pattern, or the code when none is found, with placeholders unfilled and no
	 * code prefix, for callers that format it themselves.
	 */
	public final static String getMsgFmtStr(CFReason reason, Locale locale) {
	    return reason.getTranslatedMessage(locale);
	}
	
	public static Level getReasonLogLevel(CFReason reason) {
	    Level level;
	    switch (reason.getType()) {
	        case E:
	            level = Level.SEVERE;
	            break;
	        case W:
	            level = Level.WARNING;
	            break;
	        case I:
	        default:
	            level = Level.INFO;
	            break;
	    }
	    return level;
	}
	
	
	/**
	 * Only the first locale in the list is used, and a null or empty list means the default
	 * locale. The remaining entries are ignored rather than tried in turn.
	 */
	public String getLocalizedMessage(List<Locale> locales, Object... args) {
		if ((locales != null) && (locales.size() > 0)) {
			return getLocalizedMessage(locales.get(0), args);
		}
		return getLocalizedMessage((Locale) null, args);
	}

	/**
	 * Looks up the pattern, fills its placeholders with args through ICU MessageFormat, and
	 * prefixes the code and a colon.
	 */
	public String getLocalizedMessage(Locale locale, Object... args) {
		String fmtStr = getTranslatedMessage(locale);

		StringBuilder buf = new StringBuilder();
		// Placeholders such as {0} take args by position, and single quotes in the pattern act as
		// MessageFormat quoting. If the pattern for CIHCF0002E were Missing {0} and args held id,
		// the result would be CIHCF0002E: Missing id.
		String formattedMsg = MessageFormat.format(fmtStr, args);
		buf.append(getCode()).append(": ").append(formattedMsg);
		String msg = buf.toString();
		return msg;
	}
	
    /**
     * As in the message form, only the first locale counts, and a null or empty list falls back to
     * the default locale.
     */
    public String getLocalizedExplanation(List<Locale> locales) {
        if ((locales != null) && (locales.size() > 0)) {
            return getLocalizedExplanation(locales.get(0));
        }
        return getLocalizedExplanation((Locale) null);
    }

    /**
     * Returns the explanation text unformatted and without the code prefix, or null when no _EXPL
     * entry exists.
     */
    public String getLocalizedExplanation(Locale locale) {
        String fmtStr = getTranslatedExplanation(locale);

        return fmtStr;
    }

}

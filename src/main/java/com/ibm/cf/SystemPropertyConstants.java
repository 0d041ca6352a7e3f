/*
 * Names the configuration settings the program reads, pairing many setting keys with a constant,
 * prefixed DEFAULT_ or suffixed _DEFAULT, that holds the value to use when the setting is absent.
 * Keys follow a dotted "CF.<area>..." pattern and are grouped by area: REST access, a connector,
 * identity data, database, data import, case management, deployment agents, messaging, archives
 * and file services. Defaults are strings, even numeric or boolean ones, except the int
 * DEFAULT_DB_SRS, so callers parse them. Some members are %s patterns that build a key per agent
 * or name, and one default is computed when the interface is initialized.
 */
package com.ibm.cf;

import java.io.File;

public interface SystemPropertyConstants {
	
	public final static String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Corp\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Corp.\n\n";
	

	//
	// API Properties
	//
	
	public final static String APPSERVER_URL 					= "CF.REST.APPSERVER.URL";

	/**
	 * Unlike APPSERVER_URL just above, which has no default constant, the alias key is paired with
	 * a default alias name.
	 */
	public final static String APPSERVER_J2CALIAS 				= "CF.REST.APPSERVER.J2CAlias";
	public final static String DEFAULT_APPSERVER_J2CALIAS 		= "cfAppServerRestUser";
	
	//
	// SPSS Connector Properties
	//
	
	public final static String SPSS_CADS_URL 					= "CF.SPSS.CONN.CADSBaseURL";
	public final static String DEFAULT_SPSS_CADS_URL 			= "http://localhost:9080/";
	
	public final static String SPSS_CADS_J2CALIAS 				= "CF.SPSS.CONN.J2CAlias";
	public final static String DEFAULT_SPSS_CADS_J2CALIAS 		= "CFSPSSUser";
	
	public final static String SPSS_CADS_JOB_POLL_INTERVAL 				= "CF.SPSS.ADAPTER.JobPollInterval";
	/**
	 * Kept as the string "1000", so it needs parsing to a number; the key's name gives no unit.
	 */
	public final static String DEFAULT_SPSS_CADS_JOB_POLL_INTERVAL 		= "1000";
	
	public final static String SPSS_CADS_REPOPATH 				= "CF.DM.SPSS.REPOSITORY.TARGET.FOLDER";
	/**
	 * The default repository folder is the root path "/".
	 */
	public final static String DEFAULT_SPSS_CADS_REPOPATH 		= "/";

	//
	// Identity Insights Properties
	//

	public final static String QUEUE_NAME 						= "CF.II.SYS.IdentityInsightsQueueName";
	/**
	 * None of the identity settings, QUEUE_NAME included, has a default constant, so callers must
	 * handle an absent value themselves.
	 */
	public final static String IDENTITY_INSIGHT_DATASOURCE 		= "CF.II.SYS.DataSource";
	public final static String IDENTITY_INSIGHT_TRANSFORM 		= "CF.II.SYS.Transform";
	
	//
	// Database Properties
	//
	
	public final static String DB_SRS 							= "CF.DB.SRS";
	/**
	 * The only int default in the interface; callers compare or convert it as a number rather than
	 * parsing a string.
	 */
	public final static int    DEFAULT_DB_SRS 					= 1003;
	
	//
	// Data Import Properties
	//
	
	public final static String DATAIMPORT_TYPE_OVERRIDES 		= "CF.DI.TypeOverrides";

	//
	// IBM FileNet Case Manager Connector Properties
	//
	public final static String ICM_CONN_CEURI 					= "CF.ICM.CONN.CEURI";
	public final static String ICM_CONN_CEURI_DEFAULT 			= "http://localhost:9080/wsi/FNCEWS40MTOM";
	public final static String ICM_CONN_J2CALIAS 				= "CF.ICM.CONN.J2CAlias";
	public final static String ICM_CONN_J2CALIAS_DEFAULT 		= "CFCaseUser";
	
	/**
	 * Boolean default kept as the text "true", read with a parse such as Boolean.parseBoolean.
	 */
	public final static String ICM_SYS_USECMAPICACHE 			= "CF.ICM.SYS.UseCMAPICache";
	public final static String ICM_SYS_USECMAPICACHE_DEFAULT 	= "true";
	
	public final static String ICM_SYS_CMAPI_CACHE_TIMEOUT_INSECONDS 	= "CF.ICM.SYS.CMAPICacheTimeoutInSeconds";
	/**
	 * 3600 seconds is one hour.
	 */
	public final static String ICM_SYS_CMAPI_CACHE_TIMEOUT_INSECONDS_DEFAULT = "3600";

	public final static String ICM_SYS_RETRY_ATTEMPTS = "CF.ICM.SYS.RetryAttempts";
	/**
	 * Both retry defaults are "10": this one a count, the next one seconds, going by the key
	 * names.
	 */
	public final static String ICM_SYS_RETRY_ATTEMPTS_DEFAULT = "10";

	public final static String ICM_SYS_RETRY_WAIT_TIME_INSECONDS = "CF.ICM.SYS.RetryWaitTimeInSeconds";
	public final static String ICM_SYS_RETRY_WAIT_TIME_INSECONDS_DEFAULT = "10";

	public final static String ICM_SYS_MAX_RELATED_CASES = "CF.ICM.SYS.MaximumRelatedCases";
	public final static String ICM_SYS_MAX_RELATED_CASES_DEFAULT = "25";
	
	public final static String ICM_SYS_CONSECUTIVE_FAILURE_THRESHOLD = "CF.ICM.SYS.ConsecutiveFailureThreshold";
	public final static String ICM_SYS_CONSECUTIVE_FAILURE_THRESHOLD_DEFAULT = "5";
	
	/**
	 * Among the case data keys only ICM_DATA_CASE_TYPE has a default, so the others must be
	 * configured or handled as absent.
	 */
	public final static String ICM_DATA_TARGET_OBJECTSTORES 	= "CF.ICM.DATA.TargetObjectStores";

	public final static String ICM_DATA_SOLUTION_NAME = "CF.ICM.DATA.SolutionName";
	public final static String ICM_DATA_SOLUTION_PREFIX = "CF.ICM.DATA.SolutionPrefix";
	public final static String ICM_DATA_CASE_TYPE = "CF.ICM.DATA.CaseType";
    public final static String ICM_DATA_CASE_TYPE_DEFAULT = "CaseInvestigation";
	public final static String ICM_DATA_DOCUMENT_TYPE = "CF.ICM.DATA.DocumentType";
	public final static String ICM_DATA_CASE_NAME = "CF.ICM.DATA.CaseName";
	public final static String ICM_DATA_CASE_DESC = "CF.ICM.DATA.CaseDesc";
	public final static String ICM_DATA_CASE_SYSTEMKEY = "CF.ICM.DATA.SystemKey";
	
	//
	// ICM IIM REST Properties
	//
	public final static String ICM_IIM_REST_URL = "CF.ICM.IIM.REST.URL";
	/**
	 * The default holds literal host and port placeholders rather than a reachable address, so
	 * this setting must be configured before use.
	 */
	public final static String ICM_IIM_REST_URL_DEFAULT = "http://host:port/";
	public final static String ICM_IIM_REST_J2CALIAS = "CF.ICM.IIM.REST.J2CAlias";
	public final static String ICM_IIM_REST_J2CALIAS_DEFAULT = "CFCaseUser";
	
	//
	// IBM Deploy Agent Properties
	//
	
	public final static String DM_RETRY_TIMEOUT 				= "CF.DM.RetryTimeoutInMinutes";
	/**
	 * A timeout in minutes, per the key name, kept as text; "5" parses to 5.
	 */
	public final static String DM_RETRY_TIMEOUT_DEFAULT			= "5";
	
	public final static String DM_AGENT_TYPES 						= "CF.DM.AGENT_TYPES";
	/**
	 * Comma-separated with no spaces, so splitting on "," yields five agent-type tokens.
	 */
	public final static String DM_AGENT_TYPES_DEFAULT 			= "IIB,SPSS,SQL,ODM,LO";
	
	public final static String DM_SPSS_REST_URL 					= "CF.DM.SPSS.REST.URL";
	/**
	 * Holds the same host and port placeholders as the REST default above, so it is not usable
	 * until configured.
	 */
	public final static String DM_SPSS_REST_URL_DEFAULT 			= "https://host:port/";
	public final static String DM_SPSS_REST_J2CALIAS 				= "CF.DM.SPSS.REST.J2CALIAS";
	public final static String DM_SPSS_REST_J2CALIAS_DEFAULT 		= "CFSPSSAgentUser";
	
	public final static String DM_WAS_SOAP_PORT			 		= "CF.DM.WAS.SOAP.PORT";
	public final static String DM_WAS_SOAP_PORT_DEFAULT		= "8879";
	/**
	 * The key text ends in PROFILE while the constant is named DM_WAS_SERVER; configuration files
	 * must use the key text.
	 */
	public final static String DM_WAS_SERVER			 		= "CF.DM.WAS.PROFILE";
	public final static String DM_WAS_SERVER_DEFAULT			= "DMServer";
	public final static String DM_WAS_CELL			 			= "CF.DM.WAS.CELL";
	public final static String DM_WAS_CELL_DEFAULT				= "CoreCell";
	public final static String DM_WAS_NODE			 			= "CF.DM.WAS.NODE";
	public final static String DM_WAS_NODE_DEFAULT				= "ICFMNode";
	public final static String DM_WAS_CLUSTER			 		= "CF.DM.WAS.CLUSTER";
	public final static String DM_WAS_CLUSTER_DEFAULT			= "ICFMCluster";
	public final static String DM_WAS_HOME			 			= "CF.DM.WAS.HOME";
	/**
	 * A fixed absolute path with "/" separators, unlike CF_MQSI_JRE_HOME_DEFAULT, which uses the
	 * platform separator.
	 */
	public final static String DM_WAS_HOME_DEFAULT				= "/opt/IBM/WebSphere/AppServer/bin";
	public final static String DM_WAS_WSADMIN_CMD			 	= "CF.DM.WSADMIN.CMD";
	public final static String DM_WAS_WSADMIN_CMD_DEFAULT		= "wsadmin.sh";
	
	public final static String DM_MQ_AUTH_ALIAS 					= "CF.DM.MQ.AUTH.ALIAS";
	public final static String DM_MQ_AUTH_ALIAS_DEFAULT 			= "CFMQUser";

	/**
	 * Neither of these two settings has a default constant.
	 */
	public final static String DM_ODM_RES_URL			 		= "CF.DM.ODM.RES.URL";
	public final static String DM_ODM_RES_J2CALIAS		 		= "CF.DM.ODM.RES.J2CALIAS";
	
	/**
	 * Patterns with one %s slot for String.format; String.format(DM_AGENT_REST_URL_FORMATTER,
	 * "SQL") yields "CF.DM.SQL.REST.URL", and the same call with the J2CALIAS pattern yields
	 * "CF.DM.SQL.REST.J2CALIAS".
	 */
	public final static String DM_AGENT_REST_URL_FORMATTER 	= "CF.DM.%s.REST.URL";
	public final static String DM_AGENT_REST_J2CALIAS_FORMATTER = "CF.DM.%s.REST.J2CALIAS";
	/**
	 * Not a key but a relative path ending in "/", so anything appended after it starts a new path
	 * segment.
	 */
	public final static String DM_AGENT_REST_CONTEXT_DEFAULT    = "CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/";
	public final static String DM_AGENT_EXECUTOR_CLASS_FORMATTER = "CF.DM.%s.EXECUTOR.CLASS";
	public final static String DM_IIB_URI_FORMATTER 			= "CF.DM.IIB.%s";
	/**
	 * String.format(DM_SQL_DBDATASOURCE_FORMATTER, "X") yields "CF.DM.SQL.X"; the IIB pattern
	 * above works the same way with "CF.DM.IIB." as the prefix.
	 */
	public final static String DM_SQL_DBDATASOURCE_FORMATTER 	= "CF.DM.SQL.%s";
	
	/**
	 * CF_MQ_HOME has no default constant, unlike the queue manager setting below.
	 */
	public final static String CF_MQ_HOME 			 			= "CF.MQ.HOME";

	public final static String CF_MQ_QMGR 			 			= "CF.MQ.QMGR";
	public final static String CF_MQ_QMGR_DEFAULT				= "CFQM";
	
	public final static String CF_MQSI_HOME 			 		= "CF.MQSI.HOME";
	public final static String CF_MQSI_HOME_DEFAULT				= "/opt/mqm";
	
	public final static String CF_MQSI_PORT 					= "CF.MQSI.PORT";
	/**
	 * This is the default for CF_MQSI_PORT, named with the spelling CF_MQSQ_PORT_DEFAULT; its
	 * "4414" differs from the "1414" default of CF_MQ_PORT.
	 */
	public final static String CF_MQSQ_PORT_DEFAULT				= "4414";
	
	public final static String CF_MQSI_EXECUTION_GROUP 			= "CF.MQSI.EXECUTION.GROUP";	
	/**
	 * The broker file setting has no default; the execution group's default follows it.
	 */
	public final static String CF_MQSI_BROKER_FILE				 = "CF.MQSI.BROKER.FILE";
	
	public final static String CF_MQSI_EXECUTION_GROUP_DEFAULT 	= "CFQM.BR.EG";
	
	public final static String CF_MQSI_JRE_HOME 				= "CF.MQSI.JRE.HOME";
	/**
	 * Not a compile-time constant, since File.separator is set at run time: it is computed once
	 * when the interface is initialized, gives "\jre17" on Windows and "/jre17" on other systems,
	 * and is read from the interface rather than copied into callers.
	 */
	public final static String CF_MQSI_JRE_HOME_DEFAULT 		= File.separator + "jre17";


	public final static String CF_MQ_HOST 						= "CF.MQ.HOST";
	public final static String CF_MQ_HOST_DEFAULT 				= "localhost";

	public final static String CF_MQ_CHANNEL 					= "CF.MQ.CHANNEL";
	public final static String CF_MQ_CHANNEL_DEFAULT 			= "CFQM.NONSSL.SVRCONN";

	public final static String CF_MQ_PORT 						= "CF.MQ.PORT";
	public final static String CF_MQ_PORT_DEFAULT				= "1414";
	
	/**
	 * Both archive locations and CF_ODM_ALERT_ROUTING below have no default constants.
	 */
	public final static String CFAR_STORAGE_LOCATION 			= "CF.CFAR.StorageLocation";
	public final static String CFAR_ARCHIVE_LOCATION 			= "CF.CFAR.ArchiveLocation";
	
	public final static String CF_ODM_ALERT_ROUTING 			= "CF.ODM.AlertRouting";
	
	public final static String FOLIO_DOCUMENTS_LOCATION 		= "CF.FILESERVICES.StorageLocation";
	public final static String FOLIO_DOCUMENTS_LOCATION_DEFAULT = "/opt/IBM/icfm/2.0/foliodoc";

	public final static String FILE_SERVICES_CLASS_NAME 		= "CF.FILESERVICES.ClassName";
	/**
	 * The default is a fully qualified class name, the form that Class.forName accepts.
	 */
	public final static String FILE_SERVICES_CLASS_NAME_DEFAULT = "com.ibm.cf.fileservices.filesystem.FileServicesFileSystem";
	
	public final static String FILE_SERVICES_INIT_PROPERTIES 		= "CF.FILESERVICES.InitProperties";
	/**
	 * The default properties file lies inside the default document folder above, so changing one
	 * of these two defaults alone separates them.
	 */
	public final static String FILE_SERVICES_INIT_PROPERTIES_DEFAULT = "/opt/IBM/icfm/2.0/foliodoc/FileServices.properties";
}

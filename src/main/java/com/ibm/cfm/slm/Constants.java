package com.ibm.cfm.slm;

/**
 * Constant definitions used by the entire slm package.
 */
public class Constants {

	/**
	 * Copyright for source and packaged class files.
	 */
	public static final String COPYRIGHT
		= "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** Persistent ID that uniquely identifies IBM Counter Fraud Management */
	public static final String PERSISTENT_ID = "9b561dcdd1164157a8c94f9b296aa2a3";

	/** Name reported by the SLM software identity to identify this product. */
	public static final String PRODUCT_NAME = "IBM Counter Fraud Management";

	/** Relative path to where the slm tag resources are placed on the server. */
	public static final String OUTPUT_DIR = "properties/slmtags";

	/** File extension for slm tag files. */
	public static final String FILE_EXT = ".slmtag";

	/** SLM schema version used in the SLM tag file generation. */
	public static final String SLM_SCHEMA_VERSION = "<SchemaVersion>2.1.1</SchemaVersion>";

	/** SLM software identity format. */
	public static final String SLM_SOFTWARE_IDENTITY
		= "<SoftwareIdentity>\n"
		+ "\t<PersistentId>{0}</PersistentId>\n"
		+ "\t<Name>{1}</Name>\n"
		+ "\t<InstanceId>{2}</InstanceId>\n"
		+ "</SoftwareIdentity>";

	/** SLM metric standard format. */
	public static final String SLM_METRIC
		= "<Metric logTime=\"{0}\">\n"
		+ "\t<Type>{1}</Type>\n"
		+ "\t<SubType>{2}</SubType>\n"
		+ "\t<Value>{3}</Value>\n"
		+ "\t<Period>\n"
		+ "\t\t<StartTime>{4}</StartTime>\n"
		+ "\t\t<EndTime>{5}</EndTime>\n"
		+ "\t</Period>\n"
		+ "</Metric>";

	/** JSON key that identifies the host name. */
	public static final String KEY_HOST_NAME = "hostname";

	/** JSON key that identifies the user id. */
	public static final String KEY_USER_ID = "userid";

	/** JSON key that identifies the user action. */
	public static final String KEY_ACTION = "action";

	/** JSON key that identifies the user action as logging in. */
	public static final String KEY_ACTION_LOGIN = "login";

	/** JSON key that identifies the user action as logging out. */
	public static final String KEY_ACTION_LOGOUT = "logout";

	/** JSON key that identifies the user action as starting up. */
	public static final String KEY_ACTION_STARTUP = "startup";

	/** JSON key that identifies the user action as shutting down. */
	public static final String KEY_ACTION_SHUTDOWN = "shutdown";

	/** JSON key that identifies whether the user is a system administrator. */
	public static final String KEY_IS_SYSADMIN = "issystemadmin";

	/** JSON key that identifies whether the user is an administrator. */
	public static final String KEY_IS_ADMIN = "isadmin";

	/** JSON key that identifies the security groups the user is a member of. */
	public static final String KEY_SECURITY_GROUPS = "groups";

	/** JSON key that identifies the REST URI that was accessed. */
	public static final String KEY_REST_URI = "resturi";

	/** JSON key that identifies the page URI that was accessed. */
	public static final String KEY_PAGE_VIEW = "pageuri";
}

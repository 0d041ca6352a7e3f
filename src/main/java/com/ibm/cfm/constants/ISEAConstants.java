/*
 * Groups string constants for one feature: the name of its message resource group, its resource
 * type, and the JSON field names for transport, envelope, items root and coordinate type.
 */
package com.ibm.cfm.constants;

public interface ISEAConstants {	
	public final static String COPYRIGHT = Copyright.OCO;
	
	public final static String ISEA_I18N_GROUP   = "ISEAMsgs";
	public final static String ISEA_RESOURCE_TYPE = "isea";
	public final static String ISEA_JSON_XPORT = "transport";
	public final static String ISEA_JSON_ENV = "envelope";
	public final static String ISEA_JSON_IROOT = "itemsRoot";
	public final static String ISEA_JSON_CTYPE = "coordType";
	
}

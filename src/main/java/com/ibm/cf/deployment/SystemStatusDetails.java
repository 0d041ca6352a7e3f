/*
 * One typed status message, serialized as mType and msg, where the type is normally one of the
 * string constants below. DeployableAssetStatus.getSimpleStatus builds these through get.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SystemStatusDetails {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n"+
					"\n"+
					"PID 5725-P56\n"+
					"\n"+
					"(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n"+
					"\n"+
					"US Government Users Restricted Rights - Use, duplication or\n"+
					"disclosure restricted by GSA ADP Schedule Contract with\n"+
					"Acme Software\n\n";
	public static final String INFO = "INFO";
	/**
	 * The constant name and its value differ: WARN serializes as "WARNING".
	 */
	public static final String WARN = "WARNING";
	public static final String ERROR = "ERROR";
	public static final String INPROGRESS = "INPROGRESS";
	public static final String OK = "OK";
		
	@JsonProperty("mType")
	public String getType() { return m_type; }
	@JsonProperty("mType")
	public void setType(String type) { m_type = type; }
	
	@JsonProperty("msg")
	public String getMsg() { return m_msg; }
	@JsonProperty("msg")
	public void setMsg(String msg) { m_msg = msg; }
	
	/**
	 * Joins type and message with a colon, e.g. get(OK, "m") gives "OK:m".
	 */
	@JsonIgnore
	public String toString() { return m_type + ":" + m_msg; }

	@JsonIgnore
	public static SystemStatusDetails get(String type, String msg) {
		SystemStatusDetails details = new SystemStatusDetails();
		details.setType(type);
		details.setMsg(msg);
		return details;
	}
	
	private String m_type;
	private String m_msg;

}

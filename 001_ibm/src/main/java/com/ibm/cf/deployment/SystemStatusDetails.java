/*
 * One typed status message. It is serialised as "mType" and "msg", and its type is normally one of
 * the string constants declared here. get builds an instance in one call.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class   SystemStatusDetails {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";


	@JsonProperty("mType")
	public String getType() {
		return m_type;
	}

	@JsonProperty("mType")
	public void setType(String type) {
		m_type = type;
	}

	@JsonProperty("msg")
	public String getMsg() {
		return m_msg;
	}

	@JsonProperty("msg")
	public void setMsg(String msg) {
		m_msg = msg;
	}

	@Override
	@JsonIgnore
	public String toString() {
		// For example, get(ERROR, "bad") renders "ERROR:bad".
		return m_type + ":" + m_msg;
	}

	private String m_type;
	private String m_msg;
	

	public final static String INFO = "INFO";
	/**
	 * The serialised value is "WARNING", not "WARN"; the value that reaches clients is the string.
	 */
	public final static String WARN = "WARNING";
	public final static String ERROR = "ERROR";
	public final static String INPROGRESS = "INPROGRESS";
	public final static String OK = "OK";
	
	@JsonIgnore
	public static SystemStatusDetails get(String type0, String msg0) {
		SystemStatusDetails sd = new SystemStatusDetails();
		sd.setType(type0);
		sd.setMsg(msg0);
		return sd;
	}
}

/*
 * Aggregate status for JSON: an ok flag, an optional free-text otherStatus, and a list of
 * SystemStatusDetails under items.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SystemStatus {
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

	@JsonProperty("items")
	public List<SystemStatusDetails> getItems() { 
		if (m_details == null) m_details = new ArrayList<SystemStatusDetails>();
		return m_details; 
	}
	@JsonProperty("items")
	public void setItems(List<SystemStatusDetails> details) { m_details = details; }
	
	@JsonProperty("ok")
	public boolean getOk() { return m_ok; }
	@JsonProperty("ok")
	public void setOk(boolean ok) { m_ok = ok; }
	
	@JsonProperty("otherStatus")
	public String getOtherStatus() { return m_otherStatus; }
	@JsonProperty("otherStatus")
	public void setOtherStatus(String s) { m_otherStatus = s; }

	@JsonIgnore
	public String toString() { return m_ok + (m_otherStatus == null ? "" : (", " + m_otherStatus)) + "," + m_details; }

	
	
	private boolean m_ok;
	private String m_otherStatus;
	private List<SystemStatusDetails> m_details = null;
}

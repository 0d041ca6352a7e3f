/*
 * Overall system status for JSON: an ok flag, an optional free-text status and a list of
 * SystemStatusDetails under "items".
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SystemStatus {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	@JsonProperty("items")
	public List<SystemStatusDetails> getItems() {
		// The list is created on demand, so callers and serialisation never see null, even after
		// setItems(null). Entries can be added straight to the returned list.
		if (m_details == null) {
			m_details = new ArrayList<SystemStatusDetails>();
		}
		return m_details;
	}

	@JsonProperty("items")
	public void setItems(List<SystemStatusDetails> details) {
		m_details = details;
	}

	@JsonProperty("ok")
	public boolean getOk() {
		return m_ok;
	}

	@JsonProperty("ok")
	public void setOk(boolean ok) {
		m_ok = ok;
	}

	@JsonProperty("otherStatus")
	public String getOtherStatus() {
		return m_otherStatus;
	}

	@JsonProperty("otherStatus")
	public void setOtherStatus(String s) {
		m_otherStatus = s;
	}

	@Override
	@JsonIgnore
	public String toString() {
		// otherStatus is omitted when null. For example, ok true, otherStatus null and no items
		// give "true,[]". With otherStatus "x" the result is "true, x,[]".
		return m_ok + (m_otherStatus == null ? "" : ", " + m_otherStatus) + "," + m_details;
	}

	private boolean m_ok;
	private String m_otherStatus;
	private List<SystemStatusDetails> m_details = null;
}

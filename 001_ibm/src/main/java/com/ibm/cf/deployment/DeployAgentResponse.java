package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.deployment.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The deploy response returned from an agent.
 * 
 */
public class DeployAgentResponse {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    /**
     * OK status
     */
	private boolean ok = true;
	
	/**
	 * Details
	 */
	private String details;
	
	/**
	 * The assets from the zip file checked. 
	 */
	private List<DeployableAssetStatus>assets;

	/**
	 * The logs. 
	 */
	private List<String> logs;

	/**
	 * Ctor
	 */
	public DeployAgentResponse() {
	}

	/**
	 * ok
	 * @return the ok
	 */
	@JsonProperty("ok")
	public boolean getOk() {
		return ok;
	}


	/**
	 * Set ok
	 * @param m the ok to set
	 */
	@JsonProperty("ok")
	public void setOk(boolean m) {
		this.ok = m;
	}


	/**
	 * Details
	 * @return the details
	 */
	@JsonProperty("details")
	public String getDetails() {
		return details;
	}


	/**
	 * details
	 * @param m_details the details to set
	 */
	@JsonProperty("details")
	public void setDetails(String m_details) {
		this.details = m_details;
	}
		
	/**
	 * The asset list
	 * @return the list of assets
	 */
	@JsonProperty("assets")
	public List<DeployableAssetStatus>  getAssets() {
		if (assets == null) {
			assets = new ArrayList<DeployableAssetStatus>();
		}
		return assets;
	}

	/**
	 * The asset list
	 * @param m the assets to set
	 */
	@JsonProperty("assets")
	public void setAssets(List<DeployableAssetStatus>m) {
		this.assets = m;
	}
	
	/**
	 * set logs
	 * @param m the logs to set
	 */
	@JsonProperty("logs")
	public void setLogs(List<String> m) {
		this.logs = m;
	}

	/**
	 * The log list
	 * @return the list of logs
	 */
	@JsonProperty("l")
	public List<String> getLogs() {
		if (logs == null) {
			logs = new ArrayList<String>();
		}
		return logs;
	}
	
	/**
	 * return single line description of the status
	 * @return the formatted string
	 */
	@JsonIgnore
	@Override
	public String toString() {
		// Examples: "ok,done" when ok, and "not ok,timeout" when not.
		return (ok?"":"not ") + "ok," + details;
	}

	/**
	 * return multiple line description of the status
	 * @return the formatted string
	 */
	@JsonIgnore
	public String toStringEx() {
		StringBuilder b = new StringBuilder();
		b.append("DeployAgentResponse, ok=").append(ok).append(", details=").append(details);
		b.append("\nNow Assets...\n");
		for (DeployableAssetStatus pojo : getAssets()) {
			b.append(pojo.toStringEx()).append("\n");
		}
		List<String> msgs = getLogs();
		// getLogs() creates the list on demand, so msgs is never null here and the else branch is
		// never reached.
		if (msgs != null) {
			b.append("Now logs:... \n");
			for(String s : msgs) {
				b.append(s).append("\n");
			}
		} else {
			b.append("?? NO LOGS?? \n");
		}
		return b.toString();
	}
	
	/** 
	 * toXML format.
	 * @param b the buffer to append status of this project to
	 */
	@JsonIgnore
	public void toXML(final StringBuilder b) {
		for (DeployableAssetStatus pojo : getAssets()) {
			pojo.toXML(b);
		}
	}

	/**
	 * Helper to get the derived status details from asset status/logs etc
	 * Key/value is top level OK and fault details	
	 * @param l the list to add to
	 */
	@JsonIgnore
	public void listStatuses(List<SystemStatusDetails>l) {
		// A top-level ERROR entry is added only when the response failed and has details; the
		// per-asset statuses are always added after it.
		if (!ok && !Utilities.emptyString(details)) {
			l.add(SystemStatusDetails.get("ERROR", details));
		}
		for (DeployableAssetStatus pojo : getAssets()) {
			l.add(pojo.getSimpleStatus());
		}
	}

}

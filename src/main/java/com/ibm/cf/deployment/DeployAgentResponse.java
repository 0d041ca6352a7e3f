/*
 * Holds an agent's reply: an ok flag, a details message, per-asset statuses and log lines. Besides
 * the JSON accessors, it can render itself as a short string, a verbose dump, an XML fragment of
 * asset entries, or a flat list of SystemStatusDetails appended to the caller's list.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.deployment.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

// This class is deserialized from JSON obtained from an agent.
public class DeployAgentResponse {
	public static final String COPYRIGHT = "\n"
	+ "\nLicensed Materials - Property of IBM"
	+ "\n"
	+ "\nPID 5725-P56"
	+ "\n"
	+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
	+ "\n"
	+ "\nUS Government Users Restricted Rights - Use, duplication or"
	+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
	+ "\nIBM Corp."
	+ "\n\n";

	/**
	 * Starts as true, so a reply without an "ok" field reads as success.
	 */
	private boolean ok = true;
	private String details;
	private List<DeployableAssetStatus> assets;
	private List<String> logs;

	public DeployAgentResponse(){

	}

	@JsonProperty("ok")
	public boolean getOk() {
		return ok;
	}

	@JsonProperty("ok")
	public void setOk(boolean ok) {
		this.ok = ok;
	}

	@JsonProperty("details")
	public String getDetails() {
		return details;
	}

	@JsonProperty("details")
	public void setDetails(String details) {
		this.details = details;
	}
	@JsonProperty("assets")
	public List<DeployableAssetStatus> getAssets() {
		if (assets == null) {
			assets = new ArrayList<DeployableAssetStatus>();
		}
		return assets;
	}

	@JsonProperty("assets")
	public void setAssets(List<DeployableAssetStatus> assets) {
		this.assets = assets;
	}

	@JsonProperty("logs")
	public void setLogs(List<String> logs){
		this.logs = logs;
	}

	/**
	 * The getter is written under the JSON name "l", while the setter reads "logs".
	 */
	@JsonProperty("l")
	public List<String> getLogs(){
		if (logs == null) {
			logs = new ArrayList<String>();
		}
		return logs;
	}
	
	@Override
	@JsonIgnore
	public String toString()
	{
		// just for straight output, no verbosity
		return (ok ? "" : "not ") + "ok," + details;
	}

	@JsonIgnore
	public String toStringEx()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DeployAgentResponse, ok=").append(ok).append(", details=").append(details).append("\nNow Assets...\n");
		for (DeployableAssetStatus pojo : getAssets())
		{
			builder.append(pojo.toStringEx()).append("\n");
		}
		List<String> msgs = this.getLogs();
		if (msgs != null){
			builder.append("Now logs:... \n");
			for (String message : msgs) {
				builder.append(message).append("\n");
			}
		}else{
			builder.append("?? NO LOGS?? \n");
		}
		return builder.toString();
	}
	
	/**
	 * Appends each asset's XML, in asset order, to the caller's builder; no enclosing element is
	 * added here.
	 */
	@JsonIgnore
	public void toXML(StringBuilder builder)
	{
		// only the assets output to the XML
		for (DeployableAssetStatus pojo : getAssets())
		{
			pojo.toXML(builder);
		}
	}
	
	@JsonIgnore
	public void listStatuses(List<SystemStatusDetails> statuses)
	{
		// A single ERROR entry is added first, and only when the reply failed and has non-empty
		// details; after it comes one simple status per asset, in asset order.
		if (!ok && !Utilities.emptyString(details))
		{
			statuses.add(SystemStatusDetails.get("ERROR", details));
		}
		
		for (DeployableAssetStatus pojo : getAssets())
		{
			statuses.add(pojo.getSimpleStatus());
		}
	}
}

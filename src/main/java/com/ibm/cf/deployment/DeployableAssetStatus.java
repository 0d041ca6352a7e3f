/*
 * Tracks one asset's deployment outcome, serialized to JSON as name, path, details, ok and done.
 * The asset, work file and skipped flag stay out of JSON. setObject copies name and path from the
 * asset, setOk also marks the status done, and getSimpleStatus folds the flags into one
 * SystemStatusDetails. toXML writes the same fields as one element.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.deployment.utils.XMLUtils;

import java.io.File;

public class DeployableAssetStatus {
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

	@JsonIgnore
	public void setObject(DeployableAsset o) { 
		m_depAsset = o;
		m_name = o == null ? null : o.getName(); 
		m_path = o == null || o.getDeployable() == null ? null : o.getDeployable().getValue();
	}
	@JsonIgnore
	public DeployableAsset getObject() { return this.m_depAsset; }
	
	@JsonIgnore
	public void setWorkFile(File f) { m_workFile = f; }
	@JsonIgnore
	public File getWorkFile() { return m_workFile; }
	
	@JsonProperty("name")
	public String getName() { return m_name; }
	@JsonProperty("name")
	public void setName(String s) { m_name = s; }

	@JsonProperty("path")
	public String getPath() { return m_path; }
	@JsonProperty("path")
	public void setPath(String s) { m_path = s; }
	
	@JsonProperty("details")
	public String getDetails() { return m_details; }
	@JsonProperty("details")
	public void setDetails(String s) { m_details = s; }
	
	@JsonProperty("ok")
	public boolean getOk() { return this.m_bOk; }
	@JsonProperty("ok")
	public void setOk(boolean b) { m_bDone = true; this.m_bOk = b; }

	@JsonProperty("done")
	public boolean getDone() { return this.m_bDone; }
	@JsonProperty("done")
	public void setDone(boolean b) { this.m_bDone = b; }


	@JsonIgnore
	public boolean isFailOnError() { return m_depAsset == null || m_depAsset.getDeployable() == null ? 
			true : m_depAsset.getDeployable().isFailOnError(); }

	@JsonIgnore
	public DeployableType getDeployableType() {
		return m_depAsset == null || m_depAsset.getDeployable() == null ? null : m_depAsset.getDeployable().getType();
	}
	
	@JsonIgnore
	public boolean isSkipped() { return m_bSkipped; }
	@JsonIgnore
	public void setSkipped(boolean b) { m_bSkipped = b; }
	
	
	
	
	@JsonIgnore
	public String toString() { 
		// Shows details but no flags. For example, a fresh status given name "a" and path "p"
		// prints "name=a,path=p,ok", since details starts as "ok".
		return String.format("name=%s,path=%s,%s", getName(), getPath(), m_details);
	}
	
	public String toStringEx() {
		return String.format("DeployableAssetStatus, name=%s,path=%s,%s, ok=%s, done=%s, skipped=%s",
				getName(), getPath(), m_details, m_bOk, m_bDone, m_bSkipped);
	}
	
	@JsonIgnore
	public void toXML(StringBuilder b) {
       b.append("<asset name=\"").append(XMLUtils.toXMLString(getName()))
		.append("\" path=\"").append(XMLUtils.toXMLString(getPath()))
		.append("\" ok=\"").append(m_bOk)
		.append("\" details=\"").append(XMLUtils.toXMLString(m_details))
		.append("\"/>\n");
	}

	@JsonIgnore
	public SystemStatusDetails getSimpleStatus() {
		String msgType = SystemStatusDetails.INPROGRESS;
		if (m_bSkipped) {
			msgType = SystemStatusDetails.WARN;
		} else if (m_bDone) {
			if (m_bOk) msgType = SystemStatusDetails.OK;
			else msgType = SystemStatusDetails.ERROR;
		}		
		return SystemStatusDetails.get(msgType, toString());
	}

	private DeployableAsset m_depAsset = null;
	private String m_name = null;
	private String m_path = null;
	/**
	 * Starts true with details "ok", so getOk reports success before any result arrives; the done
	 * flag tells whether that value is real.
	 */
	private boolean m_bOk = true;
	private String m_details = "ok";
	private File m_workFile = null;
	private boolean m_bDone = false;
	private boolean m_bSkipped = false;
}

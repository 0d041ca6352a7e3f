/*
 * Tracks one asset's progress through deployment: name, path, outcome text and flags. It
 * serialises to JSON or to an XML fragment, and collapses into a SystemStatusDetails. setObject
 * fills name and path from the asset. setOk, setSkipped and setDone drive the state that
 * getSimpleStatus reads.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.deployment.utils.XMLUtils;

import java.io.File;

/**
 * Represents an asset in transition, with state.
 */
public class  DeployableAssetStatus {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	@JsonIgnore
	public void setObject(DeployableAsset depAsset) {
		m_depAsset = depAsset;
		m_name = (depAsset == null) ? null : depAsset.getName();
		// The path is the deployable's value. A missing asset or deployable leaves both name and
		// path null.
		m_path = ((depAsset == null) || (depAsset.getDeployable() == null)) ? null : depAsset.getDeployable().getValue();
	}

	@JsonIgnore
	public DeployableAsset getObject() {
		return m_depAsset;
	}

	@JsonIgnore
	public void setWorkFile(File f) {
		m_workFile = f;
	}

	@JsonIgnore
	public File getWorkFile() {
		return m_workFile;
	}

	@JsonProperty("name")
	public String getName() {
		return m_name;
	}

	@JsonProperty("name")
	public void setName(String s) {
		m_name = s;
	}

	@JsonProperty("path")
	public String getPath() {
		return m_path;
	}

	@JsonProperty("path")
	public void setPath(String s) {
		m_path = s;
	}


	@JsonProperty("details")
	public String getDetails() {
		return m_details;
	}

	@JsonProperty("details")
	public void setDetails(String s) {
		m_details = s;
	}

	@JsonProperty("ok")
	public boolean getOk() {
		return m_bOk;
	}

	@JsonProperty("ok")
	public void setOk(boolean b) {
		// Recording a result always marks the status done, whether it passed or failed.
		m_bDone = true;
		m_bOk = b;
	}

	@JsonProperty("done")
	public boolean getDone() {
		return m_bDone;
	}

	@JsonProperty("done")
	public void setDone(boolean b) {
		m_bDone = b;
	}

	@JsonIgnore
	public boolean isFailOnError() {
		// With no asset or no deployable, failure is treated as fatal by default.
		if (m_depAsset == null) return true;
		return m_depAsset.getDeployable() == null ? true : m_depAsset.getDeployable().isFailOnError();
	}

	@JsonIgnore
	public DeployableType getDeployableType() {
		if (m_depAsset == null) return null;
		return m_depAsset.getDeployable() == null ? null : m_depAsset.getDeployable().getType();
	}

	@JsonIgnore
	public boolean isSkipped() {
		return m_bSkipped;
	}

	@JsonIgnore
	public void setSkipped(boolean b) {
		m_bSkipped = b;
	}

	@Override
	@JsonIgnore
	public String toString() {
	   // The details are appended raw. For example, name "a", path "p" and the default details
	   // give "name=a,path=p,ok".
	   return String.format("name=%s,path=%s,%s", getName(), getPath(), m_details);
	}

	public String toStringEx() {
	   return "DeployableAssetStatus, " + "name=" + getName() + "," + "path=" + getPath() + "," + m_details + ", ok=" + m_bOk + ", done=" + m_bDone + ", skipped=" + m_bSkipped;
	}


	@JsonIgnore
	public void toXML(StringBuilder b) {
	  // Name, path and details pass through XMLUtils.toXMLString. ok is written as the literal
	  // true or false.
	  b.append("<asset name=\"").
	    append(XMLUtils.toXMLString(getName())).
		append("\" path=\"").append(XMLUtils.toXMLString(getPath())).
		append("\" ok=\"").append(m_bOk).
		append("\" details=\"").append(XMLUtils.toXMLString(m_details)).append("\"/>\n");
   }

	private String m_name = null;
	private String m_path = null;
	/**
	 * A fresh status reads ok with details "ok" but is not done until setOk or setDone is called.
	 */
	private boolean m_bOk = true;
	private String m_details = "ok";
	private File m_workFile = null;
	private DeployableAsset m_depAsset = null;
	private boolean m_bDone = false;
	private boolean m_bSkipped = false;

	@JsonIgnore
	public SystemStatusDetails getSimpleStatus() {
		String msgType = SystemStatusDetails.INPROGRESS;
		// Skipped outranks done: a skipped status reports WARNING even if setOk(false) was called.
		// Otherwise done with ok gives OK, done without ok gives ERROR, and not done gives
		// INPROGRESS.
		if (m_bSkipped) msgType = SystemStatusDetails.WARN;
		else if (m_bDone)
			msgType = m_bOk ? SystemStatusDetails.OK : SystemStatusDetails.ERROR;
	    return SystemStatusDetails.get(msgType, toString());
	}
}

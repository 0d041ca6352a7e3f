package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

/**
 * The deploy request sent up to a content provider.
 * 
 */
public class DeployRequest {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    /**
     * The mandatory local archive file path, CFAR file path
     */
	private String m_CFARPath;
	/**
     * The temporary unzip folder, CFAR extracted path
     */
	private String m_CFARExtractedPath;
	
	/**
     * The archive name
     */
	private String m_CFARName;
	/**
     * The temporary archive file path
     */
	private String m_CFARFilePath;
	
	/**
     * The unzipped contents of the archive file
     */
	private String m_CFARFolderPath;
	
	/**
     * The deploy user, the logged on user
     */
	private String m_deployUser;
	
	/**
     * The description for toString()
     */
	private String m_desc = null;
	
	/**
     * The uuid
     */
	private String m_guid = null;
	
	/**
     * The name of IUC
     */
	private String m_iucName = null;
	
	
	/**
     * The json for toJSON()
     */
	private String m_json = null;
	
	/**
	 * The agent doing the deployment
	 */
	private String m_agentType = null;
	
	/**
	 * Ctor 
	 */
	public DeployRequest() {
	}
	
	/**
	 * The full path to file, if both set
	 * @return path
	 */
	@JsonIgnore
	public String getFilePath() {
		if (m_CFARPath == null) {
			return null;
		}
		if (m_CFARName == null) {
			return null;
		}
		// The joined path is cached on first call, so later changes to the path or name are not
		// picked up unless setFilePath resets it.
		if (m_CFARFilePath == null) {
			// A separator is added only when the directory does not already end with one. For
			// example, "/tmp" and "a.cfar" give "/tmp/a.cfar", and "/tmp/" gives the same.
			if (m_CFARPath.trim().endsWith(File.separator)) {
				m_CFARFilePath = m_CFARPath + m_CFARName;
			} else {
				m_CFARFilePath = m_CFARPath + File.separator + m_CFARName;
			}
		}
		return m_CFARFilePath;

	}
	
	/**
	 * override
	 * @param CFARFilePath the archive file path
	 */
	@JsonIgnore
	public void setFilePath(String CFARFilePath) {
		this.m_CFARFilePath = CFARFilePath;
	}
	
	/**
	 * The full path to the extracted folder file, if both set
	 * @return path
	 */
	@JsonIgnore
	public String getFolderPath() {
		if (m_CFARExtractedPath == null) {
			return null;
		}
		if (m_CFARName == null) {
			return null;
		}
		// Cached the same way as getFilePath; a value set through setCFARFolderPath takes
		// precedence over the computed one.
		if (m_CFARFolderPath == null) {
			if (m_CFARExtractedPath.trim().endsWith(File.separator)) {
				m_CFARFolderPath = m_CFARExtractedPath + m_CFARName;
			} else {
				m_CFARFolderPath = m_CFARExtractedPath + File.separator + m_CFARName;
			}
		}
		return m_CFARFolderPath;

	}
	
	/**
	 * Unzipped folder path
	 * @return m_CFARFolderPath
	 */
	@JsonProperty("CFARFolderPath")
	public String getCFARFolderPath() {
		return m_CFARFolderPath;
	}

	/**
	 * Unzipped folder path
	 * @param m_CFARFolderPath the CFAR unzipped folder path
	 */
	@JsonProperty("CFARFolderPath")
	public void setCFARFolderPath(String m_CFARFolderPath) {
		this.m_CFARFolderPath = m_CFARFolderPath;
	}
	
	/**
	 * Unzip folder path
	 * @return m_CFARExtractedPath
	 */
	@JsonProperty("CFARExtractedPath")
	public String getCFARExtractedPath() {
		return m_CFARExtractedPath;
	}

	/**
	 * Unzip folder path
	 * @param m the CFAR unzip folder path
	 */
	@JsonProperty("CFARExtractedPath")
	public void setCFARExtractedPath(String m) {
		this.m_CFARExtractedPath = m;
	}
	
	/**
	 * Archive path
	 * @return m_CFARPath
	 */
	@JsonProperty("CFARPath")
	public String getCFARPath() {
		return m_CFARPath;
	}

	/**
	 * Archive path
	 * @param m_CFARFilePath the archive file path
	 */
	@JsonProperty("CFARPath")
	public void setCFARPath(String m_CFARFilePath) {
		this.m_CFARPath = m_CFARFilePath;
	}

	/**
	 * get archive name
	 * @return the archive name
	 */
	@JsonProperty("CFARName")
	public String getCFARName() {
		return m_CFARName;
	}


	/**
	 * Archive name
	 * @param m_CFARName the archive name to set
	 */
	@JsonProperty("CFARName")
	public void setCFARName(String m_CFARName) {
		this.m_CFARName = m_CFARName;
	}
	
	/**
	 * Deploy user
	 * @return the deploy user
	 */
	@JsonProperty("deployUser")
	public String getDeployUser() {
		return m_deployUser;
	}


	/**
	 * Deploy user
	 * @param m_deployUser the deploy user to set
	 */
	@JsonProperty("deployUser")
	public void setDeployUser(String m_deployUser) {
		this.m_deployUser = m_deployUser;
	}
	
	/**
	 * Guid
	 * @return the guid
	 */
	@JsonProperty("guid")
	public String getGuid() {
		return m_guid;
	}


	/**
	 * guid
	 * @param guid the guid to set
	 */
	@JsonProperty("guid")
	public void setGuid(String guid) {
		this.m_guid = guid;
	}
	
	/**
	 * AgentType
	 * @param agentType name
	 */
	@JsonProperty("agentType")
	public void setAgentType(String agentType) {
		this.m_agentType = agentType;
	}
	
	
	/**
	 * AgentType
	 * @return agentType
	 */
	@JsonProperty("agentType")
	public String getAgentType() {
		return m_agentType;
	}
	
	
	/**
	 * set IUCName
	 * @param name the IUC name
	 */
	@JsonProperty("iucName")
	public void setIUCName(String name) {
		this.m_iucName = name;
	}
	
	
	/**
	 * IUC Name
	 * @return iucName
	 */
	@JsonProperty("iucName")
	public String getIUCName() {
		return m_iucName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The string is built once and cached, so setters called afterwards do not change what it
		// shows.
		if (m_desc == null) {
			m_desc = "[user=" + m_deployUser + ",path=" + m_CFARPath +
					",name=" + m_CFARName + ",guid=" + m_guid + 
					",iucName=" + m_iucName +"]";
		}
		return m_desc;
	}
	
	/**
	 * output archive name and guid as JSON
	 * @return JSON format
	 */
	public String toJSON() {
		if (m_json == null) {
			// The JSON is cached on first call, and the values are not escaped, so a name
			// containing a quote gives invalid JSON; a null name gives the text "null" in quotes.
			m_json = "{\"CFARName\":\"" + m_CFARName + "\",\"guid\":\"" + m_guid + "\"}";
		}
		return m_json;
	}
}

/*
 * Describes a CFAR deployment: where the archive lives, where it is extracted, its name, the
 * deploying user, and agent fields (guid, IUC name, agent type). getFilePath and getFolderPath
 * join a directory with the CFAR name on first use and store the result in m_CFARFilePath or
 * m_CFARFolderPath. toString and toJSON also build their text once and keep it, so setters called
 * afterwards do not change their output.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

public class DeployRequest
{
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
    
    private String m_CFARPath;
    private String m_CFARExtractedPath;
    private String m_CFARName;
    /**
     * Holds the joined path that getFilePath stores, or a value given directly through
     * setFilePath; once it is set, it is returned without being recomputed.
     */
    private String m_CFARFilePath;
    private String m_CFARFolderPath;
    private String m_deployUser;
    
    // Agent related fields
    private String m_guid = null;
    private String m_iucName = null;
    private String m_agentType = null;
    
    
    private String m_desc = null;
    private String m_json = null;
    
    /**
     * Returns null when the CFAR path or name is missing, even if a file path was set directly.
     * With "/" as separator, the path "/opt/cfar" or "/opt/cfar/" and the name "x.cfar" both give
     * "/opt/cfar/x.cfar".
     */
    @JsonIgnore
    public String getFilePath()
    {
        if (m_CFARPath == null)
        {
            return null;
        }
        if (m_CFARName == null)
        {
            return null;
        }
        if (m_CFARFilePath == null)
        {
            // accept the path with or without a trailing separator
            if (m_CFARPath.trim().endsWith(File.separator))
            {
                m_CFARFilePath = m_CFARPath + m_CFARName; // append the path with no separator
            }
            else
            {
                m_CFARFilePath = m_CFARPath + File.separator + m_CFARName; // append the path with the separator
            }
        }
        return m_CFARFilePath;
    }
    
    @JsonIgnore
    public void setFilePath(String CFARFilePath) {
    	 m_CFARFilePath =  CFARFilePath;
    }
    
    /**
     * Joins the extracted path and the CFAR name just as getFilePath does, and stores the result
     * in the field that also backs the JSON property "CFARFolderPath". A value read from JSON
     * therefore wins over the computed one, and getCFARFolderPath returns null until this method
     * has run or the value was set.
     */
    @JsonIgnore
    public String  getFolderPath()
    {
        if (m_CFARExtractedPath == null)
        {
            return null;
        }
        if (m_CFARName == null)
        {
            return null;
        }
        if (m_CFARFolderPath == null)
        {
            // accept the path with or without a trailing separator
            if (m_CFARExtractedPath.trim().endsWith(File.separator))
            {
                m_CFARFolderPath = m_CFARExtractedPath + m_CFARName; // append the path with no separator
            }
            else
            {
                m_CFARFolderPath = m_CFARExtractedPath + File.separator + m_CFARName; // append the path with the separator
            }
        }
        
        return m_CFARFolderPath;
    }
    
    @JsonProperty("CFARFolderPath")
    public String  getCFARFolderPath()
    {
    	return m_CFARFolderPath;
    }
    
    @JsonProperty("CFARFolderPath")
    public void setCFARFolderPath(String CFARFolderPath)
    {
    	m_CFARFolderPath  = CFARFolderPath;
    }
    
    @JsonProperty("CFARExtractedPath")
    public String getCFARExtractedPath()
    {
        return m_CFARExtractedPath;
    }
    
    @JsonProperty("CFARExtractedPath")
    public void setCFARExtractedPath(String CFARExtractedPath)
    {
        m_CFARExtractedPath = CFARExtractedPath;
    }
    
    @JsonProperty("CFARPath")
    public String getCFARPath()
    {
        return m_CFARPath;
    }
    
    @JsonProperty("CFARPath")
    public void setCFARPath(String CFARPath)
    {
        m_CFARPath = CFARPath;
    }
    
    @JsonProperty("CFARName")
    public String getCFARName()
    {
        return m_CFARName;
    }
    
    @JsonProperty("CFARName")
    public void setCFARName(String CFARName)
    {
        m_CFARName = CFARName;
    }
    
    @JsonProperty("deployUser")
    public String getDeployUser()
    {
        return m_deployUser;
    }
    
    @JsonProperty("deployUser")
    public void setDeployUser(String deployUser)
    {
        m_deployUser = deployUser;
    }
    
    
    @JsonProperty("guid")
    public String getGuid()
    {
    	return m_guid;
    }
    
    @JsonProperty("guid")
    public void setGuid(String guid)
    {
    	m_guid = guid;
    }
    
    @JsonProperty("agentType")
    public void setAgentType(String agentType){
    	m_agentType = agentType;
    }
    
    @JsonProperty("agentType")
    public String getAgentType(){
    	return m_agentType;
    }
    
    @JsonProperty("iucName")
    public void setIUCName(String iucName){
    	m_iucName = iucName;
    }
    
    @JsonProperty("iucName")
    public String getIUCName(){
    	return m_iucName;
    }
    
    /**
     * Built on the first call from the user, path, name, guid, IUC name and type; later setter
     * calls do not update it.
     */
    @Override
    public String toString()
    {
        if (m_desc == null)
        {
            m_desc = "[user="+m_deployUser
                    +",path="+m_CFARPath
                    +",name="+m_CFARName
                    +",guid="+m_guid
                    +",iucName="+m_iucName
                    +",type="+m_agentType +"]";
        }
        return m_desc;
    }
    
    /**
     * Only CFARName, guid and agentType are included, and a null field is written as the quoted
     * text "null". For example, with only the name set it gives
     * {"CFARName":"a.cfar","guid":"null","agentType":"null"}.
     */
    public String toJSON() {
    	if (m_json == null) {
    		m_json = "{\"CFARName\":\"" + m_CFARName +"\""
    				+ ",\"guid\":\"" + m_guid + "\""
    				+ ",\"agentType\":\"" + m_agentType +"\""
    				+ "}";
    	}
		return m_json;
	}
}

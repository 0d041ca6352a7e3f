package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.deployment.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The deploy request sent up to an agent.
 *
 */
public class DeployAgentRequest implements PropertyBag {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";
    
    // the constant values for request type
    public static final String REQUEST_SYSTEM_CHECK = "system_check";
    /**
     * validateInputForDeploy and validateInputForStatus each accept only their own value, compared
     * case-sensitively.
     */
    public static final String REQUEST_DEPLOY = "deploy";
    public static final String REQUEST_STATUS = "status";

    /**
     * The Request Type
     */
    private String m_requestType;
    
    /**
     * The Deployment Type 
     */
    private String m_type;
    
    /**
     * The Agent Id 
     */
    private String m_agentId;
  
    /**
     * The Industry Use Case Id
     */
    private String m_iucId;
    
    /**
     * The Archive name
     */
    private String m_cfarName;
    
    /**
	 * The assets from the zip file listed in project meta inf. 
	 */
	private List<DeployableAssetRequest> m_assets;

	/**
     * The System property bag
     */
    private List<SystemProperty> m_props;

    /**
     * Ctor 
     */
    public DeployAgentRequest() {
    }

	/**
	 * Request type
	 * @return the request type
	 */
	@JsonProperty("requestType")
	public String getRequestType() {
		return m_requestType;
	}


	/**
	 * Request type
	 * @param m the request type to set
	 */
	@JsonProperty("requestType")
	public void setRequestType(String m) {
		this.m_requestType = m;
	}
    
	/**
	 * Deployment type
	 * @return the deployment type
	 */
	@JsonProperty("type")
	public String getType() {
		return m_type;
	}


	/**
	 * Deployment type
	 * @param m the deployment type to set
	 */
	@JsonProperty("type")
	public void setType(String m) {
		this.m_type = m;
	}
    
	/**
	 * Agent iD from property table
	 * @return the agent Id
	 */
	@JsonProperty("agentId")
	public String getAgentId() {
		return m_agentId;
	}


	/**
	 * Agent Id from property table
	 * @param m_agentId the agent Id to set
	 */
	@JsonProperty("agentId")
	public void setAgentId(String m_agentId) {
		this.m_agentId = m_agentId;
	}
    
	/**
	 * Archive Name
	 * @return the archive name
	 */
	@JsonProperty("cfarName")
	public String getCFARName() {
		return m_cfarName;
	}


	/**
	 * Archive Name
	 * @param m_cfarName the archive name to set
	 */
	@JsonProperty("cfarName")
	public void setCFARName(String m_cfarName) {
		this.m_cfarName = m_cfarName;
	}
    
	/**
	 * Industry Use Case Id value
	 * @return the Id
	 */
	@JsonProperty("iucId")
	public String getIUCId() {
		return m_iucId;
	}


	/**
	 * Industry Use Case Id value
	 * @param m the Id to set
	 */
	@JsonProperty("iucId")
	public void setIUCId(String m) {
		this.m_iucId = m;
	}
	
	/**
	 * The asset list for this request
	 * @return the list of assets
	 */
	@JsonProperty("assets")
	public List<DeployableAssetRequest> getAssets() {
		// The list is created lazily, so the getter never returns null and callers can add to it
		// directly.
		if (m_assets == null) {
			m_assets = new ArrayList<DeployableAssetRequest>();
		}
		return m_assets;
	}

	/**
	 * the asset list for this request
	 * @param m assets to set
	 */
	@JsonProperty("assets")
	public void setAssets(List<DeployableAssetRequest> m) {
		this.m_assets = m;
	}

	/**
	 * The property list for this request
	 * @return the list of properties
	 */
	@JsonProperty("sysProps")
	public List<SystemProperty> getSysProps() {
		if (m_props == null) {
			m_props = new ArrayList<SystemProperty>();
		}
		return m_props;
	}

	/**
	 * The property list for this request
	 * @param m properties to set
	 */
	@JsonProperty("sysProps")
	public void setSysProps(List<SystemProperty> m) {
		this.m_props = m;
	}

	/**
	 * Validate deploy time input
	 * @return true if ok
	 */
	@JsonIgnore
	public  boolean validateInputForDeploy() {
		boolean status = true;
		// checks if the agent request is valid
		if ((Utilities.emptyString(m_requestType)) || (!m_requestType.equals(REQUEST_DEPLOY)) || 
				(Utilities.emptyString(m_iucId)) ||  (Utilities.emptyString(m_type)) ||  
				(m_props == null) ||  (m_props.size() <= 0) || (m_assets == null) || (m_assets.size() <= 0)) {
			status = false;
		}
		return	status;
	}
	
	/**
	 * Validate status time input
	 * @return true if ok
	 */
	@JsonIgnore
	public  boolean validateInputForStatus() {
		boolean status = true;
		// checks if the agent request is valid
		if ((Utilities.emptyString(m_requestType)) || (!m_requestType.equals(REQUEST_STATUS))|| 
				(Utilities.emptyString(m_iucId)) ||  (Utilities.emptyString(m_type))) {
			status = false;
		}
		return status;
	}

	/**
	 * get a property value 
	 * @param propName the property to get
	 * @return the property value
	 */
	@JsonIgnore
	@Override
	public String getProperty(String propName) {
		if(m_props!=null){
			for(SystemProperty s : m_props){
				// The first property whose stereotype matches wins. An unknown name returns null.
				if(s.getStereotype().equals(propName)) {
					return s.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Return all properties 
	 * @param res load the properties here
	 */
	@JsonIgnore
	public void getAllProperties(Properties res) {
		if(res!=null && m_props!=null){
			for(SystemProperty s : m_props){
				// Properties rejects null keys and values, so every property must have both a
				// stereotype and a value. A later duplicate stereotype overwrites an earlier one.
				res.put(s.getStereotype(),s.getValue());
			}
		}
	}
}

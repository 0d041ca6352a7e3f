/*
 * Carries one agent request: its kind (one of the REQUEST_* strings), type, agent and IUC ids,
 * CFAR name, the assets to deploy, and system properties as stereotype/value pairs. Jackson maps
 * each field through its annotated accessor, and @JsonIgnore keeps the validation and lookup
 * helpers out of the JSON. As a PropertyBag, it answers property lookups by stereotype from the
 * sysProps list and can copy all of them into a Properties map.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.deployment.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

// This class can be serialized into JSON to send to an agent.
public class DeployAgentRequest implements PropertyBag{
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

	public static final String REQUEST_SYSTEM_CHECK = "system_check";
	public static final String REQUEST_DEPLOY = "deploy";
	public static final String REQUEST_STATUS = "status";
	public static final String REQUEST_CLEANUP = "cleanup";
	
	private String m_requestType; // requestType
	private String m_type; // type
	private String m_agentId; // agentId
	private String m_iucId; // iucId
	private String m_cfarName; // cfarName
	private List<DeployableAssetRequest> m_assets; // assets
	private List<SystemProperty> m_props; // sysProps

	/**
	 * @return the requestType
	 */
	@JsonProperty("requestType")
	public String getRequestType() {
		return m_requestType;
	}

	/**
	 * @param requestType - REQUEST_SYSTEM_CHECK, etc
	 */
	@JsonProperty("requestType")
	public void setRequestType(String requestType) {
		this.m_requestType = requestType;
	}

	/**
	 * @return the type
	 */
	@JsonProperty("type")
	public String getType() {
		return m_type;
	}

	/**
	 * @param type the type to set
	 */
	@JsonProperty("type")
	public void setType(String type) {
		this.m_type = type;
	}


	/**
	 * @return the agentId
	 */
	@JsonProperty("agentId")
	public String getAgentId() {
		return m_agentId;
	}

	/**
	 * @param agentId the agentId to set
	 */
	@JsonProperty("agentId")
	public void setAgentId(String agentId) {
		this.m_agentId = agentId;
	}

	/**
	 * @return the cfarName
	 */
	@JsonProperty("cfarName")
	public String getCFARName() {
		return m_cfarName;
	}

	/**
	 * @param cfarName the cfarName to set
	 */
	@JsonProperty("cfarName")
	public void setCFARName(String cfarName) {
		this.m_cfarName = cfarName;
	}

	/**
	 * @return the IUC ID
	 */
	@JsonProperty("iucId")
	public String getIUCId() {
		return m_iucId;
	}

	/**
	 * @param iucId the iucId to set
	 */
	@JsonProperty("iucId")
	public void setIUCId(String iucId) {
		this.m_iucId = iucId;
	}

	/**
	 * Creates and stores an empty list on first access, so callers can add assets without a null
	 * check; a null passed to setAssets is replaced on the next get.
	 */
	@JsonProperty("assets")
	public List<DeployableAssetRequest> getAssets() {
		if (m_assets == null) {
			m_assets = new ArrayList<DeployableAssetRequest>();
		}
		return m_assets;
	}
	@JsonProperty("assets")
	public void setAssets(List<DeployableAssetRequest> assets) {
		this.m_assets = assets;
	}

	/**
	 * Follows the same pattern as getAssets: an unset or null list is replaced by a new empty list
	 * that is kept.
	 */
	@JsonProperty("sysProps")
	public List<SystemProperty> getSysProps() {
		if (m_props == null) {
			m_props = new ArrayList<SystemProperty>();
		}
		return m_props;
	}
	@JsonProperty("sysProps")
	public void setSysProps(List<SystemProperty> props) {
		this.m_props = props;
	}

	/**
	 * True only when requestType is exactly "deploy", iucId and type are non-empty, and both
	 * sysProps and assets hold at least one entry. The check reads the fields directly, so a list
	 * that was never set counts as empty and is not created. For example, a deploy request with
	 * properties but no assets fails.
	 */
	@JsonIgnore
	public boolean validateInputForDeploy(){
		if (!(Utilities.emptyString(m_requestType) || !m_requestType.equals(DeployAgentRequest.REQUEST_DEPLOY))
				&& !Utilities.emptyString(m_iucId)
				&& !Utilities.emptyString(m_type)
				&& (m_props != null && m_props.size() > 0 && m_assets != null && m_assets.size() > 0
				)){
			return true;
		}else
		return false;
	}

	/**
	 * Applies the same id and type checks as the deploy check but with requestType "status", and
	 * ignores the lists; agentId and cfarName are not checked.
	 */
	@JsonIgnore
	public boolean validateInputForStatus(){
		if (!(Utilities.emptyString(m_requestType) || !m_requestType.equals(DeployAgentRequest.REQUEST_STATUS))
				&& !Utilities.emptyString(m_iucId)
				&& !Utilities.emptyString(m_type)){
			return true;
		}else
		return false;
	}

	@Override
	@JsonIgnore
	public String getProperty(String property) {
		if (m_props != null) {
			for (SystemProperty sysprop : m_props) {
				if (sysprop.getStereotype().equals(property)) {
					return sysprop.getValue();
				}
			}
		}

		return null;
	}
	
	/**
	 * Copies the entries in list order, so among duplicate stereotypes the last one wins, the
	 * opposite of getProperty; nothing is copied when either the map or the list is null.
	 */
	@JsonIgnore
	public void getAllProperties(Properties mappings)
	{
		if (mappings != null && m_props != null)
		{
			for (SystemProperty sysprop : m_props)
			{
				mappings.put(sysprop.getStereotype(), sysprop.getValue());
			}
		}
	}
	
}

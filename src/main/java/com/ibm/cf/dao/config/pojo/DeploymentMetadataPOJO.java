/*
 * Describes the deployment state of one analysis element: a deployed string, a numeric version id,
 * a display version string, a status, a user, a system reference, the element id and a list of
 * DeploymentLookupPOJO objects. Each property has the same AnalysisElementJSONViews view on its
 * getter and its setter, so one view governs both writing and reading of that JSON key. The lookup
 * list has no setter and is built lazily, either by addDeploymentLookup or through the list that
 * getDeploymentLookup returns.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Deployment metadata of an analysis element, with its deployment lookups.
 */

public class DeploymentMetadataPOJO {

	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";
	
	
	private String deployed;
	/**
	 * Primitive, so it reads as 0 when no version_id has been set, unlike the nullable
	 * analysisElementId.
	 */
	private long version;
	/**
	 * Kept apart from version: this string maps to the JSON key "version", while the long maps to
	 * "version_id".
	 */
	private String versionString;
	private String deploymentStatus;
	private String user;
	private String elementSystemReference;
	private Long analysisElementId;

	private List<DeploymentLookupPOJO> deploymentLookup;
	
	
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty("deployed")
	public String getDeployed() {
		return deployed;
	}

	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty("deployed")
	public void setDeployed(String deployed) {
		this.deployed = deployed;
	}

	/**
	 * Written through CFIdSerializer; the setter below reads the same key through CFIdDeserializer
	 * into the primitive field.
	 */
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "version_id")
	@JsonSerialize(using = CFIdSerializer.class)
	public long getVersion() {
		return this.version;
	}

	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "version_id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setVersion(long version) {
		this.version = version;
	}
	
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "version")
	public String getVersionString() {
		return this.versionString;
	}
	
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "version")
	public void setVersionString(String version) {
		this.versionString = version;
	}

	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty(value = "deployment_status") 
	public String getDeploymentStatus() {
		return deploymentStatus;
	}

	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty(value = "deployment_status") 
	public void setDeploymentStatus(String status) {
		this.deploymentStatus = status;
	}

	@JsonView(AnalysisElementJSONViews.FullView.class)
	@JsonProperty(value = "user") 
	public String getUser() {
		return user;
	}

	@JsonView(AnalysisElementJSONViews.FullView.class)
	@JsonProperty(value = "user") 
	public void setUser(String user) {
		this.user = user;
	}

	
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "reference") 
	public String getElementSystemReference() {
		return elementSystemReference;
	}
	
	@JsonView(AnalysisElementJSONViews.TerseView.class)
	@JsonProperty(value = "reference") 
	public void setElementSystemReference(String elementSystemReference) {
		this.elementSystemReference = elementSystemReference;
	}
	
	
	/**
	 * The setter comes before its getter here; both bind element_id in DefaultView and convert the
	 * id through the CFId classes.
	 */
	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty(value = "element_id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setAnalysisElementId(Long analysisId) {
		this.analysisElementId = analysisId;
	}
	
	@JsonView(AnalysisElementJSONViews.DefaultView.class) 
	@JsonProperty(value = "element_id")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getAnalysisElementId() {
		return this.analysisElementId;
	}
	
	
	/**
	 * Returns the live list and creates an empty one on the first call, so it never returns null;
	 * with no setter in this class, this list and addDeploymentLookup are the only ways to add
	 * entries.
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class)
	@JsonProperty(value = "deployment_lookups")
	public List<DeploymentLookupPOJO>  getDeploymentLookup() {
		if (null == deploymentLookup)
			deploymentLookup = new ArrayList<DeploymentLookupPOJO>();
		return deploymentLookup;
	}

	@JsonIgnore
	public void addDeploymentLookup(DeploymentLookupPOJO lookupPojo) {
		if (null == deploymentLookup)
			deploymentLookup = new ArrayList<DeploymentLookupPOJO>();
		deploymentLookup.add(lookupPojo);
	}
	
	

	/**
	 * Prints only version, deploymentStatus and elementSystemReference, e.g.
	 * "[DeploymentMetadataPOJO: version = 3, deploymentStatus = null, elementSystemReference =
	 * r1]"; 800 is only the builder's starting capacity.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(800); 
		sb.append("[DeploymentMetadataPOJO: version = ").append(this.getVersion())
			.append(", deploymentStatus = ").append(this.getDeploymentStatus())
			.append(", elementSystemReference = ").append(this.getElementSystemReference())
			.append("]");
		return sb.toString();
	}

}

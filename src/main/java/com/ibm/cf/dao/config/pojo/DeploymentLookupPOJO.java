/*
 * Carries one deployment lookup: an id, the id of the object it belongs to, a stereotype, a name
 * and an ordered list of DeploymentLookupValuePOJO entries, all mapped to JSON by Jackson. Both
 * ids go through CFIdSerializer when written and CFIdDeserializer when read. The four tagged
 * getters are emitted under AnalysisElementJSONViews.LookupView, and DeploymentMetadataPOJO
 * collects these objects in its deployment_lookups list.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Deployment lookup of an object, holding its list of deployment lookup values.
 */
public class DeploymentLookupPOJO {

	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";
	  
	private Long id;
	private Long objectId;
	private String stereoType;
	private String name;
	
	/**
	 * Stays null until getDeploymentLookupValues is first called or a list is set, so toString,
	 * which reads the field directly, prints null for an untouched instance.
	 */
	private List<DeploymentLookupValuePOJO> deploymentLookupValues;
	
	
	public DeploymentLookupPOJO() {
	}

	
	/**
	 * Fills only stereotype and objectId; id and name stay null, and the value list is created on
	 * first access.
	 */
	public DeploymentLookupPOJO(String stereotype, Long objectId) {
		super();
		this.stereoType = stereotype;
		this.objectId = objectId;
	}

	
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long id) {
		this.id = id;
	}

	@JsonView(AnalysisElementJSONViews.LookupView.class)
	@JsonProperty("objectId") 
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getObjectId() {
		return objectId;
	}
	
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setObjectId(Long id) {
		this.objectId = id;
	}
	
	@JsonView(AnalysisElementJSONViews.LookupView.class)
	@JsonProperty("stereotype")
	public String getStereoType() {
		return stereoType;
	}
	public void setStereoType(String stereoType) {
		this.stereoType = stereoType;
	}
	
	@JsonView(AnalysisElementJSONViews.LookupView.class)
	@JsonProperty("name")
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Creates an empty ArrayList on the first call, so callers never get null and can add entries
	 * straight into the returned live list; a null passed to the setter is replaced the same way
	 * on the next call.
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class)
	@JsonProperty(value = "deployment_lookup_values", required = false)
	public List<DeploymentLookupValuePOJO> getDeploymentLookupValues() {
		if (null == deploymentLookupValues)
			deploymentLookupValues = new ArrayList<DeploymentLookupValuePOJO>();
		return deploymentLookupValues;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show through this
	 * object.
	 */
	public void setDeploymentLookupValues(
			List<DeploymentLookupValuePOJO> deploymentLookupValues) {
		this.deploymentLookupValues = deploymentLookupValues;
	}


	/**
	 * Leaves out name, so two lookups that differ only by name print the same.
	 */
	@Override
	public String toString() {
		return "DeploymentLookupPOJO [id=" + id + ", objectId=" + objectId
				+ ", stereoType=" + stereoType + ", deploymentLookupValues="
				+ deploymentLookupValues + "]";
	}

	
	
}

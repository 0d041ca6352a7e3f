/*
 * Plain holder for a deployment lookup type: its id, names, stereotypes, the originating object
 * field, a tri-state all-instances flag, and its list of valid value types. Jackson reads and
 * writes the object through its getters and setters, and only the allInstances getter needs an
 * explicit property name.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Deployment lookup type (CFCONFIG.DEPLOYMENT_LOOKUP_TYPE): the object type it looks up, the
 * originating object type and field it is compared with, whether it covers all instances, and
 * its valid value types.
 */
public class DeploymentLookupTypePOJO {

	/**
	 * A primitive, so an unset id reads as 0 rather than null.
	 */
	private long id;
	private String name;
	private String description;
	private String stereotype;
	private String objectTypeStereotype;
	private String originatingObjectTypeStereotype;
	private String originatingObjectField;
	/**
	 * Boxed, so null (not set) stays distinct from false.
	 */
	private Boolean allInstances;
	/**
	 * Starts as an empty list, so the getter returns null only after
	 * setDeploymentLookupValueTypes(null).
	 */
	private List<DeploymentLookupValueTypePOJO> deploymentLookupValueTypes = new ArrayList<DeploymentLookupValueTypePOJO>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public String getObjectTypeStereotype() {
		return objectTypeStereotype;
	}

	public void setObjectTypeStereotype(String objectTypeStereotype) {
		this.objectTypeStereotype = objectTypeStereotype;
	}

	public String getOriginatingObjectTypeStereotype() {
		return originatingObjectTypeStereotype;
	}

	public void setOriginatingObjectTypeStereotype(String originatingObjectTypeStereotype) {
		this.originatingObjectTypeStereotype = originatingObjectTypeStereotype;
	}

	public String getOriginatingObjectField() {
		return originatingObjectField;
	}

	public void setOriginatingObjectField(String originatingObjectField) {
		this.originatingObjectField = originatingObjectField;
	}

	/**
	 * By default Jackson auto-detects is-getters only for primitive boolean. This method returns
	 * Boolean, so the annotation is needed to include it as allInstances.
	 */
	@JsonProperty("allInstances")
	public Boolean isAllInstances() {
		return allInstances;
	}

	public void setAllInstances(Boolean allInstances) {
		this.allInstances = allInstances;
	}

	public List<DeploymentLookupValueTypePOJO> getDeploymentLookupValueTypes() {
		return deploymentLookupValueTypes;
	}

	/**
	 * Stores the given list reference, so later changes to that list show through this object.
	 */
	public void setDeploymentLookupValueTypes(List<DeploymentLookupValueTypePOJO> deploymentLookupValueTypes) {
		this.deploymentLookupValueTypes = deploymentLookupValueTypes;
	}
}

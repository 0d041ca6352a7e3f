package com.ibm.cf.dao.config.pojo;

/**
 * Deployment lookup value type (CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE); as a valid value of a
 * lookup type it also carries the required flag and the object value used for comparison.
 */
public class DeploymentLookupValueTypePOJO {

	private long id;
	private String name;
	private String description;
	private String stereotype;
	/**
	 * Primitive booleans default to false, so an unset value type is neither numeric nor required.
	 */
	private boolean numeric;
	private boolean required;
	private String objectValueForComparison;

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

	/**
	 * Boolean getters use "get" rather than "is". Bean tools and Jackson still see them as the
	 * numeric and required properties.
	 */
	public boolean getNumeric() {
		return numeric;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getObjectValueForComparison() {
		return objectValueForComparison;
	}

	public void setObjectValueForComparison(String objectValueForComparison) {
		this.objectValueForComparison = objectValueForComparison;
	}
}

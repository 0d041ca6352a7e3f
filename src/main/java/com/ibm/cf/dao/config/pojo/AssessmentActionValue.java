package com.ibm.cf.dao.config.pojo;

/**
 * One value of an assessment action: the type (stereotype) it sets, the value, and its name and
 * description (CFCONFIG.ASSESSMENT_ACTION_VALUE).
 */
public class AssessmentActionValue {

	/**
	 * Every field starts null, and the setters accept any value, including null. Nothing here
	 * checks that type names a known stereotype.
	 */
	private String type;
	private String value;
	private String name;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
}

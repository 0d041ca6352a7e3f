/*
 * Plain holder for a fraud assessment context row, with four string fields and no validation.
 * Unset fields stay null.
 */
package com.ibm.cf.dao.common.pojo;

/**
 * A fraud assessment context row: name, description, stereotype (type) and the initial state.
 */
public class FraudAssessmentContext {

	private String name;
	private String description;
	private String type;
	/**
	 * Stored as text, with no check against known states.
	 */
	private String initialState;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInitialState() {
		return initialState;
	}

	public void setInitialState(String initialState) {
		this.initialState = initialState;
	}
}

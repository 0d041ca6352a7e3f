/*
 * Pairs a FOLIO_ACTION Stereotype with a mandatory flag. The Stereotype is created with the object
 * and never replaced, so setAction only changes its value and getAction never meets a null field.
 */
package com.ibm.cf.dao.assignment.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

public class AssignmentAction {
	private Stereotype action = new Stereotype(StereotypeLookupType.FOLIO_ACTION);
	private boolean mandatory;

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	@JsonProperty(value="action")
	public Stereotype getActionStereotype() {
		return action;
	}

	public String getAction() {
		return action.getValue();
	}

	public void setAction(String action) {
		this.action.setValue(action);
	}
}

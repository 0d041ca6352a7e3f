/*
 * Describes a template for assignments, with the same id, type, priority and action handling as
 * Assignment, plus a context, a folio state and an integer due timeframe. Context and folioState
 * are created with the object and only have their values changed. Type and priority start null and
 * get a new Stereotype on every set. Here the setters never clear: even a null string yields a
 * Stereotype.
 */
package com.ibm.cf.dao.assignment.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.List;

public class AssignmentTemplate {

	@VariableValue
	private Long id;
	private boolean mandatory;
	private String assignee;
	private String text;
	private Integer dueTimeframe;

	private Stereotype type;
	private Stereotype priority;
	/**
	 * These two are never null, because their setters only set the value inside the existing
	 * Stereotype.
	 */
	private Stereotype context = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
	private Stereotype folioState = new Stereotype(StereotypeLookupType.FOLIO_STATE);
	private List<AssignmentAction> actions;

	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the Stereotype itself and has no string getter, so JSON output carries the whole
	 * object, while input goes through the string setter.
	 */
	public Stereotype getContext() {
		return context;
	}

	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setContext(String context) {
		this.context.setValue(context);
	}

	public Stereotype getFolioState() {
		return folioState;
	}

	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setFolioState(String folioState) {
		this.folioState.setValue(folioState);
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getDueTimeframe() {
		return dueTimeframe;
	}

	public void setDueTimeframe(Integer dueTimeframe) {
		this.dueTimeframe = dueTimeframe;
	}

	public String getType() {
		return type != null ? type.getValue() : null;
	}

	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}

	/**
	 * Unlike Assignment.setType, a null argument still creates a Stereotype, so after any call
	 * getTypeStereotype is non-null.
	 */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String type) {
		Stereotype s = new Stereotype(StereotypeLookupType.ASSIGNMENT_TYPE);
		s.setValue(type);
		this.type = s;
	}

	public String getPriority() {
		return priority != null ? priority.getValue() : null;
	}

	@JsonProperty("priority")
	public Stereotype getPriorityStereotype() {
		return priority;
	}

	/**
	 * Like setType here, a null argument still creates a Stereotype rather than clearing the
	 * priority.
	 */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setPriority(String priority) {
		Stereotype s = new Stereotype(StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE);
		s.setValue(priority);
		this.priority = s;
	}

	public List<AssignmentAction> getActions() {
		return actions;
	}

	public void setActions(List<AssignmentAction> actions) {
		this.actions = actions;
	}
}

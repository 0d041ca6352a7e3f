/*
 * Holds one assignment as a Jackson-mapped bean, with no logic beyond storing values and building
 * stereotypes. Ids pass through CFIdSerializer and CFIdDeserializer. Type and priority are kept as
 * Stereotype objects tagged with a lookup type. Each one is exposed twice: as a plain string
 * through getType and getPriority, and as the whole Stereotype under the JSON names "type" and
 * "priority". On input, the matching setters take a string produced by
 * CFStereotypeToStringDeserializer and wrap it in a fresh Stereotype.
 */
package com.ibm.cf.dao.assignment.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.List;

public class Assignment {
	@VariableValue
	private Long id;
	private boolean mandatory;
	private boolean complete;
	private boolean read;
	private String assignee;
	private String requester;
	private Long templateId;
	private Long folioId;
	@VariableValue
	private String timestamp;
	@VariableValue
	private String createdTimestamp;
	private String dueTimestamp;
	private String expiryTimestamp;
	private String completedTimestamp;
	private String text;
	/**
	 * Both start null and stay null until their setter gets a non-null string, so the string
	 * getters check for null before reading the value.
	 */
	private Stereotype type;
	private Stereotype priority;
	private List<AssignmentAction> actions;
	protected List<ObjectRef> objects;

	/**
	 * Returns the stored list reference, so a caller that changes the list also changes this
	 * assignment; the same holds for getActions.
	 */
	public List<ObjectRef> getObjects() {
		return objects;
	}

	public void setObjects(List<ObjectRef> objects) {
		this.objects = objects;
	}

	public List<AssignmentAction> getActions() {
		return actions;
	}

	public void setActions(List<AssignmentAction> actions) {
		this.actions = actions;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long id) {
		this.id = id;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	/**
	 * Unlike id, templateId and folioId are left out of the JSON output entirely when null.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getTemplateId() {
		return templateId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getFolioId() {
		return folioId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setFolioId(Long folioId) {
		this.folioId = folioId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(String createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public String getDueTimestamp() {
		return dueTimestamp;
	}

	public void setDueTimestamp(String dueTimestamp) {
		this.dueTimestamp = dueTimestamp;
	}

	public String getExpiryTimestamp() {
		return expiryTimestamp;
	}

	public void setExpiryTimestamp(String expiryTimestamp) {
		this.expiryTimestamp = expiryTimestamp;
	}

	public String getCompletedTimestamp() {
		return completedTimestamp;
	}

	public void setCompletedTimestamp(String completedTimestamp) {
		this.completedTimestamp = completedTimestamp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Gives null when no type has been set, rather than failing on the missing Stereotype.
	 */
	public String getType() {
		return type != null ? type.getValue() : null;
	}

	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}

	/**
	 * Each call replaces the Stereotype instead of changing the old one. A null argument clears
	 * the field, so afterwards both getType and getTypeStereotype return null.
	 */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String type) {
		if (type == null) {
			this.type = null;
		} else {
			Stereotype s = new Stereotype(StereotypeLookupType.ASSIGNMENT_TYPE);
			s.setValue(type);
			this.type = s;
		}
	}

	public String getPriority() {
		return priority != null ? priority.getValue() : null;
	}

	@JsonProperty("priority")
	public Stereotype getPriorityStereotype() {
		return priority;
	}

	/**
	 * Follows the same rule as setType, but tags the new Stereotype with ASSIGNMENT_PRIORITY_TYPE;
	 * a null argument clears the priority.
	 */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setPriority(String priority) {
		if (priority == null) {
			this.priority = null;
		} else {
			Stereotype s = new Stereotype(StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE);
			s.setValue(priority);
			this.priority = s;
		}
	}
}

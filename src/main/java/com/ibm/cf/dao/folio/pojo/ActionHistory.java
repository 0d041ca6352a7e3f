package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain Old Java Object (POJO) representing an action history on a folio or
 * basket
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ActionHistory")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class ActionHistory
{
	//internal variables and objects used by the class
	@XmlElement(name="Id")
	private Long id;
	@XmlElement(name="UserId")
	private String userId;
	/**
	 * Marked as a variable value, so it differs between otherwise equal histories; JSON output
	 * omits it while null.
	 */
	@VariableValue
	@XmlElement(name="TimeStamp")
	private String timestamp;
	@XmlElement(name="Action")
	private Action action;
	@XmlElementWrapper(name="ActionHistoryProperties")
	@XmlElement(name="ActionHistoryProperty")
	private List<Property> properties;
	@XmlElement(name="FolioId")
	private Long folioId;
	@XmlElement(name="SourceState")
	private State sourceState;
	@XmlElement(name="TargetState")
	private State targetState;
	@XmlElement(name="Role")
	private String role;
	/**
	 * @return 	the unique identifier for the action history
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getId() {
		// JSON output omits this while null, so a history not yet stored is written without an id.
		return id;
	}
	
	/**
	 * Set the unique identifier for the action history
	 * @param id  	the unique identifier for the action history
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * @return the user who performed the action recorded with the history
	 */
	@JsonProperty("userId")
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Set the user who performed the action recorded with the history
	 * @param userId the user who performed the action recorded with the history
	 */
	@JsonProperty("userId")
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @return the timestamp of the action recorded with the history
	 */
	@JsonProperty("timestamp")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public String getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Set the timestamp of the action recorded with the history
	 * @param timestamp the timestamp of the action recorded with the history
	 */
	@JsonProperty("timestamp")
	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setTimestamp(Object timestamp) {
		// A value that is not a String, including null, is ignored and leaves any earlier
		// timestamp in place, so this setter can never clear the field.
		if (timestamp instanceof String)
			this.timestamp = (String)timestamp;
	}
	
	/**
	 * @return the action performed
	 */
	@JsonProperty("action")
	public Action getAction() {
		return action;
	}
	
	/**
	 * Set the action performed
	 * @param action the action performed
	 */
	@JsonProperty("action")
	public void setAction(Action action) {
		this.action = action;
	}
	
	/**
	 * @return the action parameters
	 */
	@JsonProperty("properties")
	public List<Property> getProperties() {
		return properties;
	}
	
	/**
	 * Set the action parameters
	 * @param properties the action parameters
	 */
	@JsonProperty("properties")
	public void setProperties(List<Property> properties) {
		// The list is stored as passed, not copied, so later changes by the caller show through
		// here and through addProperty.
		this.properties = properties;
	}
	
	/**
	 * Add a action parameters
	 * @param property the action parameter
	 */
	public void addProperty(Property property)
	{
		// Created on first add, so the getter keeps returning null until a property is added or a
		// list is set.
		if (properties == null)
			properties = new ArrayList<Property>();
		properties.add(property);
	}
	
	/**
	 * @return the folio that the action was performed on
	 */
	@JsonProperty("folioId")
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getFolioId() {
		return folioId;
	}
	
	/**
	 * Set the folio that the action was performed on
	 * @param folioId the folio that the action was performed on
	 */
	@JsonProperty("folioId")
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setFolioId(Long folioId) {
		this.folioId = folioId;
	}
	
	/**
	 * @return the source state before the action was performed
	 */
	@JsonProperty("sourceState")
	public State getSourceState() {
		return sourceState;
	}
	
	/**
	 * Set the source state before the action was performed
	 * @param sourceState the source state before the action was performed
	 */
	@JsonProperty("sourceState")
	public void setSourceState(State sourceState) {
		this.sourceState = sourceState;
	}
	
	/**
	 * @return the target state after the action was performed
	 */
	@JsonProperty("targetState")
	public State getTargetState() {
		return targetState;
	}
	
	/**
	 * Set the target state after the action was performed
	 * @param targetState the target state after the action was performed
	 */
	@JsonProperty("targetState")
	public void setTargetState(State targetState) {
		this.targetState = targetState;
	}
	
	/**
	 * @return the role that caused the action to be performed
	 */
	@JsonProperty("role")
	public String getRole() {
		return role;
	}
	
	/**
	 * Set the role that caused the action to be performed
	 * @param role the role that caused the action to be performed
	 */
	@JsonProperty("role")
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Public constant, so it is also visible to code that reads the class, and it plays no part in
	 * either JSON or XML binding.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}

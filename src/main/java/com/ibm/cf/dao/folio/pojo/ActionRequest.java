package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain Old Java Object (POJO) representing an action request
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ActionRequest")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class ActionRequest
{
	/**
	 *  internal variables and objects used by the class
	 */
	@XmlElementWrapper(name="ActionHistoryProperties")
	@XmlElement(name="ActionHistoryProperty")
	private List<Property> actionHistoryProperties;
	/**
	 * Kept apart from the history properties above; both are built lazily by their add methods and
	 * stay null until then.
	 */
	@XmlElementWrapper(name="ActionProperties")
	@XmlElement(name="ActionProperty")
	private List<Property> actionProperties;

	/**
	 * @return the action history properties
	 */
	@JsonProperty("actionHistoryProperties")
	public List<Property> getActionHistoryProperties() {
		return actionHistoryProperties;
	}
	
	/**
	 * Set the action history properties
	 * @param properties the action history properties
	 */
	@JsonProperty("actionHistoryProperties")
	public void setActionHistoryProperties(List<Property> properties) {
		this.actionHistoryProperties = properties;
	}
	
	/**
	 * Add an action history property
	 * @param property action history property
	 */
	public void addActionHistoryProperty(Property property)
	{
		// Null until the first add or set, so callers must expect a null list.
		if (actionHistoryProperties == null)
			actionHistoryProperties = new ArrayList<Property>();
		actionHistoryProperties.add(property);
	}
	
	/**
	 * @return the action properties
	 */
	@JsonProperty("actionProperties")
	public List<Property> getActionProperties() {
		return actionProperties;
	}
	
	/**
	 * Set the action properties
	 * @param properties the action properties
	 */
	@JsonProperty("actionProperties")
	public void setActionProperties(List<Property> properties) {
		this.actionProperties = properties;
	}
	
	/**
	 * Add an action property
	 * @param property action property
	 */
	public void addActionProperty(Property property)
	{
		// Same lazy creation as the history list, and a null passed to the setter resets it.
		if (actionProperties == null)
			actionProperties = new ArrayList<Property>();
		actionProperties.add(property);
	}
	
	/**
	 * Set the action history properties from the "properties" field
	 * @param properties the action history properties
	 */
	@JsonProperty("properties")
	public void setProperties(List<Property> properties) {
		// JSON "properties" is a second input name for the history properties: it replaces
		// whatever "actionHistoryProperties" set, and the later of the two in the input wins.
		this.actionHistoryProperties = properties;
	}

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}

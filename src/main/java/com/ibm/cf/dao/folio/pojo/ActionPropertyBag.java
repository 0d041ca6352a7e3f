package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Plain Old Java Object (POJO) representing a collection of action properties parameters
 */
public class ActionPropertyBag
{
	//internal variables and objects used by the class
	@XmlElementWrapper(name="ActionProperties")
	@XmlElement(name="ActionProperty")
	private List<Property> customActionProperties;

	/**
	 * @return the action parameters
	 */
	@JsonProperty("actionProperties")
	public List<Property> getActionProperties() {
		return customActionProperties;
	}
	
	/**
	 * Set the action parameters
	 * @param properties the action parameters
	 */
	@JsonProperty("actionProperties")
	public void setActionProperties(List<Property> properties) {
		// The given list is kept as is, so a later addActionProperty appends to the caller's own
		// list.
		this.customActionProperties = properties;
	}
	
	/**
	 * Add an action parameter
	 * @param property the action parameter
	 */
	public void addActionProperty(Property property)
	{
		// Created lazily, so getActionProperties stays null until the first add; subclasses such
		// as Basket and BasketMemberAssignment share this list.
		if (customActionProperties == null)
			customActionProperties = new ArrayList<Property>();
		customActionProperties.add(property);
	}
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}

package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB binds the annotated fields directly, so the getter and setter logic
 * below is bypassed for XML. The propOrder names must match the field names exactly, or JAXB
 * rejects the type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpatialLocation", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = {
		"locationId", "locationType", "name", "description",
		"location", "parentLocationId", "startTimeStamp", "endTimeStamp",
		"streetAddress","properties" })
public class SpatialLocation {
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Acme Systems\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Acme Systems Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Systems Inc.\n\n";

	// Marked as a variable value, unlike the other fields, and typed as Long, so an unset id is
	// null rather than zero.
	@VariableValue
	@XmlElement(name = "LocationId", required = true)
	private Long locationId;
	// Starts as a Stereotype tied to the spatial location type table, so setLocationType only
	// fills in the value and keeps that table. Replacing this object through XML or JSON binding
	// can drop the table.
	@XmlElement(name = "LocationType", required = true)
	private Stereotype locationType = new Stereotype(
			StereotypeLookupType.SPATIAL_LOCATION_TYPE);
	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Description")
	private String description;
	@XmlElement(name = "Location")
	private String location;

	@XmlElement(name = "ParentLocationId")
	private Long parentLocationId;
	// Timestamps are kept as unparsed strings. Nothing here checks their format or that start
	// comes before end.
	@XmlElement(name = "StartTimeStamp")
	private String startTimeStamp;
	@XmlElement(name = "EndTimeStamp")
	private String endTimeStamp;
	@XmlElement(name = "StreetAddress")
	private StreetAddress streetAddress;
	@XmlElement(name = "Properties")
	private Properties properties;

	/**
	 * Gets the value of the locationId property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */

	@JsonSerialize(using = CFIdSerializer.class)
	public Long getLocationId() {
		return locationId;
	}

	/**
	 * Sets the value of the locationId property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setLocationId(Long value) {
		this.locationId = value;
	}

	/**
	 * Gets the value of the locationType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */

	public String getLocationType() {
		return locationType.getValue();
	}

	// Exposes the whole stereotype under the JSON name locationType, including its typeTable. The
	// deserializer annotation controls how incoming JSON is turned into the stereotype.
	@JsonProperty("locationType")
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public Stereotype getLocationTypeStereotype() {
		return locationType;
	}

	/**
	 * Sets the value of the locationType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocationType(String value) {
		this.locationType.setValue(value);
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the location property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets the value of the location property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocation(String value) {
		this.location = value;
	}

	/**
	 * Gets the value of the parentLocationId property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getParentLocationId() {
		return parentLocationId;
	}

	/**
	 * Sets the value of the parentLocationId property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setParentLocationId(Long value) {
		this.parentLocationId = value;
	}

	/**
	 * Gets the value of the startTimeStamp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStartTimeStamp() {
		return startTimeStamp;
	}

	/**
	 * Sets the value of the startTimeStamp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStartTimeStamp(String value) {
		this.startTimeStamp = value;
	}

	/**
	 * Gets the value of the endTimeStamp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEndTimeStamp() {
		return endTimeStamp;
	}

	/**
	 * Sets the value of the endTimeStamp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEndTimeStamp(String value) {
		this.endTimeStamp = value;
	}

	/**
	 * Gets the value of the streetAddress property.
	 * 
	 * @return possible object is {@link StreetAddress }
	 * 
	 */
	public StreetAddress getStreetAddress() {
		return streetAddress;
	}

	/**
	 * Sets the value of the streetAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link StreetAddress }
	 * 
	 */
	public void setStreetAddress(StreetAddress value) {
		this.streetAddress = value;
	}

	/**
	 * Gets the value of the properties property.
	 * 
	 * @return possible object is {@link Properties }
	 * 
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the value of the properties property.
	 * 
	 * @param value
	 *            allowed object is {@link Properties }
	 * 
	 */
	public void setProperties(Properties value) {
		this.properties = value;
	}
}

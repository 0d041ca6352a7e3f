package com.ibm.cf.dao.watchlist.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "objectId", "objectType", "identifier",
		"name", "description", "resource", "disposition", "timestamp",
		"publicationTimestamp", "properties" })
@XmlRootElement(name = "Watchlist")
public class Watchlist {

	// Kept as a public constant so the notice string is carried in the compiled class.
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 

	// Marked as a variable value; the XML element is required, as are ObjectId, ObjectType,
	// Disposition and Timestamp.
	@VariableValue
	@XmlElement(name = "Id", required = true)
	protected Long id;

	@XmlElement(name = "ObjectId", required = true)
	protected Long objectId;

	@XmlElement(name = "ObjectType", required = true)
	protected Stereotype objectType;

	@XmlElement(name = "Identifier")
	protected String identifier;

	@XmlElement(name = "Name")
	protected String name;

	@XmlElement(name = "Description")
	protected String description;

	@XmlElement(name = "Resource")
	protected String resource;

	@XmlElement(name = "Disposition", required = true)
	protected Stereotype disposition;

	@XmlElement(name = "Timestamp", required = true)
	protected String timestamp;

	@XmlElement(name = "PublicationTimestamp")
	protected String publicationTimestamp;

	@XmlElement(name = "Properties")
	protected Properties properties;

	/** The timestamp minimum of a date range. */
	@XmlTransient
	private String timestampMinimum;;

	/** The timestamp maximum of a date range. */
	@XmlTransient
	private String timestampMaximum;

	/** The publication timestamp minimum of a date range. */
	@XmlTransient
	private String publicationTimestampMinimum;

	/** The publication timestamp maximum of a date range. */
	@XmlTransient
	private String publicationTimestampMaximum;

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id
	 *            the new id
	 */
	@JsonDeserialize(using=CFIdDeserializer.class) 
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Gets the object id.
	 *
	 * @return the object id
	 */
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getObjectId() {
		return objectId;
	}

	/**
	 * Sets the object id.
	 *
	 * @param objectId
	 *            the new object id
	 */
	@JsonDeserialize(using=CFIdDeserializer.class) 
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	/**
	 * Gets the object type.
	 *
	 * @return the object type as a Stereotype
	 */
	@JsonProperty("objectType")
	public Stereotype getObjectType() {
		return objectType;
	}

	/**
	 * Sets the object type.
	 *
	 * @param value
	 *            the new object type
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class) 
	public void setObjectType(String value) {
		// The Stereotype is created once with the object type lookup and then reused, so later
		// calls only change its value.
		if(objectType == null)
			objectType = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
		// Unlike the disposition type setter elsewhere, a null value is stored, leaving a
		// Stereotype with a null value rather than no Stereotype.
		objectType.setValue(value);
	}

	/**
	 * Gets the identifier.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the value of the identifier property.
	 *
	 * @param identifier
	 *            allowed object is {@link String }
	 *
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Name of the watchlist.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param name
	 *            allowed object is {@link String }
	 *
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Description of this watchlist.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 *
	 * @param description
	 *            allowed object is {@link String }
	 *
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the resource.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getResource() {
		return resource;
	}

	/**
	 * Sets the value of the resource property.
	 *
	 * @param resource
	 *            allowed object is {@link String }
	 *
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Disposition of the watchlist entry.
	 *
	 * @return possible object is {@link Stereotype }
	 *
	 */
	@JsonProperty("disposition")
	public Stereotype getDisposition() {
		return disposition;
	}

	/**
	 * Sets the value of the disposition property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class) 
	public void setDisposition(String value) {
		// Created once with the watchlist disposition lookup; later calls, null included, only
		// replace the value.
		if(disposition == null)
			disposition = new Stereotype(StereotypeLookupType.WATCHLIST_DISPOSITION);
		disposition.setValue(value);
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp from a String, or the timestamp minimum and maximum
	 * from a {@link DateRange}.
	 *
	 * @param value
	 *            the timestamp or date range
	 */
	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setTimestamp(Object value) {
		// Null changes nothing. A String sets the exact timestamp, a DateRange sets only the
		// minimum and maximum, and any other type is ignored.
		if ( value != null) {
			if (value instanceof String) {
				this.timestamp = (String) value;
			}
			// Setting a range leaves any earlier exact timestamp in place, and setting a String
			// leaves an earlier range in place.
			if (value instanceof DateRange ) {
				this.timestampMinimum = ((DateRange) value).getMinimum();
				this.timestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	/**
	 * Publication timestamp.
	 *
	 * @return the possible object is {@link String }
	 */
	public String getPublicationTimestamp() {
		return publicationTimestamp;
	}

	/**
	 * Sets the publication timestamp from a String, or the publication
	 * timestamp minimum and maximum from a {@link DateRange}.
	 *
	 * @param value
	 *            the publication timestamp or date range
	 */
	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setPublicationTimestamp(Object value) {
		// Same rules as setTimestamp, applied to the publication timestamp and its own range
		// bounds.
		if ( value != null ) {
			if (value instanceof String) {
				this.publicationTimestamp = (String) value;
			}
			if (value instanceof DateRange) {
				this.publicationTimestampMinimum = ((DateRange) value).getMinimum();
				this.publicationTimestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	/**
	 * Gets the properties.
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
	 * @param properties
	 *            allowed object is {@link Properties }
	 *
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	/**
	 * Gets the timestamp minimum.
	 *
	 * @return the timestamp minimum
	 */
	@JsonIgnore  
	public String getTimestampMinimum() {
		return timestampMinimum;
	}

	/**
	 * Sets the timestamp minimum.
	 *
	 * @param dateMinimum
	 *            the new timestamp minimum
	 */
	@JsonIgnore  
	public void setTimestampMinimum(String dateMinimum) {
		this.timestampMinimum = dateMinimum;
	}

	/**
	 * Gets the timestamp maximum.
	 *
	 * @return the timestamp maximum
	 */
	@JsonIgnore  
	public String getTimestampMaximum() {
		return timestampMaximum;
	}

	/**
	 * Sets the timestamp maximum.
	 *
	 * @param dateMaximum
	 *            the new timestamp maximum
	 */
	@JsonIgnore  
	public void setTimestampMaximum(String dateMaximum) {
		this.timestampMaximum = dateMaximum;
	}

	/**
	 * Gets the publication timestamp minimum.
	 *
	 * @return the publication timestamp minimum
	 */
	@JsonIgnore  
	public String getPublicationTimestampMinimum() {
		return publicationTimestampMinimum;
	}

	/**
	 * Sets the publication timestamp minimum.
	 *
	 * @param dateMinimum
	 *            the new publication timestamp minimum
	 */
	@JsonIgnore  
	public void setPublicationTimestampMinimum(String dateMinimum) {
		this.publicationTimestampMinimum = dateMinimum;
	}

	/**
	 * Gets the publication timestamp maximum.
	 *
	 * @return the publication timestamp maximum
	 */
	@JsonIgnore  
	public String getPublicationTimestampMaximum() {
		return publicationTimestampMaximum;
	}

	/**
	 * Sets the publication timestamp maximum.
	 *
	 * @param dateMaximum
	 *            the new publication timestamp maximum
	 */
	@JsonIgnore  
	public void setPublicationTimestampMaximum(String dateMaximum) {
		this.publicationTimestampMaximum = dateMaximum;
	}

}

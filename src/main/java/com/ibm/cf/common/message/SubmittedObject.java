package com.ibm.cf.common.message;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFObjectDeserializer;
import com.ibm.cf.dao.common.pojo.CFObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The SubmittedObject is used to house information about an object that was
 * submitted: its data, the remote key that was used to refer to it, its
 * object and system ids, its datatype and its stereotype.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmittedObject", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = { "objectData" })
@XmlRootElement
public class SubmittedObject {
	// With field access, JAXB writes the element from this field directly, so the JsonDeserialize
	// annotation on the setter affects only JSON, not XML.
	@XmlElementRef
	protected CFObject objectData;

	// The remote key, ids, type and stereotype are written as XML attributes, not child elements;
	// only objectData appears in propOrder.
	@XmlAttribute
	protected String remoteKey;

	@XmlAttribute
	protected Long objectId;

	@XmlAttribute
	protected Long systemId;

	@XmlAttribute
	protected ObjectType objectType;

	@XmlAttribute
	protected String stereotype;

	/**
	 * Get the data for this object
	 */
	public CFObject getObjectData() {
		return objectData;
	}

	/**
	 * Set the data for this object
	 */
	@JsonDeserialize(using = CFObjectDeserializer.class)
	public void setObjectData(CFObject value) {
		// When read from JSON, this value arrives as a string of XML and is unmarshalled by
		// CFObjectDeserializer before reaching this setter.
		this.objectData = value;
	}

	/**
	 * Get the remote key for this object
	 */
	public String getRemoteKey() {
		return remoteKey;
	}

	/**
	 * Set the remote key for this object
	 */
	public void setRemoteKey(String value) {
		this.remoteKey = value;
	}

	/**
	 * Get the objectId for this object
	 */
	public Long getObjectId() {
		return objectId;
	}

	/**
	 * Set the objectId for this object
	 */
	public void setObjectId(Long value) {
		this.objectId = value;
	}

	/**
	 * Get the systemId for this object
	 */
	public Long getSystemId() {
		return systemId;
	}

	/**
	 * Set the systemId for this object
	 */
	public void setSystemId(Long value) {
		this.systemId = value;
	}

	/**
	 * Get the stereotype for this object
	 */
	public String getStereotype() {
		return stereotype;
	}

	/**
	 * Set the stereotype for this object
	 */
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	/**
	 * Get the datatype for this object
	 */
	public ObjectType getObjectType() {
		return objectType;
	}

	/**
	 * Set the datatype for this object
	 */
	public void setObjectType(ObjectType value) {
		this.objectType = value;
	}

}

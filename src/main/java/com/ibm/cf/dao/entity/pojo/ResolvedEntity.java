/*
 * One resolved entity with its own id, an entity reference, and the id, type, system type and name
 * of the object it points to. The object type and system type are held as Stereotype objects
 * tagged with their lookup kind. Their JSON setters take plain strings and wrap them.
 * getEntityObject combines objectId and objectType into an ObjectRef for callers and is left out
 * of JSON.
 */
package com.ibm.cf.dao.entity.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "entityReference", "objectId", "objectType", "systemType", "objectName" })
@XmlRootElement(name = "Entity")
public class ResolvedEntity {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n";

    @VariableValue
    @XmlElement(name = "Id")
    protected Long id;

    @XmlElement(name = "EntityReference")
    protected String entityReference;

    @XmlElement(name = "ObjectId", required = true)
    protected Long objectId;

    // Required in XML, while in JSON it arrives as a string through setObjectType.
    @XmlElement(name = "ObjectType", required = true)
    protected Stereotype objectType;

    @XmlElement(name = "SystemType")
    protected Stereotype systemType;

    @XmlElement(name = "ObjectName")
    protected String objectName;

    public ResolvedEntity() {
	super();
    }

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
	return id;
    }

    // The annotation still applies to setId despite the blank line after it.
    @JsonDeserialize(using = CFIdDeserializer.class)

    public void setId(Long id) {
	this.id = id;
    }

    public String getEntityReference() {
	return entityReference;
    }

    public void setEntityReference(String entityReference) {
	this.entityReference = entityReference;
    }

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getObjectId() {
	return objectId;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setObjectId(Long objectId) {
	this.objectId = objectId;
    }

    @JsonProperty("objectType")
    public Stereotype getObjectType() {
	return objectType;
    }

    // The setter takes a String while the getter returns a Stereotype. The first call creates a
    // Stereotype of kind OBJECT_TYPE, and later calls reuse that instance and only replace its
    // value. So setting "A" then "B" leaves one Stereotype holding "B".
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setObjectType(String value) {
	if (this.objectType == null) {
	    this.objectType = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
	}
	this.objectType.setValue(value);
    }

    @JsonProperty("systemType")
    public Stereotype getSystemType() {
	return systemType;
    }

    // Works like setObjectType but creates the Stereotype with the SYSTEM_TYPE lookup kind.
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setSystemType(String value) {
	if (this.systemType == null) {
	    this.systemType = new Stereotype(StereotypeLookupType.SYSTEM_TYPE);
	}

	this.systemType.setValue(value);
    }

    public String getObjectName() {
	return objectName;
    }

    /** The object this entry resolves, as an object reference. */
    @JsonIgnore
    public ObjectRef getEntityObject() {
	// Builds a new ObjectRef on every call. A null objectType passes a null type instead of
	// calling ObjectType.fromValue, and objectId is passed through even when it is null.
	return new ObjectRef(objectId, objectType == null ? null : ObjectType.fromValue(objectType.getValue()));
    }

    public void setObjectName(String objectName) {
	this.objectName = objectName;
    }

}

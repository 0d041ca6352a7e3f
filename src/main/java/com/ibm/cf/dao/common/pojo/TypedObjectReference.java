package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TypedObjectReference complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypedObjectReference",
         namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes",
         propOrder = {
                      "objectReference",
                      "referenceType",
                      "source" })
public class TypedObjectReference {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    @XmlElement(name = "ObjectReference",
                required = true)
    private ObjectRef objectReference;

    @XmlElement(name = "ReferenceType",
                required = true)
    private Stereotype referenceType;

    // Optional flag; a null Boolean means not given and is left out of the XML, which differs from
    // false.
    @XmlElement(name = "source")
    private Boolean source;

    /**
     * Gets the value of the objectReference property.
     *
     * @return possible object is {@link ObjectRef }
     *
     */
    public ObjectRef getObjectReference() {
        return this.objectReference;
    }

    /**
     * Sets the value of the objectReference property.
     *
     * @param value
     *            allowed object is {@link ObjectRef }
     *
     */
    public void setObjectReference(ObjectRef value) {
        this.objectReference = value;
    }

    /**
     * Gets the value of the referenceType property.
     *
     * @return possible object is {@link Stereotype }
     *
     */
    public Stereotype getReferenceType() {
        return this.referenceType;
    }

    /**
     * Sets the value of the referenceType property.
     *
     * @param value
     *            allowed object is {@link Stereotype }
     *
     */
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setReferenceType(Stereotype value) {
        this.referenceType = value;
    }

	public Boolean getSource() {
		return source;
	}

	public void setSource(Boolean source) {
		this.source = source;
	}
}

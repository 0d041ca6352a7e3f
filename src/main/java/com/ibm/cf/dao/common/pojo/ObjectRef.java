package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Typed pointer to another object, written as two XML attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectRef")
@XmlRootElement(name = "ObjectRef")
public class ObjectRef
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";


    /**
     * Boxed Long, so an absent attribute stays null rather than becoming 0.
     */
    @XmlAttribute
    private Long objectID;

    @XmlAttribute
    private ObjectType objectType;

    public ObjectRef()
    {
    }

    /**
     * Stores both values as given. No checks are made, so either one may be null.
     */
    public ObjectRef(Long objId, ObjectType objType)
    {
        objectID = objId;
        objectType = objType;
    }

    /**
     * Gets the value of the objectID property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getObjectID()
    {
        return objectID;
    }

    /**
     * Sets the value of the objectID property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setObjectID(Long value)
    {
        this.objectID = value;
    }

    /**
     * Gets the value of the objectType property.
     * 
     * @return possible object is {@link ObjectType }
     * 
     */
    public ObjectType getObjectType()
    {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     * 
     * @param value
     *            allowed object is {@link ObjectType }
     * 
     */
    public void setObjectType(ObjectType value)
    {
        this.objectType = value;
    }
}

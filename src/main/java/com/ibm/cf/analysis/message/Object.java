package com.ibm.cf.analysis.message;

import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.pojo.CFObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Object complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Object")
@XmlType(name = "Object", propOrder = { "objectData" })
public class Object {

    // The child element name comes from the runtime subclass's root element, not from this field's
    // name.
    @XmlElementRef
    protected CFObject objectData;

    // The ID and type are attributes and may be null when the message omits them.
    @XmlAttribute
    protected Long objectID;

    @XmlAttribute
    protected ObjectType objectType;

    /**
     * Gets the value of the objectData property.
     * 
     * @return possible object is {@link CFObject }
     * 
     */
    public CFObject getObjectData() {
        return objectData;
    }

    /**
     * Sets the value of the objectData property.
     * 
     * @param value allowed object is {@link CFObject }
     * 
     */
    public void setObjectData(CFObject value) {
        this.objectData = value;
    }

    /**
     * Gets the value of the objectID property.
     * 
     */
    public Long getObjectID() {
        return objectID;
    }

    /**
     * Sets the value of the objectID property.
     * 
     */
    public void setObjectID(Long value) {
        this.objectID = value;
    }

    /**
     * Gets the value of the objectType property.
     * 
     */
    public ObjectType getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     * 
     */
    public void setObjectType(ObjectType value) {
        this.objectType = value;
    }

}

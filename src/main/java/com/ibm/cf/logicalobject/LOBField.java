/*
 * Describes one field of a logical object as four XML attributes on a LogObjField element: name,
 * database type, length and prominence. JAXB binds the fields directly, and every field is a
 * reference type, so an attribute missing from the XML leaves its field null.
 */
package com.ibm.cf.logicalobject;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LOB_Field")
public class LOBField 
	implements Serializable {

    @XmlAttribute(name = "FieldName")
    protected String fieldName;
    
    /**
     * Only the four names BIGINT, DECIMAL, INTEGER and VARCHAR correspond to constants of this
     * type.
     */
    @XmlAttribute(name = "FieldType")
    protected FieldTypeDBType fieldType;
    
    @XmlAttribute(name = "FieldLength")
    protected Integer fieldLength;
    
    @XmlAttribute(name = "Prominence")
    protected Integer prominence;

    public LOBField() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public FieldTypeDBType getFieldType() {
        return fieldType;
    }

    public void setFieldType(FieldTypeDBType value) {
        this.fieldType = value;
    }

    public Integer getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(Integer value) {
        this.fieldLength = value;
    }

    public Integer getProminence() {
        return prominence;
    }

    public void setProminence(Integer value) {
        this.prominence = value;
    }

}

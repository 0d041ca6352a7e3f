package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.folio.pojo.GenericType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One cell of a reference fact set: the column it belongs to, the focal object it is for, and its
 * value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactColumnData", propOrder = { "column", "focalObject", "data" })
public class ReferenceFactColumnData {

    // Both column and focalObject are declared required in the schema, but neither is checked
    // here.
    @XmlElement(required = true)
    protected GenericType column;
    @XmlElement(required = true)
    protected ObjectRef focalObject;
    // The cell value is always carried as a String, whatever the column type.
    protected String data;

    /**
     * Gets the value of the column property.
     * 
     * @return possible object is {@link GenericType }
     */
    public GenericType getColumn() {
        return column;
    }

    /**
     * Sets the value of the column property.
     * 
     * @param value
     *            allowed object is {@link GenericType }
     */
    public void setColumn(GenericType value) {
        this.column = value;
    }

    /**
     * Gets the value of the focalObject property.
     * 
     * @return possible object is {@link ObjectRef }
     */
    public ObjectRef getFocalObject() {
        return focalObject;
    }

    /**
     * Sets the value of the focalObject property.
     * 
     * @param value
     *            allowed object is {@link ObjectRef }
     */
    public void setFocalObject(ObjectRef value) {
        this.focalObject = value;
    }

    /**
     * Gets the value of the data property.
     * 
     * @return possible object is {@link String }
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setData(String value) {
        this.data = value;
    }

}

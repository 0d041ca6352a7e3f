package com.ibm.cf.dao.referenceFact.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies an aspect of the reference fact data instances to be used to sort the result.
 * 
 * If multiple sort fields are supplied, they will be applied in order of their listing in the request.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSortField", propOrder = {
    "field"
})
public class ReferenceFactSortField {

    // JAXB marks this element as required in the generated schema, but the setter does not enforce
    // it, so a null field can still be held in memory and marshalled.
    @XmlElement(required = true)
    protected ReferenceFactSortColumn field;

    /**
     * Gets the value of the field property.
     * 
     * @return
     *     possible object is
     *     {@link ReferenceFactSortColumn }
     *     
     */
    public ReferenceFactSortColumn getField() {
        return field;
    }

    /**
     * Sets the value of the field property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReferenceFactSortColumn }
     *     
     */
    public void setField(ReferenceFactSortColumn value) {
        // Sort fields are applied in list order by whoever reads the request; this setter only
        // stores the column and does no validation.
        this.field = value;
    }

}

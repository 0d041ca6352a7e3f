package com.ibm.cf.dao.referenceFact.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a dimension value instance to use in filtering the data that is returned in the value sets.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSetDimensionValue", propOrder = {
    "dimensionValueId"
})
public class ReferenceFactValueSetDimensionValue {

    // Primitive long: a missing element unmarshals as 0, which cannot be told apart from an
    // explicit id of 0.
    protected long dimensionValueId;

    /**
     * The instanceId of the DimensionValue object.
     * 
     */
    public long getDimensionValueId() {
        return dimensionValueId;
    }

    /**
     * Sets the value of the dimensionValueId property.
     * 
     */
    public void setDimensionValueId(long value) {
        this.dimensionValueId = value;
    }

}

package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a set of value set dimension values that are all from the same dimension type.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSetDimension", propOrder = {
    "dimensionTypeId",
    "dimensionValues"
})
public class ReferenceFactValueSetDimension {

    // A primitive long, so an omitted element reads as 0 instead of null and cannot be told apart
    // from an explicit 0.
    protected long dimensionTypeId;
    protected List<ReferenceFactValueSetDimensionValue> dimensionValues;

    /**
     * The dimension type Id of all the dimension values in this instance.
     * 
     */
    public long getDimensionTypeId() {
        return dimensionTypeId;
    }

    /**
     * Sets the value of the dimensionTypeId property.
     * 
     */
    public void setDimensionTypeId(long value) {
        this.dimensionTypeId = value;
    }

    /**
     * A list of the selected dimension values for the single dimension type.
     * Gets the value of the dimensionValues property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactValueSetDimensionValue> }
     *     
     */
    public List<ReferenceFactValueSetDimensionValue> getDimensionValues() {
        // The list is created on first access and returned live; there is no setter, so callers
        // fill it through this reference.
        if (dimensionValues == null) {
            dimensionValues = new ArrayList<ReferenceFactValueSetDimensionValue>();
        }
        return this.dimensionValues;
    }

}

package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a single measurement, which is used to filter the desired reference dimension values for which a value set is returned.
 * A value set is returned for each measurement considered to be covered by the input for the request.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSetMeasurement", propOrder = {
    "referenceFactId",
    "dimensions",
    "focalObjectFilters"
})
public class ReferenceFactValueSetMeasurement {

    // Primitive long, so an absent referenceFactId reads as 0 rather than null.
    protected long referenceFactId;
    protected List<ReferenceFactValueSetDimension> dimensions;
    // Each list entry is read from and written to a repeated focalObjectFilter element, not a
    // wrapped element named after the field.
    @XmlElement(name = "focalObjectFilter")
    protected List<ReferenceFactFilter> focalObjectFilters;

    /**
     * The system defined instance Id of the desired reference fact.
     * 
     */
    public long getReferenceFactId() {
        return referenceFactId;
    }

    /**
     * Sets the value of the referenceFactId property.
     * 
     */
    public void setReferenceFactId(long value) {
        this.referenceFactId = value;
    }

    /**
     * A list of the dimensional constraints for this API call.
     * Gets the value of the dimensions property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactValueSetDimension> }
     *     
     */
    public List<ReferenceFactValueSetDimension> getDimensions() {
        // Never returns null; an empty list means no dimensional constraints were supplied.
        if (dimensions == null) {
            dimensions = new ArrayList<ReferenceFactValueSetDimension>();
        }
        return this.dimensions;
    }

    /**
     * Allows for a query of specific object combinations that are the focus of this request for the given value set.
     * Gets the value of the focalObjectFilters property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactFilter> }
     *     
     */
    public List<ReferenceFactFilter> getFocalObjectFilters() {
        // Created lazily and returned live, so filters added by the caller are kept on this
        // measurement.
        if (focalObjectFilters == null) {
            focalObjectFilters = new ArrayList<ReferenceFactFilter>();
        }
        return this.focalObjectFilters;
    }

}

package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the paged set of value sets that match the request.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSetResponse", propOrder = {
    "moreDataAvailable",
    "totalResults",
    "index",
    "referenceFactValueSets"
})
@XmlRootElement(name = "ReferenceFactValueSetResponse")
public class ReferenceFactValueSetResponse {

    // Primitive boolean, so it defaults to false when the element is absent.
    protected boolean moreDataAvailable;
    // The total may exceed the number of value sets in this page, so it cannot be taken from the
    // list size.
    protected Long totalResults;
    protected Long index;
    protected List<ReferenceFactValueSet> referenceFactValueSets;

    /**
     * Gets the value of the moreDataAvailable property.
     * 
     */
    public boolean isMoreDataAvailable() {
        return moreDataAvailable;
    }

    /**
     * Sets the value of the moreDataAvailable property.
     * 
     */
    public void setMoreDataAvailable(boolean value) {
        this.moreDataAvailable = value;
    }

    /**
     * Gets the value of the totalResults property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getTotalResults() {
        return totalResults;
    }

    /**
     * Number of values sets found possibly exceeding the paging size.
     * 
     */
    public void setTotalResults(Long value) {
        this.totalResults = value;
    }

    /**
     * Gets the value of the index property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setIndex(Long value) {
        this.index = value;
    }

    /**
     * Gets the value of the referenceFactValueSets property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactValueSet> }
     *     
     */
    public List<ReferenceFactValueSet> getReferenceFactValueSets() {
        // Never null; the response builder appends value sets to the returned list.
        if (referenceFactValueSets == null) {
            referenceFactValueSets = new ArrayList<ReferenceFactValueSet>();
        }
        return this.referenceFactValueSets;
    }

}

package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a set of reference dimension measurements that will be used to generate a paginated set of value sets.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSetRequest", propOrder = {
    "measurements",
    "sorts",
    "page"
})
@XmlRootElement(name = "ReferenceFactValueSetRequest")
public class ReferenceFactValueSetRequest {

    protected List<ReferenceFactValueSetMeasurement> measurements;
    // List entries map to repeated sort elements, and their order is the order in which the sorts
    // are applied.
    @XmlElement(name = "sort")
    protected List<ReferenceFactSortField> sorts;
    protected ReferenceFactPage page;
    // Carried as an XML attribute, not an element, and kept as a Boolean so that absence can be
    // detected.
    @XmlAttribute(name = "isSummary")
    protected Boolean summary;

    /**
     * The series of requests to be executed. A set of value sets is generated for each measurement.
     * Gets the value of the measurements property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactValueSetMeasurement> }
     *     
     */
    public List<ReferenceFactValueSetMeasurement> getMeasurements() {
        // Lazily created so callers can add measurements directly; an empty list is returned
        // rather than null.
        if (measurements == null) {
            measurements = new ArrayList<ReferenceFactValueSetMeasurement>();
        }
        return this.measurements;
    }

    /**
     * Contains the list of fields to use to sort the result.
     * Gets the value of the sorts property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceFactSortField> }
     *     
     */
    public List<ReferenceFactSortField> getSorts() {
        if (sorts == null) {
            sorts = new ArrayList<ReferenceFactSortField>();
        }
        return this.sorts;
    }

    /**
     * Gets the value of the page property.
     * 
     * @return
     *     possible object is
     *     {@link ReferenceFactPage }
     *     
     */
    public ReferenceFactPage getPage() {
        return page;
    }

    /**
     * Sets the value of the page property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReferenceFactPage }
     *     
     */
    public void setPage(ReferenceFactPage value) {
        this.page = value;
    }

    /**
     * Gets the value of the isSummary attribute; true when it is not set.
     * 
     */
    public boolean isSummary() {
        // An unset attribute counts as true, so omitting isSummary yields a summary request; only
        // an explicit false turns it off.
        if (summary == null) {
            return true;
        } else {
            return summary;
        }
    }

    /**
     * Sets the value of the isSummary attribute.
     * 
     */
    public void setSummary(Boolean value) {
        this.summary = value;
    }

}

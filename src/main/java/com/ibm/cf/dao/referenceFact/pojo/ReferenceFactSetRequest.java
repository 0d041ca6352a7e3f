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
 * Root request holding one or more fact-set queries, with an optional isSummary attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSetRequest", propOrder = { "factSetQueries" })
@XmlRootElement(name = "ReferenceFactSetRequest")
public class ReferenceFactSetRequest {

    // Each query is a repeated "factSetQuery" element, not a wrapper list.
    @XmlElement(name = "factSetQuery")
    protected List<ReferenceFactSetQuery> factSetQueries;
    // Boxed so that a missing attribute can be told apart from an explicit false.
    @XmlAttribute(name = "isSummary")
    protected Boolean summary;

    /**
     * Gets the value of the factSetQueries property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the factSetQueries property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFactSetQueries().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReferenceFactSetQuery }
     * 
     * 
     */
    public List<ReferenceFactSetQuery> getFactSetQueries() {
        if (factSetQueries == null) {
            factSetQueries = new ArrayList<ReferenceFactSetQuery>();
        }
        return this.factSetQueries;
    }

    /**
     * Gets the value of the summary property.
     * 
     * @return possible object is {@link Boolean }
     */
    public boolean isSummary() {
        // A missing isSummary attribute counts as true, so only an explicit false turns summary
        // mode off.
        if (summary == null) {
            return true;
        } else {
            return summary;
        }
    }

    /**
     * Sets the value of the summary property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     */
    public void setSummary(Boolean value) {
        this.summary = value;
    }

}

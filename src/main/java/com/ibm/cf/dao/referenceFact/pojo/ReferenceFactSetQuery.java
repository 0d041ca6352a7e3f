package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One query: which fact set, an optional filter, sorts applied in list order, and an optional
 * page.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSetQuery", propOrder = { "factSetStereotype", "columnDataFilter", "columnDataSorts", "columnDataPage" })
public class ReferenceFactSetQuery {

    // Declared required in the schema, but nothing here checks that it is set.
    @XmlElement(required = true)
    protected String factSetStereotype;
    protected ReferenceFactFilter columnDataFilter;
    // Each list item is written as a repeated "columnDataSort" element; renaming this annotation
    // changes the XML contract.
    @XmlElement(name = "columnDataSort")
    protected List<ReferenceFactSortField> columnDataSorts;
    // When this is null no page element is sent, which differs from a page with number and offset
    // set to 0.
    protected ReferenceFactPage columnDataPage;

    /**
     * Gets the value of the factSetStereotype property.
     * 
     * @return possible object is {@link String }
     */
    public String getFactSetStereotype() {
        return factSetStereotype;
    }

    /**
     * Sets the value of the factSetStereotype property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setFactSetStereotype(String value) {
        this.factSetStereotype = value;
    }

    /**
     * Gets the value of the columnDataFilter property.
     * 
     * @return possible object is {@link ReferenceFactFilter }
     */
    public ReferenceFactFilter getColumnDataFilter() {
        return columnDataFilter;
    }

    /**
     * Sets the value of the columnDataFilter property.
     * 
     * @param value
     *            allowed object is {@link ReferenceFactFilter }
     */
    public void setColumnDataFilter(ReferenceFactFilter value) {
        this.columnDataFilter = value;
    }

    /**
     * Gets the value of the columnDataSorts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the columnDataSorts property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumnDataSorts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReferenceFactSortField }
     * 
     * 
     */
    public List<ReferenceFactSortField> getColumnDataSorts() {
        // The sort order follows the list order, so the first entry is the primary sort.
        if (columnDataSorts == null) {
            columnDataSorts = new ArrayList<ReferenceFactSortField>();
        }
        return this.columnDataSorts;
    }

    /**
     * Gets the value of the columnDataPage property.
     * 
     * @return possible object is {@link ReferenceFactPage }
     */
    public ReferenceFactPage getColumnDataPage() {
        return columnDataPage;
    }

    /**
     * Sets the value of the columnDataPage property.
     * 
     * @param value
     *            allowed object is {@link ReferenceFactPage }
     */
    public void setColumnDataPage(ReferenceFactPage value) {
        this.columnDataPage = value;
    }

}

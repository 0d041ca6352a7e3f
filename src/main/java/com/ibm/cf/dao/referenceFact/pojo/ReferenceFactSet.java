package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.folio.pojo.GenericType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One page of results for a fact set: paging state plus its column cells.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSet", propOrder = { "moreDataAvailable", "totalResults", "index", "factSet", "columns" })
@XmlRootElement(name = "ReferenceFactSet")
public class ReferenceFactSet {

    // Primitive, so it is false unless set; it tells the caller whether to ask for a further page.
    protected boolean moreDataAvailable;
    // Both totalResults and index are boxed and may be null when not supplied.
    protected Long totalResults;
    protected Long index;
    @XmlElement(required = true)
    protected GenericType factSet;
    protected List<ReferenceFactColumnData> columns;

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
     * @return possible object is {@link Long }
     */
    public Long getTotalResults() {
        return totalResults;
    }

    /**
     * Sets the value of the totalResults property.
     * 
     * @param value
     *            allowed object is {@link Long }
     */
    public void setTotalResults(Long value) {
        this.totalResults = value;
    }

    /**
     * Gets the value of the index property.
     * 
     * @return possible object is {@link Long }
     */
    public Long getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     * @param value
     *            allowed object is {@link Long }
     */
    public void setIndex(Long value) {
        this.index = value;
    }

    /**
     * Gets the value of the factSet property.
     * 
     * @return possible object is {@link GenericType }
     */
    public GenericType getFactSet() {
        return factSet;
    }

    /**
     * Sets the value of the factSet property.
     * 
     * @param value
     *            allowed object is {@link GenericType }
     */
    public void setFactSet(GenericType value) {
        this.factSet = value;
    }

    /**
     * Gets the value of the columns property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the columns property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumns().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReferenceFactColumnData }
     * 
     * 
     */
    public List<ReferenceFactColumnData> getColumns() {
        // Getting the columns adds an empty list, so a marshalled set that was read this way shows
        // no null column list.
        if (columns == null) {
            columns = new ArrayList<ReferenceFactColumnData>();
        }
        return this.columns;
    }

}

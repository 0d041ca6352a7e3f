package com.ibm.cf.dao.referenceFact.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A column name and its sort direction, both kept as free text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSortColumn", propOrder = { "column", "order" })
public class ReferenceFactSortColumn {

    @XmlElement(required = true)
    protected String column;
    // Required in the schema, but no allowed values are checked here; any string passes through.
    @XmlElement(required = true)
    protected String order;

    /**
     * Gets the value of the column property.
     * 
     * @return possible object is {@link String }
     */
    public String getColumn() {
        return column;
    }

    /**
     * Sets the value of the column property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setColumn(String value) {
        this.column = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return possible object is {@link String }
     */
    public String getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setOrder(String value) {
        this.order = value;
    }

}

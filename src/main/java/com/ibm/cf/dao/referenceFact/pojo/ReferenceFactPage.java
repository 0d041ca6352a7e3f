package com.ibm.cf.dao.referenceFact.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Paging for column data. Primitive longs default to 0, so an unset page and an explicit zero look
 * the same.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactPage", propOrder = { "number", "offset" })
public class ReferenceFactPage {

    protected long number;
    protected long offset;

    /**
     * Gets the value of the number property.
     * 
     */
    public long getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     */
    public void setNumber(long value) {
        this.number = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(long value) {
        this.offset = value;
    }

}

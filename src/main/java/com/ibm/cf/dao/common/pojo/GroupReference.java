package com.ibm.cf.dao.common.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to a group by string id, with an optional validity window given as timestamp strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupReference", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = { "id", "fromTimestamp", "toTimestamp" })
public class GroupReference
{

    // Required in the schema. It is not checked here, so the field can still be null.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // These fields have no @XmlElement, so field access maps them under the default names
    // fromTimestamp and toTimestamp. Their format is not checked.
    protected String fromTimestamp;
    protected String toTimestamp;

    public GroupReference()
    {
        super();
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the fromTimestamp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFromTimestamp()
    {
        return fromTimestamp;
    }

    /**
     * Sets the value of the fromTimestamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFromTimestamp(String value)
    {
        this.fromTimestamp = value;
    }

    /**
     * Gets the value of the toTimestamp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getToTimestamp()
    {
        return toTimestamp;
    }

    /**
     * Sets the value of the toTimestamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setToTimestamp(String value)
    {
        this.toTimestamp = value;
    }

}

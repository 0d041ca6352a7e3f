package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML wrapper for a property list. The list is null until set, even though the element is marked
 * required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
public class Properties
{
    @XmlElement(name = "Property", required = true)
    private List<Property> property;

    /**
     * Gets the value of the property property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot, or null if no list has been set.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Property }
     *
     *
     */
    public List<Property> getProperty()
    {
        return property;
    }

    public void setProperty(List<Property> value)
    {
        this.property = value;
    }

    // Creates the list on first use and appends without checks.
    public void addProperty(Property pp)
    {
        if (property == null)
        {
            property = new ArrayList<Property>();
        }

        property.add(pp);
    }
}

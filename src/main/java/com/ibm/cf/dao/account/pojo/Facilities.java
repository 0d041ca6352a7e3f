package com.ibm.cf.dao.account.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of Account's informational facilities
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "facilities"
})
public class Facilities {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    // Stays null until setFacilities is called; there is no add method, so callers build the list
    // themselves.
    @XmlElement(name = "Facility", required = true)
    protected List<Facility> facilities;

    /**
     * Gets the value of the facilities property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.ibm.cf.dao.account.pojo.Facility }
     *
     *
     */
    public List<Facility> getFacilities() {
        // Returns the live list, or null when never set; changes to it change this object.
        return this.facilities;
    }
    
    /**
     * Sets the value of the facilities property.
     *
     * @param value
     *     the facilities property.
     */
    public void setFacilities(List<Facility> value) {
        // Stores the given reference without copying it.
        this.facilities = value;
    }

}

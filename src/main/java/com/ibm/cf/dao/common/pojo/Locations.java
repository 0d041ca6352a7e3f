/*
 * Binds a list of SpatialLocation entries to repeated "Location" XML elements through JAXB field
 * access, and callers read and fill it through getLocation.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "location"
})
public class Locations {

    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";

    // Stays null until unmarshalling sets it or getLocation creates it.
    @XmlElement(name = "Location")
    private List<SpatialLocation> location;

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link List<SpatialLocation> }
     *     
     */
    public List<SpatialLocation> getLocation() {
        // Creates an empty list on the first call, so the result is never null. The live list is
        // returned, so callers change this object by editing it, as there is no setter.
        if (location == null) {
            location = new ArrayList<SpatialLocation>();
        }
        return this.location;
    }

}

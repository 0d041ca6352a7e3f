/*
 * Wraps a list of TypedObjectReference for JAXB field binding, written as repeated ObjectReference
 * elements under an anonymous type. The list stays null until setObjectReferences is called or add
 * creates it.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "objectReferences" })
public class ObjectReferences
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    @XmlElement(name = "ObjectReference", required = true)
    private List<TypedObjectReference> objectReferences;

    /**
     * Gets the value of the objectReferences property.
     *
     *
     */
    public List<TypedObjectReference> getObjectReferences()
    {
        // Returns the stored list itself, or null if nothing was set or added.
        return objectReferences;
    }

    /**
     * Sets the value of the objectReferences property.
     *
     *
     */
    public void setObjectReferences(List<TypedObjectReference> value)
    {
        this.objectReferences = value;
    }

    // Creates an ArrayList on first use and then appends. After setObjectReferences, add appends
    // to the caller's list.
    public void add(TypedObjectReference tor)
    {
        if (objectReferences == null)
        {
            objectReferences = new ArrayList<TypedObjectReference>();
        }

        objectReferences.add(tor);
    }
}

/*
 * Wraps a list of FolioReference for JAXB field binding, which writes it as repeated
 * FolioReference elements in the common-types namespace. The list starts null and is created on
 * first use by addFolioReference.
 */
package com.ibm.cf.dao.common.pojo;

import com.ibm.cf.dao.folio.pojo.FolioReference;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FolioReferences", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = { "folioReference" })
public class FolioReferences
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    @XmlElement(name = "FolioReference")
    private List<FolioReference> folioReference;

    public FolioReferences()
    {
        super();
    }

    // Returns the stored list itself, or null if nothing was set or added, so changes to the
    // returned list change this object.
    public List<FolioReference> getFolioReference()
    {
        return folioReference;
    }

    // Keeps the given reference without copying it, so a later addFolioReference appends to the
    // caller's list.
    public void setFolioReference(List<FolioReference> refs)
    {
        folioReference = refs;
    }
    
    public void addFolioReference(FolioReference ref)
    {
        // An instance that was never filled keeps a null list, which JAXB writes as no
        // FolioReference elements.
        if (folioReference == null)
        {
            folioReference = new ArrayList<FolioReference>();
        }
        
        folioReference.add(ref);
    }

}

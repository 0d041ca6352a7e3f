/*
 * Wraps a list of NamePOJO objects so JAXB writes each one as a repeated "Name" element. The list
 * is created by addName on first use.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class NamesPOJO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
    @XmlElement(name = "Name")
    private List<NamePOJO> names;

    public List<NamePOJO> getNames() {
        return names;
    }

    public void setNames(List<NamePOJO> inputNames) {
        this.names = inputNames;
    }

    /**
     * Creates an ArrayList on the first call and then appends; null and duplicate names are
     * accepted.
     */
    public void addName(NamePOJO pn) {
        if (names == null) {
            names = new ArrayList<NamePOJO>();
        }
        this.names.add(pn);
    }

}

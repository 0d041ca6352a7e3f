/*
 * Wraps a list of IdentificationPOJO objects so JAXB writes each one as a repeated
 * "Identification" element. The list stays null until it is set or addIdentification creates it.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class IdentificationsPOJO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
    @XmlElement(name = "Identification")
    private List<IdentificationPOJO> identifications;

    public IdentificationsPOJO(){
        super();
    }

    public List<IdentificationPOJO> getIdentifications() {
        return identifications;
    }

    /**
     * Keeps the caller's list by reference; later addIdentification calls append to that same
     * list.
     */
    public void setIdentifications(List<IdentificationPOJO> inputIdentifications) {
        this.identifications = inputIdentifications;
    }

    /**
     * Creates an ArrayList on the first call and then appends. Null and duplicate entries are not
     * filtered out.
     */
    public void addIdentification(IdentificationPOJO pi) {
        if (identifications == null) {
            identifications = new ArrayList<IdentificationPOJO>();
        }
        this.identifications.add(pi);
    }

}

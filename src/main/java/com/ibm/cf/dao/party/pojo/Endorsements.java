/*
 * Wraps a list of Endorsement objects so JAXB writes each one as a repeated "Endorsement" element.
 * The list starts null and is created by the add method on first use.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Endorsements {


    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 
    /**
     * Stays null until it is set or something is added, so getEndorsements returns null for a
     * wrapper that was never filled.
     */
    @XmlElement(name = "Endorsement")
    private List<Endorsement> endorsements;
    

    public List<Endorsement> getEndorsements() {
        return endorsements;
    }

    /**
     * Stores the caller's list by reference, so later adds go into that same list and fail if it
     * is unmodifiable.
     */
    public void setEndorsements(List<Endorsement> inputEndorsements) {
        this.endorsements = inputEndorsements;
    }

    /**
     * Creates an ArrayList on the first call and then appends to it; null entries and duplicates
     * are accepted as they are.
     */
    public void addEndorsment(Endorsement endorsement) {
    	if(this.endorsements == null) {
    		endorsements = new ArrayList<>();
    	}
        this.endorsements.add(endorsement);
    }

}

/*
 * Holds a list of citizenships, each stored as a Stereotype and mapped by JAXB to a repeated
 * Citizenship element.
 */
package com.ibm.cf.dao.party.pojo;

import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class CitizenshipsPOJO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	public CitizenshipsPOJO() {
	}
	
	@XmlElement(name = "Citizenship")
	private List<Stereotype> citizenships;

    public List<Stereotype> getCitizenships() {
        return citizenships;
    }

    /**
     * Stores the list as given and does not check which lookup type the entries carry, unlike
     * addCitizenship.
     */
    public void setCitizenships(List<Stereotype> inputCitizenships) {
        this.citizenships = inputCitizenships;
    }
	
    public void addCitizenship(String pc){
    	if(citizenships==null){
    		citizenships = new ArrayList<Stereotype>();
    	}
    	// Each code is wrapped in a new Stereotype tagged with the country lookup type. There is
    	// no null check, so a null code still adds an entry.
    	Stereotype st = new Stereotype(StereotypeLookupType.COUNTRY);
    	st.setValue(pc);
    	citizenships.add(st);
    }
}

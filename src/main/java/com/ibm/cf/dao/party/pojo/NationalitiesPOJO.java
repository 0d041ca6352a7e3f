/*
 * Holds a person's nationalities as a list of Stereotypes, which JAXB writes as repeated
 * "Nationality" elements. addNationality builds each entry from a string under the NATIONALITY
 * lookup type.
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
public class NationalitiesPOJO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 

	@XmlElement(name = "Nationality")
	private List<Stereotype> nationalities;
	
	public NationalitiesPOJO() {
		super();
	}

	public List<Stereotype> getNationalities() {
		return nationalities;
	}

	/**
	 * Stores the list as given. Entries passed in this way keep whatever lookup type they already
	 * have; none is assigned here.
	 */
	public void setNationalities(List<Stereotype> inputNationalities) {
		this.nationalities = inputNationalities;
	}

	/**
	 * Creates the list on the first call and then appends a new NATIONALITY Stereotype. A null
	 * string is not rejected: it still adds an entry whose value comes from setValue(null).
	 */
	public void addNationality(String pn) {
		if (nationalities == null) {
			this.nationalities = new ArrayList<Stereotype>();
		}
		Stereotype st = new Stereotype(StereotypeLookupType.NATIONALITY);
		st.setValue(pn);
		this.nationalities.add(st);
	}

}

/*
 * Wraps a list of Registration entries, which JAXB maps through the field to repeated Registration
 * elements.
 */
package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Registrations {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";
	
	@XmlElement(name = "Registration")
	private List<Registration> registrations;
	
	public List<Registration> getRegistrations() {
		return registrations;
	}
	public void setRegistrations(List<Registration> inputRegistrations){
		this.registrations = inputRegistrations;
	}
	
	public void addRegistration(Registration reg) {
		// The list stays null until the first add or an explicit set, so getRegistrations can
		// return null and callers must check before iterating.
		if(registrations==null){
			registrations = new ArrayList<Registration>();
		}
		// Appends to whatever list is held, including one passed to setRegistrations, so that
		// caller's list changes too.
		registrations.add(reg);
	}
}

/*
 * Wraps the list of Employment entries, which JAXB maps to repeated Employment elements.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Employments {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	/**
	 * An empty no-argument constructor, the form JAXB and Jackson use to instantiate the wrapper.
	 */
	public Employments() {
	}
	
	@XmlElement(name = "Employment")
	private List<Employment> employments;
	
	public List<Employment> getEmployments() {
		return employments;
	}
	public void setEmployments(List<Employment> inputEmployments) {
		this.employments = inputEmployments;
	}
	
	public void addEmployment(Employment emp) {
		// The list is created on the first add, so getEmployments returns null until an add or
		// set. A list given to setEmployments is appended to in place.
		if(employments==null){
			employments = new ArrayList<Employment>();
		}
		employments.add(emp);
	}

}

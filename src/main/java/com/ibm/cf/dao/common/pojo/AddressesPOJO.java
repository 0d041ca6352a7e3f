/*
 * Holds a list of StreetAddress values that JAXB reads and writes through the field directly, with
 * each entry as a StreetAddress element. The list starts out null and is created by the first
 * addAddress call.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class AddressesPOJO {

	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Northwind Systems Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems Ltd.\n\n";

	@XmlElement(name = "StreetAddress")
	private List<StreetAddress> addresses;

	/**
	 * This returns null, not an empty list, until setAddresses or addAddress has run. It returns
	 * the stored list itself, so changes the caller makes show up here.
	 */
	public List<StreetAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<StreetAddress> addresses) {
		this.addresses = addresses;
	}

	public void addAddress(StreetAddress address) {
		if (addresses == null) {
			addresses = new ArrayList<StreetAddress>();
		}
		addresses.add(address);
	}

}

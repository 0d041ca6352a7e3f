/*
 * Wraps a list of ContactPoint entries. The empty XmlType name makes the JAXB type anonymous, and
 * each entry maps to a ContactPoint element marked required.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contacts"
})
public class ContactPoints {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	@XmlElement(name = "ContactPoint", required = true)
	private List<ContactPoint> contacts;
	
	public List<ContactPoint> getContacts(){
		return contacts;
	}
	public void setContacts(List<ContactPoint> inputContacts){
		contacts = inputContacts;
	}
	public void addContact(ContactPoint cp) {
		// The list is created lazily on the first add, so getContacts returns null until an add or
		// set. A list handed to setContacts is appended to in place.
		if(contacts==null) {
			contacts = new ArrayList<ContactPoint>();
		}
		contacts.add(cp);
	}

}

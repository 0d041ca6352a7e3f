package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * XML wrapper for address references; each list item is written as an AddressReference element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AddressReferences {

    public static final String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Acme\n\n" + //
			"PID 5725-P56\n\n" + //
			"(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //
			"Acme Ltd.\n\n";

	@XmlElement(name = "AddressReference")
	private List<AddressReference> addresses;

	/**
	 * Gets the value of the addresses property. This returns the live list, not a snapshot, and
	 * may be <code>null</code> if no address has been set or added.
	 */
	public List<AddressReference> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<AddressReference> inputAddresses) {
		this.addresses = inputAddresses;
	}

	/**
	 * Adds a single AddressReference to the addresses property, creating the list if it is not
	 * already initialized.
	 * 
	 * @param pa
	 */
	public void addAddress(AddressReference pa) {
		if (this.addresses == null) {
			this.addresses = new ArrayList<AddressReference>();
		}
		this.addresses.add(pa);
	}

}

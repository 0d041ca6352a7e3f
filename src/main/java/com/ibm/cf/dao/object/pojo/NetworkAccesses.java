package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper that holds a list of network accesses under repeated NetworkAccess elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "networkAccesses" })
public class NetworkAccesses {

	@XmlElement(name = "NetworkAccess", required = true)
	protected List<NetworkAccess> networkAccesses;

	/**
	 * Get the value of property NetworkAccess.
	 * 
	 * @return possible object is {@link NetworkAccess }
	 */
	public List<NetworkAccess> getNetworkAccess() {
		// May return null until a list is set or an element is added.
		return networkAccesses;
	}

	/**
	 * Set the value of property NetworkAccess.
	 * 
	 * @param list
	 *            allowed object is {@link NetworkAccess }
	 */
	public void setNetworkAccess(List<NetworkAccess> list) {
		this.networkAccesses = list;
	}

	/**
	 * Add a value to property NetworkAccess.
	 * 
	 * @param networkAccess
	 *            allowed object is {@link NetworkAccess }
	 */
	public void addNetworkAccess(NetworkAccess networkAccess) {
		// Created on first add; the live list is kept, and null elements are accepted.
		if (this.networkAccesses == null) {
			this.networkAccesses = new ArrayList<NetworkAccess>();
		}
		networkAccesses.add(networkAccess);
	}

}

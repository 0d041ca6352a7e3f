package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper that holds a list of fingerprints under repeated DigitalFingerprint elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "digitalFingerprints" })
public class DigitalFingerprints {

	@XmlElement(name = "DigitalFingerprint", required = true)
	protected List<DigitalFingerprint> digitalFingerprints;

	/**
	 * Get the value of property DigitalFingerprint.
	 * 
	 * @return possible object is {@link DigitalFingerprint }
	 */
	public List<DigitalFingerprint> getDigitalFingerprint() {
		// May return null until a list is set or an element is added.
		return digitalFingerprints;
	}

	/**
	 * Set the value of property DigitalFingerprint.
	 * 
	 * @param list
	 *            allowed object is {@link DigitalFingerprint }
	 */
	public void setDigitalFingerprint(List<DigitalFingerprint> list) {
		this.digitalFingerprints = list;
	}

	/**
	 * Add a value to property DigitalFingerprint.
	 * 
	 * @param digitalFingerprint
	 *            allowed object is {@link DigitalFingerprint }
	 */
	public void addDigitalFingerprint(DigitalFingerprint digitalFingerprint) {
		// Created on first add; the live list is kept, and null elements are accepted.
		if (this.digitalFingerprints == null) {
			this.digitalFingerprints = new ArrayList<DigitalFingerprint>();
		}
		digitalFingerprints.add(digitalFingerprint);
	}

}

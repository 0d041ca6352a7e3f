package com.ibm.cf.analysis.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultProperty")
public class ResultProperty {

	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";
	/**
	 * All three values are XML attributes, so each is a single string and cannot hold nested
	 * content.
	 */
	@XmlAttribute
	private String				propertyValue;
	@XmlAttribute
	private String				propertyType;
	@XmlAttribute
	private String				propertyForm;

	/**
	 * Gets the value of the propertyValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPropertyValue() {

		return propertyValue;
	}

	/**
	 * Sets the value of the propertyValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPropertyValue(String value) {

		this.propertyValue = value;
	}

	/**
	 * Gets the value of the propertyType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPropertyType() {

		return propertyType;
	}

	/**
	 * Sets the value of the propertyType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPropertyType(String value) {

		this.propertyType = value;
	}

	/**
	 * Gets the value of the propertyForm property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPropertyForm() {

		return propertyForm;
	}

	/**
	 * Sets the value of the propertyForm property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPropertyForm(String value) {

		this.propertyForm = value;
	}
}

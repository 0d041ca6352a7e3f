/*
 * Holds one registration record: a typed registration category, plus a number and issuance and
 * expiry timestamps kept as unparsed strings. With field access, JAXB reads and writes the four
 * private fields directly in the propOrder sequence. Jackson goes through the accessors instead,
 * so the registration type is written as the whole Stereotype but read back from a plain string.
 */
package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Registration", propOrder = {
        "type",
        "registrationNumber",
        "issuanceTimestamp",
        "expiryTimestamp"
})
public class Registration {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	@XmlElement(name = "Type")	
	private Stereotype type;
	@XmlElement(name = "RegistrationNumber")
	private String registrationNumber;
	@XmlElement(name = "IssuanceTimestamp")
	private String issuanceTimestamp;
	@XmlElement(name = "ExpiryTimestamp")
	private String expiryTimestamp;
	
	public String getRegistrationType() {
		// Returns null when no type has been set; otherwise returns only the inner value of the
		// wrapped Stereotype.
		return type==null?null:type.getValue();
	}
	@JsonProperty("registrationType")
	public Stereotype getRegistrationTypeStereotype() {
		return type;
	}
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setRegistrationType(String inputRegistrationType) {
		// A null input is ignored, so once a type is set this setter cannot clear it. Each
		// non-null call replaces the field with a fresh Stereotype tagged with the physical-object
		// registration lookup type. For example, setRegistrationType("X") followed by
		// getRegistrationType() yields "X".
		if(inputRegistrationType!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_REGISTRATION_TYPE);
			st.setValue(inputRegistrationType);
			type = st;
		}
	}
	
	public String getRegistrationNumber() {
		return registrationNumber;
	}
	public void setRegistrationNumber(String inputRegistrationNumber) {
		this.registrationNumber = inputRegistrationNumber;
	}

	public String getIssuanceTimestamp() {
		return issuanceTimestamp;
	}
	public void setIssuanceTimestamp(String inputIssuanceTimestamp) {
		this.issuanceTimestamp = inputIssuanceTimestamp;
	}

	public String getExpiryTimestamp() {
		return expiryTimestamp;
	}
	public void setExpiryTimestamp(String expiryTimestamp) {
		this.expiryTimestamp = expiryTimestamp;
	}

}

/*
 * Holds one endorsement record that JAXB binds to XML through its fields and Jackson binds to JSON
 * through its accessors. The endorsement type is kept as a Stereotype tagged with the
 * identification-endorsement lookup type. The plain getter gives back only that Stereotype's
 * value, while the JSON property "endorsementType" carries the whole Stereotype. The setter builds
 * a new Stereotype from a string. The timestamps, details and points are plain values with direct
 * accessors.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the private fields directly, so the element names come
 * from the field annotations. The propOrder entries must match Java field names, so renaming a
 * field means updating this list as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Endorsement", propOrder = {
    "endorsementType",
    "startTimestamp",
    "endTimestamp",
    "details",
    "points"
})
public class Endorsement {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 

	@XmlElement(name="EndorsementType")
	private Stereotype endorsementType;
	@XmlElement(name="StartTimeStamp")
	private String startTimestamp;
	@XmlElement(name="EndTimeStamp")
	private String endTimestamp;
	@XmlElement(name="Details")
	private String details;
	@XmlElement(name="Points")
	private Long points;
	
	// Returns null when no type has been set; otherwise it returns only the Stereotype's value,
	// which drops the lookup-type tag.
	public String getEndorsementType() {
		return endorsementType == null ? null : endorsementType.getValue();
	}
	
	// Jackson writes the full Stereotype under "endorsementType", so JSON output keeps both the
	// lookup type and the value.
	@JsonProperty(value="endorsementType")
	public Stereotype getEndorsementTypeStereotype() {
		return this.endorsementType;
	}

	// The custom deserializer must hand this setter a String. A null argument is ignored, so an
	// earlier type stays in place rather than being cleared. Each non-null call replaces the field
	// with a fresh Stereotype instead of changing the old one.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setEndorsementType(String inputEndorsementType) {
		if (inputEndorsementType != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.IDENTIFICATION_ENDORSEMENT_TYPE);
			st.setValue(inputEndorsementType);
			this.endorsementType = st;
		}
	}
	public String getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}
	public String getEndTimestamp() {
		return endTimestamp;
	}
	public void setEndTimestamp(String endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public Long getPoints() {
		return points;
	}
	public void setPoints(Long points) {
		this.points = points;
	}

}

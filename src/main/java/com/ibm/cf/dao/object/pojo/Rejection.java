/*
 * Holds one rejection record with a numeric id, a typed rejection category, a timestamp string and
 * free-text details. JAXB fills the fields directly in propOrder order, while Jackson uses the
 * accessors. The id passes through the custom id serializer and deserializer, and the type is
 * emitted under Type as the full Stereotype but accepted from a string.
 */
package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rejection", propOrder = {
    "rejectionId",
    "type",
    "timestamp",
    "details"
})
public class Rejection {
    
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";
	
    @VariableValue
    @XmlElement(name = "RejectionId")
    private long rejectionId;
    @XmlElement(name = "Type")
    private Stereotype type;
    @VariableValue
    @XmlElement(name = "Timestamp")
    private String timestamp;
    @XmlElement(name = "Details")
    private String details;

    
    @JsonSerialize(using=CFIdSerializer.class)
	public long getRejectionId() {
		return rejectionId;
	}
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setRejectionId(long rejectionId) {
		this.rejectionId = rejectionId;
	}

	public String getType() {
		// Yields null when no type was set; otherwise yields just the Stereotype's value.
		return type==null?null:type.getValue();
	}
	@JsonProperty("Type")
	public Stereotype getTypeStereotype() {
		return type;
	}
	@JsonProperty("Type")
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String inputType) {
		// Null is ignored and leaves any earlier type in place. Any other value replaces the field
		// with a new Stereotype tagged as a payment-instrument rejection type.
		if(inputType!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.PAYMENT_INSTRUMENT_REJECTION_TYPE);
			st.setValue(inputType);
			type = st;
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}

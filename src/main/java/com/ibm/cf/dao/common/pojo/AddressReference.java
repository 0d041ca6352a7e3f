/*
 * Extends a street address with a type, start and end dates and a primary flag, all bound directly
 * as fields for JAXB in the given order. The type is held as an ADDRESS_TYPE Stereotype and can be
 * set from a string or from a ready object. A nested enum holds table and column names for two
 * kinds of address reference.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressReference", namespace="http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = {
		"type", "startDate", "endDate", "isPrimary"
})
public class AddressReference extends StreetAddress {
	@XmlElement(name = "Type")
	protected Stereotype type;
	@XmlElement(name = "StartDate")
	protected String startDate;
	@XmlElement(name = "EndDate")
	protected String endDate;
	@XmlElement(name = "primary")
	protected Boolean isPrimary;

	// Gives callers the string form; JSON reads the Stereotype getter annotated with type.
	public String getType() {
		return type != null ? type.getValue() : null; 
	}
	
	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}
	
	// Always builds a new Stereotype, even for null input, so afterwards getTypeStereotype is
	// non-null and getType returns the value it holds.
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String inputType) {
		Stereotype st = new Stereotype(StereotypeLookupType.ADDRESS_TYPE);
		st.setValue(inputType);
		this.type = st;
	}

    // Stores the given object as is, so null clears the field.
    public void setType(Stereotype inputStereotype) {
        this.type = inputStereotype;
    }

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String value) {
		this.startDate = value;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String value) {
		this.endDate = value;
	}

	public Boolean getPrimary() {
		return isPrimary;
	}

	public void setPrimary(Boolean value) {
		this.isPrimary = value;
	}
	
	/**
	 * Tables that hold address references, with the id column of each.
	 */
	public enum AddressType {
		PARTY_ADDRESS("CFFACT.PARTY_ADDRESS_REF", "CFFACT.PARTY_ADDRESS_REF", "PARTY_ID"),
		ACCOUNT_ADDRESS("CFFACT.ACCOUNT_ADDRESS_REF", "CFFACT.ACCOUNT_ADDRESS_REF", "ACCOUNT_ID");
		
		private String baseAddressTable;
		private String federatedAddressView;
		private String refId; 
		
		/**
		 * Arguments go to the base table, the federated view and the id column, in that order. For
		 * both constants the first two names are equal.
		 */
		AddressType(String localAddressTable, String FederatedAddressTable, String refId) {
			this.baseAddressTable = localAddressTable;
			this.federatedAddressView = FederatedAddressTable;
			this.refId = refId;
		}
		
		public String getFederatedAddressView() {
			return this.federatedAddressView;
		}
		public String getBaseAddressTable() {
			return this.baseAddressTable;
		}
		public String getId() {
			return this.refId;
		}
	};

}

/*
 * Describes one account reference for both XML and JSON. JAXB binds the private fields directly in
 * propOrder sequence, while Jackson goes through the accessors. Each of the three Stereotype
 * fields has two getters: a plain one that returns the Stereotype's string value, or null when
 * unset, and an annotated one that hands the Stereotype itself to JSON. The type and status
 * setters take a string and wrap it in a new Stereotype of the matching lookup type.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not XML element names, and must cover every bound field.
 * Adding a field means adding it here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "referenceType", "accountId", "name", "description",
    "type", "uniqueReference", "routingCode", "status", "source"
})
public class AccountReference {

	public static final String COPYRIGHT = "\n\n" + //
			"Licensed Materials - Property of Acme\n\n" + //
			"PID 5725-P56\n\n" + //
			"(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //
			"Acme Ltd.\n\n";

	@XmlElement(name = "ReferenceType", required = true)
	private Stereotype referenceType;
	@XmlElement(name = "AccountId")
	private Long accountId;
	@VariableValue
	@XmlElement(name = "Name", required = true)
	private String name;
	@VariableValue
	@XmlElement(name = "Description", required = true)
	private String description;
	@VariableValue
	@XmlElement(name = "Type", required = true)
	private Stereotype type;
	@VariableValue
	@XmlElement(name = "UniqueReference", required = true)
	private String uniqueReference;
	@VariableValue
	@XmlElement(name = "RoutingCode", required = true)
	private String routingCode;
	@VariableValue
	@XmlElement(name = "Status", required = true)
	private Stereotype status;
	@XmlElement(name = "source", required = true) 
	private Boolean source;
		
	// Returns the string value, or null when no reference type is set. JSON uses the Stereotype
	// getter below for the referenceType key.
	public String getReferenceType() {
		return referenceType == null ? null : referenceType.getValue();
	}

	@JsonProperty("referenceType")
	public Stereotype getReferenceTypeStereotype() {
		return referenceType;
	}

	// Stores the Stereotype as given, so null clears the field, unlike setType and setStatus.
	@JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
	public void setReferenceType(Stereotype value) {
		this.referenceType = value;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public Long getAccountId() {
		return accountId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setAccountId(Long value) {
		this.accountId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getType() {
		return type == null ? null : type.getValue();
	}

	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}

	// A null argument is ignored and leaves any earlier type in place. Otherwise a fresh
	// ACCOUNT_TYPE Stereotype replaces the old object instead of changing it.
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String type) {
		if (type != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.ACCOUNT_TYPE);
			st.setValue(type);
			this.type = st;
		}
	}
	
	public String getUniqueReference() {
		return uniqueReference;
	}

	public void setUniqueReference(String value) {
		this.uniqueReference = value;
	}

	public String getRoutingCode() {
		return routingCode;
	}

	public void setRoutingCode(String value) {
		this.routingCode = value;
	}

	public String getStatus() {
		return status == null ? null : status.getValue();
	}

	@JsonProperty("status")
	public Stereotype getStatusStereotype() {
		return status;
	}
	
	// Follows the same rule as setType, with ACCOUNT_STATUS as the lookup type: null keeps the
	// current status.
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setStatus(String status) {
		if (status != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.ACCOUNT_STATUS);
			st.setValue(status);
			this.status = st;
		}
	}
	
	/**
     * Gets the <code>source</code> flag of a reference.
     */
    public Boolean getSource() {
        return this.source;
    }
    
    public void setSource(Boolean value) {
        this.source = value;
    }
}

/*
 * Holds one party name: its type, id, text, and a name-type id that exists only in memory. The
 * constructor always creates the type Stereotype under PARTY_NAME_TYPE, so the type getter and
 * setter work on that object without null checks. JSON sees the type as "partyNameType", the id
 * through the custom id serializer and deserializer, and the text as "partyNameText".
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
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
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Name", propOrder = {
		"type",
		"id",
		"text"
})
public class NamePOJO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 

	@XmlElement(name = "Type")
	private Stereotype type;
	// required=true marks the Id element as mandatory in a schema generated from this class.
	@VariableValue
	@XmlElement(required = true, name = "Id")
	private Long id;
	@XmlElement(name = "Text")
	private String text;
	// Excluded from XML here and from JSON through JsonIgnore on its accessors, so it is never
	// written out in either format.
	@XmlTransient
	private Long pTypeNameId;

	// Creating the Stereotype here is what allows getPartyNameType and setPartyNameType to
	// dereference type without checking for null.
	public NamePOJO() {
		super();
		this.type = new Stereotype(StereotypeLookupType.PARTY_NAME_TYPE);
	}

	// Relies on the Stereotype created in the constructor, so it returns the stored value rather
	// than checking type for null.
	public String getPartyNameType() {
		return type.getValue();
	}

	@JsonProperty(value="partyNameType")
	public Stereotype getTypeStereotype() {
		return this.type;
	}

	// Unlike the other Stereotype setters, this one changes the existing Stereotype in place and
	// passes a null input straight to setValue instead of ignoring it.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setPartyNameType(String inputType) {
		type.setValue(inputType);
	}

	// A null id is left out of the JSON; otherwise CFIdSerializer writes it under "id".
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("id")
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonProperty("id")
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setId(Long id) {
		this.id = id;
	}

	public String getPartyNameText() {
		return text;
	}

	public void setPartyNameText(String inputText) {
		this.text = inputText;
	}

	@JsonIgnore	
	public Long getPartyNameTypeId() {
		return this.pTypeNameId;
	}

	@JsonIgnore
	public void setPartyNameTypeId(Long inputNameTypeId) {
		this.pTypeNameId = inputNameTypeId;
	}

}

/*
 * Holds one identification record and binds it to XML through its fields and to JSON through its
 * accessors. The record carries an id, name and description, an image, issue and expiry dates, an
 * issuing organization id, a type, a reference number, declared physical details and nested
 * Endorsements. Ids pass through the custom id serializer and deserializer. The declared birth
 * date uses a date serializer for JSON and DateFormatterAdapter for XML. The type is a Stereotype
 * under the identification-type lookup and follows the same string-in, Stereotype-out pattern as
 * Endorsement.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFDateDeserializer;
import com.ibm.cf.common.util.CFDateSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.DateFormatterAdapter;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The XML type is named "Organization", and propOrder fixes the element order by Java field name.
 * Each name listed here must stay an existing field, or JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Organization", propOrder = {
		"id",
		"name",
		"description",
		"image",
		"issueDate",
		"exprDate",
		"timestamp",
		"issuingOrganizationId",
		"type",
		"referencenumber",
		"declaredDateOfBirth",
		"declaredHeight",
		"declaredWeight",
		"declaredEyeColor",
		"declaredHairColor",
		"declaredFeatures",
		"endorsements"
})
public class IdentificationPOJO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 

	@VariableValue
	@XmlElement(name = "Id")
	private Long id;
	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Description")
	private String description;
	// JAXB writes a byte[] as base64 text. The getter and setter pass the array reference straight
	// through, so changes to the array show up in this object.
	@XmlElement(name = "Image")
	private byte[] image;
	@XmlElement(name = "IssueDate")
	private String issueDate;
	@XmlElement(name = "ExpiryDate")
	private String exprDate;
	@VariableValue
	@XmlElement(name = "Timestamp")
	private String timestamp;
	@XmlElement(name = "IssuingOrganization")
	private Long issuingOrganizationId;
	@XmlElement(name = "Type")
	private Stereotype type;
	@XmlElement(name = "ReferenceNumber")
	private String referencenumber;
	// The adapter handles the Date-to-text conversion only for XML. JSON uses CFDateSerializer and
	// CFDateDeserializer on the accessors, so the two formats are configured separately.
	@XmlJavaTypeAdapter(DateFormatterAdapter.class)
	@XmlElement(name = "declaredDateOfBirth")
	private Date declaredDateOfBirth;
	@XmlElement(name = "declaredHeight")
	private String declaredHeight;
	@XmlElement(name = "declaredWeight")
	private String declaredWeight;
	@XmlElement(name = "declaredEyeColor")
	private String declaredEyeColor;
	@XmlElement(name = "declaredHairColor")
	private String declaredHairColor;
	@XmlElement(name = "declaredFeatures")
	private String declaredFeatures;
	@XmlElement(name = "Endorsements")
	private Endorsements endorsements;
	
	public IdentificationPOJO() {
		super();
	}

	// NON_NULL leaves "id" out of the JSON entirely when no id is set; otherwise CFIdSerializer
	// writes the value.
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long inputId) {
		this.id = inputId;
	}

	public String getName() {
		return name;
	}

	public void setName(String inputName) {
		this.name = inputName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String inputDescription) {
		this.description = inputDescription;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] inputImage) {
		this.image = inputImage;
	}

	// Backed by the issueDate field. Jackson derives the JSON name "issueTimestamp" from this
	// accessor, while XML uses the "IssueDate" element.
	public String getIssueTimestamp() {
		return issueDate;
	}

	public void setIssueTimestamp(String inputIssueDate) {
		this.issueDate = inputIssueDate;
	}

	// Backed by exprDate. JSON sees this as "expiryTimestamp", while XML writes it as
	// "ExpiryDate".
	public String getExpiryTimestamp() {
		return exprDate;
	}

	public void setExpiryTimestamp(String inputExpDate) {
		this.exprDate = inputExpDate;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String inputTimestamp) {
		this.timestamp = inputTimestamp;
	}

	// Same handling as the id: the value is omitted when null and written through CFIdSerializer
	// otherwise.
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Long getIssuingOrganizationId() {
		return issuingOrganizationId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setIssuingOrganizationId(Long inputOrg) {
		this.issuingOrganizationId = inputOrg;
	}

	// Null-safe: returns null when no type has been set, otherwise only the Stereotype's value.
	public String getType() {
		return type == null ? null : type.getValue();
	}

	// The JSON property "type" carries the whole Stereotype rather than the bare string.
	@JsonProperty(value = "type")
	public Stereotype getTypeStereotype() {
		return this.type;
	}

	public String getReferenceNumber() {
		return referencenumber;
	}

	public void setReferenceNumber(String inputRef) {
		this.referencenumber = inputRef;
	}

	// A null input leaves any existing type untouched. A non-null input replaces it with a new
	// Stereotype tagged IDENTIFICATION_TYPE.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setType(String inputType) {
		if (inputType != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.IDENTIFICATION_TYPE);
			st.setValue(inputType);
			this.type = st;
		}
	}

	// The date of birth is left out of the JSON when null and otherwise formatted by
	// CFDateSerializer.
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFDateSerializer.class)
	public Date getDeclaredDateOfBirth() {
		return declaredDateOfBirth;
	}

	@JsonDeserialize(using=CFDateDeserializer.class)
	public void setDeclaredDateOfBirth(Date value){
		this.declaredDateOfBirth = value;
	}

	public String getDeclaredHeight() {
		return declaredHeight;
	}

	public void setDeclaredHeight(String value) {
		this.declaredHeight = value;
	}

	public String getDeclaredWeight() {
		return declaredWeight;
	}

	public void setDeclaredWeight(String value) {
		this.declaredWeight = value;
	}

	public String getDeclaredEyeColor() {
		return declaredEyeColor;
	}

	public void setDeclaredEyeColor(String value) {
		this.declaredEyeColor = value;
	}

	public String getDeclaredHairColor() {
		return declaredHairColor;
	}

	public void setDeclaredHairColor(String value) {
		this.declaredHairColor = value;
	}

	public String getDeclaredFeatures() {
		return declaredFeatures;
	}

	public void setDeclaredFeatures(String value) {
		this.declaredFeatures = value;
	}

	// May return null; nothing here creates an empty Endorsements wrapper.
	public Endorsements getEndorsements() {
		return endorsements;
	}

	public void setEndorsements(Endorsements endorsements) {
		this.endorsements = endorsements;
	}
	
}

/*
 * Holds the personal attributes of an individual and binds them to XML through fields and to JSON
 * through accessors. Gender, marital status and birthplace are Stereotypes under the GENDER,
 * MARITAL_STATUS and COUNTRY lookups. Each of the three has a getter for the bare value, a JSON
 * property exposing the whole Stereotype, and a String setter that ignores null. Employments,
 * nationalities and citizenships are nested wrapper objects. The three Long id fields exist only
 * in memory and are kept apart from the Stereotypes.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not XML element names; a renamed field must be renamed here
 * too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Individual", propOrder = {
		"gender",
		"isPolExposed",
		"pepFamilyMember",
		"birthDate",
		"deathDate",
		"isSmoker",
		"maritalStatus",
		"specialInterestPerson",
		"relativeAndCloseAssociate",
		"employments",
		"nationalities",
		"citizenships",
		"birthplace"
})
public class IndividualPOJO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n"; 

	@XmlElement(name = "Gender")
	private Stereotype gender;
	// Boolean rather than boolean, so null can mean "not given" and is kept distinct from false.
	// The same holds for the other flags.
	@XmlElement(name = "IsPoliticallyExposed")
	private Boolean isPolExposed;
	@XmlElement(name = "PepFamilyMember")
	private Boolean pepFamilyMember;
	// Exposed through getBirthTimestamp and setBirthTimestamp, so JSON uses "birthTimestamp" while
	// XML uses "BirthDate"; the death date follows the same pattern.
	@XmlElement(name = "BirthDate")
	private String birthDate;
	@XmlElement(name = "DeathDate")
	private String deathDate;
	@XmlElement(name = "IsSmoker")
	private Boolean isSmoker;
	@XmlElement(name = "MaritalStatus")
	private Stereotype maritalStatus;
	@XmlElement(name = "specialInterestPerson")
	private Boolean specialInterestPerson;
	@XmlElement(name = "relativeAndCloseAssociate")
	private Boolean relativeAndCloseAssociate;
	@XmlElement(name = "Employments")
	private Employments employments;
	@XmlElement(name = "Nationalities")
	private NationalitiesPOJO nationalities;
	@XmlElement(name = "Citizenships")
	private CitizenshipsPOJO citizenships;
	@XmlElement(name = "Birthplace")
	private Stereotype birthplace;

	// The three id fields are both XmlTransient and JsonIgnore, so neither format ever reads or
	// writes them. They are also set independently: changing the gender string does not update
	// genderId.
	@XmlTransient
	@JsonIgnore
	private Long maritalStatusId;
	@XmlTransient
	@JsonIgnore
	private Long genderId;
	@XmlTransient
	@JsonIgnore
	private Long birthplaceCountryId;

	public IndividualPOJO() {
		super();
	}

	// Returns null when no gender is set, otherwise only the Stereotype's value.
	public String getGender() {
		return gender == null ? null : gender.getValue();
	}
	
	@JsonProperty(value="gender")
	public Stereotype getGenderStereotype() {
		return this.gender;
	}

	// A null input is ignored, so it cannot clear an existing gender. Each non-null input replaces
	// the field with a new GENDER Stereotype.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setGender(String inputGender) {
		if (inputGender != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.GENDER);
			st.setValue(inputGender);
			this.gender = st;
		}
	}

	public Boolean getIsPolExposed() {
		return isPolExposed;
	}

	public void setIsPolExposed(Boolean inputExposed) {
		this.isPolExposed = inputExposed;
	}

	public Boolean getPepFamilyMember() {
		return pepFamilyMember;
	}

	public void setPepFamilyMember(Boolean inputFamMember) {
		this.pepFamilyMember = inputFamMember;
	}

	public String getBirthTimestamp() {
		return birthDate;
	}

	public void setBirthTimestamp(String inputBirthDate) {
		this.birthDate = inputBirthDate;
	}

	public String getDeathTimestamp() {
		return deathDate;
	}

	public void setDeathTimestamp(String inputDeathDate) {
		this.deathDate = inputDeathDate;
	}

	public Boolean getIsSmoker() {
		return isSmoker;
	}

	public void setIsSmoker(Boolean inputSmoker) {
		this.isSmoker = inputSmoker;
	}

	// Null-safe value lookup, the same as getGender.
	public String getMaritalStatus() {
		return maritalStatus == null ? null : maritalStatus.getValue();
	}

	@JsonProperty(value="maritalStatus")
	public Stereotype getMaritalStatusStereotype() {
		return this.maritalStatus;
	}

	// Ignores null; a non-null input replaces the field with a new MARITAL_STATUS Stereotype.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setMaritalStatus(String inputStatus) {
		if (inputStatus != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.MARITAL_STATUS);
			st.setValue(inputStatus);
			this.maritalStatus = st;
		}
	}

	public Boolean getSpecialInterestPerson() {
		return specialInterestPerson;
	}

	public void setSpecialInterestPerson(Boolean inputSIP) {
		this.specialInterestPerson = inputSIP;
	}

	public Boolean getRelativeAndCloseAssociate() {
		return relativeAndCloseAssociate;
	}

	public void setRelativeAndCloseAssociate(Boolean inputRCA) {
		this.relativeAndCloseAssociate = inputRCA;
	}

	public Employments getEmployments() {
		return employments;
	}

	public void setEmployments(Employments employments) {
		this.employments = employments;
	}

	public NationalitiesPOJO getNationalities() {
		return nationalities;
	}

	public void setNationalities(NationalitiesPOJO inputNationalities) {
		this.nationalities = inputNationalities;
	}

	public CitizenshipsPOJO getCitizenships() {
		return citizenships;
	}

	public void setCitizenships(CitizenshipsPOJO inputCitizenships) {
		this.citizenships = inputCitizenships;
	}

	// Null-safe, returning only the country value.
	public String getBirthplace() {
		return birthplace == null ? null : birthplace.getValue();
	}

	@JsonProperty(value="birthplace")
	public Stereotype getBirthplaceStereotype() {
		return this.birthplace;
	}

	// Uses the general COUNTRY lookup rather than a birthplace-specific one. A null input is
	// ignored.
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setBirthplace(String inputBplace) {
		if (inputBplace != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.COUNTRY);
			st.setValue(inputBplace);
			this.birthplace = st;
		}
	}

	public Long getMaritalStatusId() {
		return maritalStatusId;
	}

	public void setMaritalStatusId(Long inputStatusId) {
		this.maritalStatusId = inputStatusId;
	}

	public Long getGenderId() {
		return genderId;
	}

	public void setGenderId(Long inputGenderId) {
		this.genderId = inputGenderId;
	}

	public Long getBirthplaceCountryId() {
		return birthplaceCountryId;
	}

	public void setBirthplaceCountryId(Long inputCountryId) {
		this.birthplaceCountryId = inputCountryId;
	}

}

/*
 * Holds one employment record: an id, three typed categories (occupation, employment status,
 * industry type), start and end timestamps as unparsed strings, and an employer id. JAXB binds the
 * seven listed fields directly in propOrder order. Jackson uses the accessors, writing each
 * category as its full Stereotype while reading it from a string. Three further numeric ids sit
 * beside the categories but are excluded from both XML and JSON, so they exist only for Java code
 * that sets them. Nothing here keeps them in step with the Stereotype fields.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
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
@XmlType(name = "Employment", propOrder = {
	"employmentId",
	"occupation",
	"employmentStatus",
	"industryType",
	"startTimestamp",
	"endTimestamp",
	"employerId"
})
public class Employment {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	@VariableValue
    @XmlElement(name = "EmploymentId")
    private Long employmentId;
    @XmlElement(name = "Occupation")
    private Stereotype occupation;
    @XmlElement(name = "EmploymentStatus")
    private Stereotype employmentStatus;
    @XmlElement(name = "IndustryType")
    private Stereotype industryType;
    @XmlElement(name = "StartTimestamp")
    private String startTimestamp;
    @XmlElement(name = "EndTimestamp")
    private String endTimestamp;
    @XmlElement(name = "EmployerId")
    private Long employerId;
	// The two annotations keep this out of both XML and JSON, so neither serialization round trip
	// carries it over.
	@XmlTransient
	@JsonIgnore
	private Long empStatusId;
	@XmlTransient
	@JsonIgnore
	private Long occupationId;
	@XmlTransient
	@JsonIgnore
	private Long industryTypeId;
    
    @JsonProperty("id")
	@JsonSerialize(using=CFIdSerializer.class)
    public Long getEmploymentId() {
		return employmentId;
	}
    @JsonProperty("id")
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setEmploymentId(Long employmentId) {
		this.employmentId = employmentId;
	}

	public String getOccupation() {
		// Returns null when no occupation is set; otherwise returns only the wrapped value.
		return occupation==null?null:occupation.getValue();
	}
	@JsonProperty("occupation")
	public Stereotype getOccupationStereotype(){
		return occupation;
	}
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setOccupation(String inputOccupation){
		// Null is ignored, so an earlier occupation survives. Any other value replaces the field
		// with a new Stereotype tagged with the occupation lookup type, and occupationId does not
		// follow the change.
		if(inputOccupation!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.OCCUPATION);
			st.setValue(inputOccupation);
			this.occupation = st;
		}
	}

	public String getIndustryType() {
		return industryType==null?null:industryType.getValue();
	}
	@JsonProperty("industryType")
	public Stereotype getIndustryTypeStereotype(){
		return industryType;
	}
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setIndustryType(String inputIndustryType){
		// Follows the same null rule as setOccupation, tagging the new Stereotype with the
		// industry-type lookup type.
		if(inputIndustryType!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.INDUSTRY_TYPE);
			st.setValue(inputIndustryType);
			this.industryType = st; 
		}
	}

	public String getEmploymentStatus() {
		return employmentStatus==null?null:employmentStatus.getValue();
	}
	@JsonProperty("employmentStatus")
	public Stereotype getEmploymentStatusStereotype(){
		return employmentStatus;
	}
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setEmploymentStatus(String inputStatus){
		// Follows the same null rule, using the employment-status lookup type; empStatusId is left
		// unchanged.
		if(inputStatus!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.EMPLOYMENT_STATUS);
			st.setValue(inputStatus);
			this.employmentStatus = st;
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
	
	// The employer id goes through the same custom id serializer and deserializer as the
	// employment id, but keeps its own JSON name, employerId.
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getEmployerId() {
		return employerId;
	}
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setEmployerId(Long inputId){
		this.employerId = inputId;
	}
	
	public Long getEmpStatusId() {
		return empStatusId;
	}
	public void setEmpStatusId(Long inputEmpStatusId) {
		empStatusId = inputEmpStatusId;
	}
	
	public Long getOccupationId(){
		return occupationId;
	}
	public void setOccupationId(Long inputOccupId) {
		this.occupationId = inputOccupId; 
	}
	
	public Long getIndustryTypeId(){
		return industryTypeId;
	}
	public void setIndustryTypeId(Long inputIndustryTypeId) {
		this.industryTypeId = inputIndustryTypeId;
	}
 
}

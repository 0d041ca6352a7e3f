package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.cases.pojo.CaseProperty;
import com.ibm.cf.dao.common.pojo.RelatedObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Only the five propOrder fields are written as XML; the three lists are transient and travel as
 * JSON only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseReference", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", 
    propOrder = {
        "caseId",
        "caseExternalRef",
        "name",
        "description",
        "timestamp"
        
    })
public class CaseReference {
	
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Systems\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems\n\n";

	@XmlElement(name = "CaseId", required = true)
    private Long caseId;
    
    @XmlElement(name = "CaseExternalReference", required = true)
    private String caseExternalRef;
    
    @XmlElement(name = "Name", required = true)
    private String name;
    
    @XmlElement(name = "Description", required = true)
    private String description;
    
    @XmlElement(name = "Timestamp", required = true)
    private String timestamp;
    
    // Lists stay null until a setter or add method fills them, so callers of the getters must
    // handle null.
    @XmlTransient
    private List<RelatedObject> relatedObjects;
    
    @XmlTransient
    private List<AnalysisRunCaseReference> analysisRunRefs;
    
    @XmlTransient
    private List<CaseProperty> propertyRefs;

	/**
	 * @return the analysisRunRefs
	 */
    @JsonProperty("analysis_runs")
	public List<AnalysisRunCaseReference> getAnalysisRuns() {
		return analysisRunRefs;
	}

	/**
	 * @param analysisRunRefs the analysisRunRefs to set
	 */
    @JsonProperty("analysis_runs")
	public void setAnalysisRuns(List<AnalysisRunCaseReference> analysisRunRefs) {
		this.analysisRunRefs = analysisRunRefs;
	}
	
	/**
	 * @param analysisRunRef the analysisRunRef to be added to the list
	 */
	@JsonIgnore
	public void addAnalysisRun(AnalysisRunCaseReference analysisRunRef) {
		if (analysisRunRefs == null) {
			analysisRunRefs = new ArrayList<AnalysisRunCaseReference>();
		}
		analysisRunRefs.add(analysisRunRef);
	}

    
    /**
	 * @return the relatedObjects
	 */
	public List<RelatedObject> getRelatedObjects() {
		return relatedObjects;
	}


	/**
	 * @param relatedObjects the relatedObjects to set
	 */
	public void setRelatedObjects(List<RelatedObject> relatedObjects) {
		this.relatedObjects = relatedObjects;
	}

	/**
	 * @param relatedObject the relatedObject to be added to the list
	 */
	@JsonIgnore
	public void addRelatedObject(RelatedObject relatedObject) {
		if (relatedObjects == null) {
			relatedObjects = new ArrayList<RelatedObject>();
		}
		relatedObjects.add(relatedObject);
	}


	/**
	 * Gets the value of the caseId property.
	 * 
	 */
    @JsonProperty("id")
	public Long getCaseId() {
		return caseId;
	}

	/**
	 * Sets the value of the caseId property.
	 * 
	 */
	@JsonProperty("id")
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	/**
	 * Gets the value of the caseExternalRef property.
	 * 
	 */
    @JsonProperty("case_reference")
	public String getCaseExternalRef() {
		return caseExternalRef;
	}

	/**
	 * Sets the value of the caseExternalRef property.
	 * 
	 */
    @JsonProperty("case_reference")
	public void setCaseExternalRef(String caseExternalRef) {
		this.caseExternalRef = caseExternalRef;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	} 

	/**
	 * Gets the value of the timestamp property.
	 * 
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}


	/**
	 * @return the propertyRefs
	 */
	@JsonProperty("case_properties")
	public List<CaseProperty> getPropertyRefs() {
		return propertyRefs;
	}

	/**
	 * @param propertyRef the propertyRef to be added to the list
	 */
	public void addPropertyRefs(CaseProperty propertyRef) {
		if (propertyRefs==null) {
			propertyRefs = new ArrayList<>();
		}
		propertyRefs.add(propertyRef);
	}
	
	/**
	 * @param propertyRefs the propertyRefs to set
	 */
	@JsonProperty("case_properties")
	public void setPropertyRefs(List<CaseProperty> propertyRefs) {
		this.propertyRefs = propertyRefs;
	}

}

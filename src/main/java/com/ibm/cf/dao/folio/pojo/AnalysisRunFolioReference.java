package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain Old Java Object (POJO) representing an analysis run folio reference
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="AnalysisRunFolioReference")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class AnalysisRunFolioReference 
{
	// internal variables and other objects used by the class
	@XmlElement(name="AnalysisRunFolioReferenceTypeId")
	private Long analysisRunFolioReferenceTypeId;
	/**
	 * All four ids go through the custom id serializer and deserializer in JSON, and XML uses the
	 * element names given here.
	 */
	@XmlElement(name="AnalysisRunId")
	private Long analysisRunId;
	@XmlElement(name="AssessmentResultId")
	private Long assessmentResultId;
	@XmlElement(name="FolioId")
	private Long folioId;

	/**
    * @return the analysis run folio reference type
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("analysisRunFolioReferenceTypeId")
	public Long getAnalysisRunFolioReferenceType() {
		// The getter and setter names drop the Id suffix, but the JSON name keeps it; null ids are
		// left out of JSON output.
		return analysisRunFolioReferenceTypeId;
	}
	
	/**
	 * Set the analysis run folio reference type
	 * @param arReferenceId  analysis run folio reference type ID
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("analysisRunFolioReferenceTypeId")
	public void setAnalysisRunFolioReferenceType(Long arReferenceId) {
		this.analysisRunFolioReferenceTypeId = arReferenceId;
	}
	
	/**
	 * @return the unique ID of the analysis run
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("analysisRunId")
	public Long getAnalysisRun() {
		return analysisRunId;
	}
	
	/**
	 * Set the analysis run
	 * @param analysisRunId the analysis run ID to set
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("analysisRunId")
	public void setAnalysisRun(Long analysisRunId) {
		this.analysisRunId = analysisRunId;
	}
	
	/**
	 * @return the assessment result ID
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("assessmentResultId")
	public Long getAssessmentResult() {
		return assessmentResultId;
	}
	
	/**
	 * Set the assessment result 
	 * @param assessmentResult the assessment result ID
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("assessmentResultId")
	public void setAssessmentResult(Long assessmentResult) {
		this.assessmentResultId = assessmentResult;
	}
	
	/**
	 * @return the folio ID
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("folioId")
	public Long getFolioId() {
		return folioId;
	}
	
	/**
	 * Set the folio
	 * @param folio folio id
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("folioId")
	public void setFolioId(Long folio) {
		this.folioId = folio;
	}
}

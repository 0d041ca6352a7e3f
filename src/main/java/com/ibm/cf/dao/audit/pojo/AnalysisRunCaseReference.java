/*
 * Carries one link between a case and an analysis run as a plain Jackson bean, and CaseReference
 * collects these in its analysis_runs list. Each field is a nullable wrapper that stays null until
 * its setter runs, and three of the four map to snake_case JSON keys.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AnalysisRunCaseReference {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n"+
         "PID 5725-P56\n\n(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n"+
         "US Government Users Restricted Rights - Use, duplication or\n"+
         "disclosure restricted by GSA ADP Schedule Contract with\n"+
         "Northwind Systems\n\n";
  
    private Long caseId;
    private Long analysisRunId;
    private String type;
    private Long assessmentResultId;
    
	@JsonProperty("case_id")
	public Long getCaseId() {
		return caseId;
	}
	@JsonProperty("case_id")
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	@JsonProperty("analysis_run_id")
	public Long getAnalysisRunId() {
		return analysisRunId;
	}
	@JsonProperty("analysis_run_id")
	public void setAnalysisRunId(Long analysisRunId) {
		this.analysisRunId = analysisRunId;
	}
	/**
	 * The JSON key is reference_type rather than type, so getter and setter carry the same name to
	 * keep reading and writing symmetric.
	 */
	@JsonProperty("reference_type")
	public String getType() {
		return type;
	}
	@JsonProperty("reference_type")
	public void setType(String type) {
		this.type = type;
	}
	public Long getAssessmentResultId() {
		return assessmentResultId;
	}
	public void setAssessmentResultId(Long assessmentResultId) {
		this.assessmentResultId = assessmentResultId;
	}
    
    
    
}

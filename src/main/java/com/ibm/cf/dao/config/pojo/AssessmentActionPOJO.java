/*
 * Carries one assessment action result: the result id, a reference to the focal object, a context,
 * a single value and type, analytic details, a score and a list of action values. It is a plain
 * mutable bean. Only the value, type and values accessors carry a JsonView, so when Jackson
 * serializes with AssessmentActionsView those three are included, while the unannotated properties
 * follow the mapper's default view inclusion setting.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.ibm.cf.analysis.message.ResultDetails;
import com.ibm.cf.dao.common.pojo.ObjectRef;

import java.util.List;

public class AssessmentActionPOJO {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n\nPID 5725-P56\n\n(C) Copyright Contoso Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nContoso Ltd.\n\n";
	private Long assessmentResultId;
	private ObjectRef focalObjectRef;
	private String context;
	private String value;
	private ResultDetails analyticDetails;
	private String type;
	private Double assessmentScore;
	/**
	 * Each entry is one AssessmentActionValue; the list stays null until setValues is called.
	 */
	private List<AssessmentActionValue> values;
	
	public Long getAssessmentResultId() {
		return assessmentResultId;
	}
	
	public void setAssessmentResultId(Long assessmentResultId) {
		this.assessmentResultId = assessmentResultId;
	}
	
	public ObjectRef getFocalObjectRef() {
		return focalObjectRef;
	}

	public void setFocalObjectRef(ObjectRef focalObjectRef) {
		this.focalObjectRef = focalObjectRef;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "value")
	public String getValue() {
		return value;
	}
	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "value")
	public void setValue(String value) {
		this.value = value;
	}
	public ResultDetails getAnalyticDetails() {
		return analyticDetails;
	}
	/**
	 * Stores the given ResultDetails reference directly; the parameter name differs from the
	 * field, but the property still maps to analyticDetails through the getter and setter names.
	 */
	public void setAnalyticDetails(ResultDetails resultDetails) {
		this.analyticDetails = resultDetails;
	}
	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "type")
	public String getType() {
		return type;
	}
	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "type")
	public void setType(String type) {
		this.type = type;
	}
	
	public Double getAssessmentScore() {
		return assessmentScore;
	}

	public void setAssessmentScore(Double assessmentScore) {
		this.assessmentScore = assessmentScore;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this bean's state; it
	 * is null when never set.
	 */
	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "values")
	public List<AssessmentActionValue> getValues() {
		return values;
	}
	@JsonView(AnalysisElementJSONViews.AssessmentActionsView.class)
	@JsonProperty(value = "values")
	public void setValues(List<AssessmentActionValue> values) {
		this.values = values;
	}
}

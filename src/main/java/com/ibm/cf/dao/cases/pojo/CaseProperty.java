package com.ibm.cf.dao.cases.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Plain JSON holder with no XML mapping; JSON names come only from the accessor annotations.
 */
public class CaseProperty {
	private Long caseId;
	/**
	 * The capitalised field name is used only inside this class; JSON exposes it as property_form.
	 */
	private String CasePropForm;
	/**
	 * Exposed to JSON as value through getPropValue and setPropValue.
	 */
	private String caseValue;
	private String casePropType;
	/**
	 * Exposed to JSON as case_property_id, not under the field name.
	 */
	private Long casePropId;
		
	/**
	 * @return the caseId
	 */
	@JsonProperty("case_id")
	public Long getCaseId() {
		return caseId;
	}
	/**
	 * @param caseId the caseId to set
	 */
	@JsonProperty("case_id")
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	
	/**
	 * @return the propForm
	 */
	@JsonProperty("property_form")
	public String getPropForm() {
		return CasePropForm;
	}
	/**
	 * @param CasePropForm the propForm to set
	 */
	@JsonProperty("property_form")
	public void setPropForm(String CasePropForm) {
		this.CasePropForm = CasePropForm;
	}
	
	/**
	 * @return the value
	 */
	@JsonProperty("value")
	public String getPropValue() {
		return caseValue;
	}
	/**
	 * @param caseValue the value to set
	 */
	@JsonProperty("value")
	public void setPropValue(String caseValue) {
		this.caseValue = caseValue;
	}
	
	/**
	 * @return the propType
	 */
	@JsonProperty("property_type")
	public String getPropType() {
		return casePropType;
	}
	/**
	 * @param casePropType the propType to set
	 */
	@JsonProperty("property_type")
	public void setPropType(String casePropType) {
		this.casePropType = casePropType;
	}
	
	/**
	 * @return the propId
	 */
	@JsonProperty("case_property_id")
	public Long getPropId() {
		return casePropId;
	}
	/**
	 * @param casePropId the propId to set
	 */
	@JsonProperty("case_property_id")
	public void setPropId(Long casePropId) {
		this.casePropId = casePropId;
	}

}

package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;

import java.math.BigDecimal;

/**
 * POJO representing a DeploymentLookupValue within a DeploymentLookup
 * 
 */
public class DeploymentLookupValuePOJO {
	public final static String COPYRIGHT = "\n\n"+
			"Licensed Materials - Property of Example Vendor\n\n"+
			"PID 5725-P56\n\n"+
			"(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with\n"+
			"Example Vendor.\n\n";

	
	private String stereoType;
	private String name;
	/**
	 * The getter is getIsNumeric, so JSON uses the explicit name "is_numeric", which the getter
	 * and the setter share.
	 */
	private boolean isNumeric;
	/**
	 * numericValue and validNumericValue are separate fields, and setting one never changes the
	 * other.
	 */
	private BigDecimal numericValue;
	private BigDecimal validNumericValue;
	private String textValue;
	private String comparisonOperatorStereotype;
	
	
	public DeploymentLookupValuePOJO(){}


	
	/**
	 * @return the stereoType
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class) 
	@JsonProperty("stereotype")
	public String getStereoType() {
		return stereoType;
	}


	/**
	 * @param stereoType the stereoType to set
	 */
	public void setStereoType(String stereoType) {
		this.stereoType = stereoType;
	}


	/**
	 * @return the name
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class) 
	@JsonProperty("name")
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the isNumeric
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class) 
	@JsonProperty("is_numeric")
	public boolean getIsNumeric() {
		return isNumeric;
	}


	/**
	 * @param isNumeric the isNumeric to set
	 */
	public void setIsNumeric(boolean isNumeric) {
		this.isNumeric = isNumeric;
	}


	/**
	 * @return the numericValue
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class) 
	@JsonProperty("numeric_value")
	@JsonSerialize(using = CFBigDecimalSerializer.class)
	public BigDecimal getNumericValue() {
		return numericValue;
	}


	/**
	 * @param numericValue the numericValue to set
	 */
	public void setNumericValue(BigDecimal numericValue) {
		this.numericValue = numericValue;
	}


	/**
	 * @return the textValue
	 */
	@JsonView(AnalysisElementJSONViews.LookupView.class) 
	@JsonProperty("text_value")
	public String getTextValue() {
		return textValue;
	}


	/**
	 * @param textValue the textValue to set
	 */
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}



	/**
	 * @return the comparisonOperatorStereotype
	 */
	@JsonIgnore
	public String getComparisonOperatorStereotype() {
		return comparisonOperatorStereotype;
	}



	/**
	 * @param comparisonOperatorStereotype the comparisonOperatorStereotype to set
	 */
	@JsonIgnore
	public void setComparisonOperatorStereotype(String comparisonOperatorStereotype) {
		this.comparisonOperatorStereotype = comparisonOperatorStereotype;
	}



	/**
	 * @return the validNumericValue
	 */
	@JsonIgnore
	public BigDecimal getValidNumericValue() {
		return validNumericValue;
	}



	/**
	 * @param validNumericValue the validNumericValue to set
	 */
	@JsonIgnore
	public void setValidNumericValue(BigDecimal validNumericValue) {
		this.validNumericValue = validNumericValue;
	}

}

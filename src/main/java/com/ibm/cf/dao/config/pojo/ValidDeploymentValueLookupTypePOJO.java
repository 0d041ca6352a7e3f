/*
 * Holds a set of deployment lookup-type settings as a mutable bean: two type ids, a required flag,
 * a comparison value and operator id with their stereotype strings, and a value carried either as
 * a number or as text. Every field is a boxed wrapper, so each starts as null and stays null until
 * its setter runs. Nothing here validates the fields or links them to each other, so callers
 * decide which of numericValue and textValue apply, for instance by reading isNumericValue.
 */
package com.ibm.cf.dao.config.pojo;

public class ValidDeploymentValueLookupTypePOJO {
	private Long deploymentLookupTypeId;
	private Long deploymentLookupValueTypeId;
	/**
	 * Boxed Boolean, so null means never set and is distinct from false; unboxing a null value in
	 * a condition throws NullPointerException.
	 */
	private Boolean required;
	private String objectValueForComparison;
	private Long comparisonOperatorTypeId;
	private String deploymentValueTypeStereotype;
	private String comparisonOperatorStereotype;
	/**
	 * Also a boxed Boolean, so the same null rule applies when it is used as a plain boolean.
	 */
	private Boolean isNumericValue;
	/**
	 * Double rather than double, so an absent number can stay null instead of reading as 0.0.
	 */
	private Double numericValue;
	private String textValue;
	
	/**
	 * A license notice kept as a public constant; it is not part of the bean's state and no getter
	 * or setter touches it.
	 */
	public static final String COPYRIGHT =
	        "\n\nLicensed Materials - Property of Acme Software\n\n" +
			"PID 5725-P56\n\n" +
	        "(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with\n" +
	        "Acme Software\n\n";
	
	public Long getDeploymentLookupTypeId() {
		return deploymentLookupTypeId;
	}
	public void setDeploymentLookupTypeId(Long deploymentLookupTypeId) {
		this.deploymentLookupTypeId = deploymentLookupTypeId;
	}
	public Long getDeploymentLookupValueTypeId() {
		return deploymentLookupValueTypeId;
	}
	public void setDeploymentLookupValueTypeId(
			Long deploymentLookupValueTypeId) {
		this.deploymentLookupValueTypeId = deploymentLookupValueTypeId;
	}
	public Boolean getRequired() {
		return required;
	}
	public void setRequired(Boolean required) {
		this.required = required;
	}
	public String getObjectValueForComparison() {
		return objectValueForComparison;
	}
	public void setObjectValueForComparison(String objectValueForComparison) {
		this.objectValueForComparison = objectValueForComparison;
	}
	public Long getComparisonOperatorTypeId() {
		return comparisonOperatorTypeId;
	}
	public void setComparisonOperatorTypeId(Long comparisonOperatorTypeId) {
		this.comparisonOperatorTypeId = comparisonOperatorTypeId;
	}
	public String getDeploymentValueTypeStereotype() {
		return deploymentValueTypeStereotype;
	}
	public void setDeploymentValueTypeStereotype(
			String deploymentValueTypeStereotype) {
		this.deploymentValueTypeStereotype = deploymentValueTypeStereotype;
	}
	public String getComparisonOperatorStereotype() {
		return comparisonOperatorStereotype;
	}
	public void setComparisonOperatorStereotype(String comparisonOperatorStereotype) {
		this.comparisonOperatorStereotype = comparisonOperatorStereotype;
	}
	/**
	 * Because the getter is named getIsNumericValue, bean introspection sees a property called
	 * isNumericValue, not numericValue, so it does not clash with the numericValue getter below.
	 */
	public Boolean getIsNumericValue() {
		return isNumericValue;
	}
	public void setIsNumericValue(Boolean isNumericValue) {
		this.isNumericValue = isNumericValue;
	}
	public Double getNumericValue() {
		return numericValue;
	}
	public void setNumericValue(Double numericValue) {
		this.numericValue = numericValue;
	}
	public String getTextValue() {
		return textValue;
	}
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}

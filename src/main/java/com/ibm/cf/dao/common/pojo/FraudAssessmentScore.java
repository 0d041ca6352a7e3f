/*
 * Holds one fraud assessment result that Jackson maps through annotated accessors. Each property's
 * JSON name is set explicitly, so the score, context and value fields travel as score, context and
 * value. Both id fields pass through CFIdSerializer on output and CFIdDeserializer on input, not
 * through default Long handling. None of the accessors does any checking, so any field may be
 * null.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class FraudAssessmentScore {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Northwind Systems Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems Ltd.\n\n";
	
	private Long id;
	private Long systemId;
	
	private String objectType;
	private String name;
	private String description;
	private Double fraudAssessmentScore;
	private String fraudAssessmentContext;
	private String fraudAssessmentValue;
	
	
	/**
	 * The JSON form of id is whatever CFIdSerializer writes here and CFIdDeserializer reads back
	 * in the setter. It need not be a plain number.
	 */
	@JsonProperty("id")
	@JsonSerialize(using = CFIdSerializer.class) 
	public Long getId() {
		return id;
	}
	
	@JsonProperty("id")
	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setId(Long id) {
		this.id = id;
	}
	
	@JsonProperty("systemId")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystemId() {
		return systemId;
	}
	
	@JsonProperty("systemId")
	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}
	
	@JsonProperty("objectType")
	public String getObjectType() {
		return objectType;
	}
	
	/**
	 * Jackson pairs this setter with getObjectType through the objectType annotation, not through
	 * the method name. The annotation must therefore stay if the method is renamed.
	 */
	@JsonProperty("objectType")
	public void setObjectTye(String objectType) {
		this.objectType = objectType;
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
	 * Boxed as Double, so when a JSON object has no score the field stays null rather than
	 * becoming 0.0.
	 */
	@JsonProperty("score")
	public Double getFraudAssessmentScore() {
		return fraudAssessmentScore;
	}
	
	@JsonProperty("score")
	public void setFraudAssessmentScore(Double fraudAssessmentScore) {
		this.fraudAssessmentScore = fraudAssessmentScore;
	}
	
	@JsonProperty("context")
	public String getFraudAssessmentContext() {
		return fraudAssessmentContext;
	}
	
	@JsonProperty("context")
	public void setFraudAssessmentContext(String fraudAssessmentContext) {
		this.fraudAssessmentContext = fraudAssessmentContext;
	}
	
	@JsonProperty("value")
	public String getFraudAssessmentValue() {
		return fraudAssessmentValue;
	}
	
	@JsonProperty("value")
	public void setFraudAssessmentValue(String value) {
		this.fraudAssessmentValue = value;
	}
	
}

/*
 * Pairs a nullable minimum score with a fraud assessment value that is kept inside a Stereotype of
 * the fraud-assessment lookup type.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;

public class ContextAssessmentBand {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";

	private Float minScore;
	/**
	 * Built eagerly, so the string accessors never meet null; the setter changes this one instance
	 * rather than replacing it.
	 */
	private Stereotype fraudAssessmentValue = new Stereotype (StereotypeLookupType.FRAUD_ASSESSMENT_VALUE);
	
	public Float getMinScore() {
		return minScore;
	}
	public void setMinScore(Float value) {
		this.minScore = value;
	}
	public String getFraudAssessmentValue() {
		return fraudAssessmentValue.getValue();
		
	}
	
    /**
     * For JSON, this annotation gives the property fraudAssessmentValue the whole Stereotype.
     */
    @JsonProperty("fraudAssessmentValue")
    public Stereotype getFraudAssessmentValueStereotype() {
    	return fraudAssessmentValue;
    }
    
    /**
     * Incoming JSON for this setter goes through the custom deserializer, which must yield the
     * String stored here.
     */
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setFraudAssessmentValue(String inputType) {
		fraudAssessmentValue.setValue(inputType);
	}


}

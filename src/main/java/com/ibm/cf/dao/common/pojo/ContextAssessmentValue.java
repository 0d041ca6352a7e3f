/*
 * Holds a fraud assessment context together with its bands. The context lives in a Stereotype tied
 * to the fraud-assessment-context lookup type. Strings given to setContext pass through
 * CFStereotypeToStringDeserializer and are written into that same Stereotype, so its lookup type
 * stays fixed. JSON output under "context" comes from getContextStereotype as the whole
 * Stereotype.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;

import java.util.ArrayList;
import java.util.List;

public class ContextAssessmentValue {                             
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";
    
    /**
     * Never reassigned, so it is never null and the lookup type set here holds for the object's
     * whole life.
     */
    private Stereotype context = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
    private List<ContextAssessmentBand> ranges = new ArrayList<ContextAssessmentBand>();

    
    public ContextAssessmentValue() {
    }

    public String getContext() {
        return context.getValue();
    }

    @JsonProperty("context")
    public Stereotype getContextStereotype() {
        return context;
    }
    
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
    public void setContext(String st) {
        context.setValue(st);
    }

    public List<ContextAssessmentBand> getRanges() {
        return ranges;
    }

    public void setRanges(List<ContextAssessmentBand> ranges) {
        this.ranges = ranges;
    }

    /**
     * Creates the list first if setRanges stored null, so adding still works after
     * setRanges(null).
     */
    public void add(ContextAssessmentBand band) {
        if (ranges == null) {
            ranges = new ArrayList<ContextAssessmentBand>();
        }
        ranges.add(band);
    }

}

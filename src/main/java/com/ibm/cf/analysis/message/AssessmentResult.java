package com.ibm.cf.analysis.message;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.ibm.cf.dao.common.pojo.ObjectRef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Insight object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentResult", propOrder = { "focalObjectRef", "name", "description", "score", "context", "value", "timestamp",
    "resultDetails", "id", "children" })
public class AssessmentResult {
    @XmlElement(required = true)
    protected ObjectRef focalObjectRef;

    @XmlElement(required = true)
    protected String name;

    @XmlElement(required = true)
    protected String description;

    // The score is a primitive float, so an unset score reads as 0.0.
    protected float score;

    @XmlElement(required = true)
    protected String context;

    @XmlElement(required = true)
    protected String value;

    @XmlElement(required = true)
    protected String timestamp;

    protected ResultDetails resultDetails;
    
    // The processed status is excluded from XML but exposed to JSON through the annotated
    // accessors, as the "P" code.
    @XmlTransient
    private ProcessStatus processedStatus;
    
    // The ID is nullable, so a result not yet stored may carry no ID even though the schema marks
    // the element required.
    @XmlElement(required = true)
    private Long id;

    // The children list has no lazy creation, so getChildren can return null until addResult or
    // setChildren is called.
    protected List<AssessmentResult> children;

    /**
     * Gets the value of the focalObjectRef property.
     * 
     * @return possible object is {@link ObjectRef }
     * 
     */
    public ObjectRef getFocalObjectRef() {
        return focalObjectRef;
    }

    /**
     * Sets the value of the focalObjectRef property.
     * 
     * @param value allowed object is {@link ObjectRef }
     * 
     */
    public void setFocalObjectRef(ObjectRef value) {
        this.focalObjectRef = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the score property.
     * 
     */
    public float getScore() {
        return score;
    }

    /**
     * Sets the value of the score property.
     * 
     */
    public void setScore(float value) {
        this.score = value;
    }

    /**
     * Gets the value of the context property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getContext() {
        return context;
    }

    /**
     * Sets the value of the context property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setContext(String value) {
        this.context = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the resultDetails property.
     * 
     * @return possible object is {@link ResultDetails }
     * 
     */
    public ResultDetails getResultDetails() {
        return resultDetails;
    }

    /**
     * Sets the value of the resultDetails property.
     * 
     * @param value allowed object is {@link ResultDetails }
     * 
     */
    public void setResultDetails(ResultDetails value) {
        this.resultDetails = value;
    }

    /**
     * Acknowledgement for processing action(s) associated with this assessment result.
     * 
     */
    @JsonProperty("processed_status")
    public ProcessStatus getProcessedStatus() {
        return processedStatus;
    }

    /**
     * Sets the flag that this assessment result has been processed for actions (if any).
     * 
     */
    @JsonProperty("processed_status")
    public void setProcessedStatus(ProcessStatus processedStatus) {
        this.processedStatus = processedStatus;
    }

    /**
     * Assessment result ID from the analysis Engine
     * 
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the assessment result ID from the analysis engine
     * 
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Gets the list of children.
     */
    public List<AssessmentResult> getChildren() {
        return children;
    }

    /**
     * Adds a result to the list.
     * 
     * @param result
     */
    public void addResult(AssessmentResult result) {
        // The list is created on the first add, so getChildren stays null for a result with no
        // children.
        if (children == null) {
            children = new ArrayList<AssessmentResult>();
        }
        children.add(result);
    }

    /**
     * Sets the children in bulk.
     * @param children
     */
    public void setChildren(List<AssessmentResult> children) {
        // This stores the caller's list itself, so later changes to that list show up here.
        this.children = children;
    }

    public static enum ProcessStatus {
        /**
         * Alert result has been acknowledged as processed.
         */
        PROCESSED("P");

        private final String value;

        ProcessStatus(String v) {
            value = v;
        }

        /**
         * JSON writes the short code, e.g. PROCESSED as "P", not the constant name.
         */
        @JsonValue
        public String value() {
            return value;
        }

        @JsonCreator
        public static ProcessStatus fromValue(String v) {
            for (ProcessStatus c : ProcessStatus.values()) {
                // Matching is exact and case sensitive; "p" or null finds no match.
                if (c.value.equals(v)) {
                    return c;
                }
            }
            // Any code other than "P", including null, throws, so JSON reading fails rather than
            // leaving the status null.
            throw new IllegalArgumentException(v);
        }
    }

}

/*
 * Describes a directed relationship between two analysis elements for JSON. The source is
 * element_id, the target is target_element_id, the kind is relationship_type, and a timestamp
 * string goes with them. The numeric relation type id stays in Java and never reaches JSON.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class AnalysisElementRelationPOJO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    private Long sourceElemtId;
    private Long targetElemtId;
    /**
     * Ignored on the field and on both accessors, so it neither appears in output nor is filled
     * from input.
     */
    @JsonIgnore
    private Long relTypeId;
    private String relationType;
    private String updated;


    /**
     * The source is written as "element_id" and the target as "target_element_id".
     */
    @JsonProperty("element_id")
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getSourceId() {
        return sourceElemtId;
    }

    /**
     * Paired with getSourceId through the shared element_id name, so the lower-case method name
     * does not split the property.
     */
    @JsonProperty("element_id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setsourceId(Long id) {
        this.sourceElemtId = id;
    }

    @JsonProperty("target_element_id")
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getTargetId() {
        return targetElemtId;
    }

    @JsonProperty("target_element_id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setTargetId(Long id) {
        this.targetElemtId = id;
    }

    @JsonIgnore
    public Long getRelationTypeId() {
        return relTypeId;
    }

    @JsonIgnore
    public void setRelationTypeId(Long id) {
        this.relTypeId = id;
    }

    @JsonProperty("relationship_type")
    public String getRelationType() {
        return this.relationType;
    }

    @JsonProperty("relationship_type")
    public void setRelationType(String type) {
        this.relationType = type;
    }
    
    @JsonProperty("timestamp")
    public String getUpdated() {
    	return this.updated;
    }
    
    /**
     * Stores the timestamp text exactly as received, with no parsing or format check.
     */
    @JsonProperty("timestamp")
    public void setUpdated(String d) {
    	this.updated = d;
    }
}

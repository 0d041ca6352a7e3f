/*
 * Models one relation that links a source, a target and a context object, each given by an object
 * type, an object id and a system id, along with a lifecycle state, a relation type and a
 * timestamp. The class maps to both XML and JSON. JAXB binds the fields directly under capitalized
 * element names. Jackson goes through the accessors: type-like values arrive as Strings and are
 * wrapped in Stereotype objects tagged with a lookup type, and id values pass through the custom
 * id serializer and deserializer.
 */
package com.ibm.cf.dao.relation.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RelationInstance complex content class.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "lifecycleState",
    "relationType",
    "sourceObjectType",
    "sourceObjectId",
    "sourceSystemId",
    "targetObjectType",
    "targetObjectId",
    "targetSystemId",
    "contextObjectType",
    "contextObjectId",
    "contextSystemId",
    "timestamp"
})
@XmlRootElement(name="RelationInstance")
public class RelationInstance
    extends CFObject
{
    public static final String COPYRIGHT = "\n" +
            "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";
    // JAXB writes these elements in propOrder, not in the order the fields are declared below.
    @VariableValue
    @XmlElement(name = "Id")
    protected Long id;
    @XmlElement(name = "LifecycleState", required = true)
    protected Stereotype lifecycleState;
    @XmlElement(name = "RelationType", required = true)
    protected Stereotype relationType;
    @XmlElement(name = "SourceObjectType", required = true)
    protected Stereotype sourceObjectType;
    // This field is declared before sourceObjectId but written after it in XML, because propOrder
    // lists sourceObjectId first. The target and context system ids follow the same pattern.
    @XmlElement(name = "SourceSystemId", required = true)
    protected Long sourceSystemId;
    @XmlElement(name = "SourceObjectId", required = true)
    protected Long sourceObjectId;
    @XmlElement(name = "TargetObjectType", required = true)
    protected Stereotype targetObjectType;
    @XmlElement(name = "TargetSystemId", required = true)
    protected Long targetSystemId;
    @XmlElement(name = "TargetObjectId", required = true)
    protected Long targetObjectId;
    @XmlElement(name = "ContextObjectType", required = true)
    protected Stereotype contextObjectType;
    @XmlElement(name = "ContextSystemId", required = true)
    protected Long contextSystemId;
    @XmlElement(name = "ContextObjectId", required = true)
    protected Long contextObjectId;
    @VariableValue
    @XmlElement(name = "Timestamp", required = true)
    protected String timestamp;

    // Unwraps the Stereotype to its value and returns null when the field was never set.
    // @JsonIgnore keeps this getter out of JSON output, so only the Stereotype form is written.
    @JsonIgnore
    public String getRelationTypeString(){
    	return ( this.relationType == null) ? null : this.relationType.getValue();
    }
    
    // Jackson writes this key from the Stereotype returned here, but it reads the key through the
    // String setter below.
    public Stereotype getRelationType(){
		return relationType;
    }
    
    // JAXB uses FIELD access and fills relationType directly during XML unmarshalling, so the
    // String wrapping in this setter applies only to Jackson input and direct calls.
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setRelationType(String relationType) {
    	// A null argument is ignored, so this setter cannot clear a value already set. For
    	// example, after setRelationType("a") and then setRelationType(null),
    	// getRelationTypeString() still returns "a". Each non-null call replaces the field with a
    	// new Stereotype.
    	if (relationType != null){
       		// The value is tagged with the DOCUMENT_RELATION_TYPE lookup type; the lifecycle and
       		// object-type setters each tag their own lookup type.
       		Stereotype st = new Stereotype(StereotypeLookupType.DOCUMENT_RELATION_TYPE);
    		st.setValue(relationType);
            this.relationType = st;
    	}
    }
    
    @JsonIgnore
    public String getLifeCycleStateString(){
    	return ( this.lifecycleState == null) ? null : this.lifecycleState.getValue();
    }
    
    public Stereotype getLifecycleState(){
		return lifecycleState;
    }
    
    
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setLifecycleState(String lifecycleState) {
    	if (lifecycleState != null){
	   		// Uses the same null-ignoring wrap as setRelationType, but tags the value with
	   		// LIFECYCLE_STATE.
	   		Stereotype st = new Stereotype(StereotypeLookupType.LIFECYCLE_STATE);
			st.setValue(lifecycleState);
	        this.lifecycleState = st;
    	}
    }
    
    @JsonIgnore
    public String getSourceObjectTypeString(){
    	return ( this.sourceObjectType == null) ? null : this.sourceObjectType.getValue();
    }
    
    public Stereotype getSourceObjectType(){
		return sourceObjectType;
    }

    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setSourceObjectType(String sourceObjectType) {
    	if (sourceObjectType != null){
      		// Source, target and context object types all use the OBJECT_TYPE lookup type, so the
      		// three setters differ only in which field they fill.
      		Stereotype st = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
    		st.setValue(sourceObjectType);
    		this.sourceObjectType = st;
        }
    }
    
    // Ids are written through CFIdSerializer and read through CFIdDeserializer. Unlike the type
    // setters, the id setters store null as given, so they can clear a field.
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getSourceObjectId(){
		return sourceObjectId;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setSourceObjectId(Long sourceObjectId) {
            this.sourceObjectId = sourceObjectId;
    }

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getSourceSystemId(){
		return sourceSystemId;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setSourceSystemId(Long sourceSystemId) {
            this.sourceSystemId = sourceSystemId;
    }

   
    @JsonIgnore
    public String getTargetObjectTypeString(){
    	return ( this.targetObjectType == null) ? null : this.targetObjectType.getValue();
    }
    
    public Stereotype getTargetObjectType(){
		return targetObjectType;
    }
    
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setTargetObjectType(String targetObjectType) {
    	if (targetObjectType != null){
      		Stereotype st = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
     		st.setValue(targetObjectType);
    		this.targetObjectType = st;
        }
    }

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getTargetObjectId(){
		return targetObjectId;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setTargetObjectId(Long targetObjectId) {
            this.targetObjectId = targetObjectId;
    }
    
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getTargetSystemId(){
		return targetSystemId;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setTargetSystemId(Long targetSystemId) {
            this.targetSystemId = targetSystemId;
    }
    
    @JsonIgnore
    public String getContextObjectTypeString(){
    	return ( this.contextObjectType == null) ? null : this.contextObjectType.getValue();
    }
    
    public Stereotype getContextObjectType(){
		return contextObjectType;
    }
    
    
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setContextObjectType(String contextObjectType) {
    	if (contextObjectType != null){
      		Stereotype st = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
    		st.setValue(contextObjectType);
    		this.contextObjectType = st;
        }
    }
    
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getContextObjectId(){
		return contextObjectId;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setContextObjectId(Long contextObjectId) {
            this.contextObjectId = contextObjectId;
    }

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getContextSystemId(){
		return contextSystemId;
    }
  
     
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setContextSystemId(Long contextSystemId) {
            this.contextSystemId = contextSystemId;
    }

    // The relation's own id uses the same serializer and deserializer pair as the source, target
    // and context ids.
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }
    
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long value) {
        this.id = value;
    }
    
    // The timestamp is a plain String with no custom Jackson handling, so it keeps whatever format
    // the caller stores.
    public String getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}



}

/*
 * Represents one annotation with an id, a type, details and a timestamp. Its fields are bound one
 * by one to XML in the given order, and JSON goes through the accessors. The type lives in a
 * Stereotype created together with the object under the ANNOTATION_TYPE lookup. The string setter
 * changes only that Stereotype's value.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Annotation", propOrder = {
    "annotationId", "annotationType", "details", "timestamp"
})
public class Annotation {

	public static final String COPYRIGHT = "\n\n" + //
	"Licensed Materials - Property of Acme\n\n" + //
	"PID 5725-P56\n\n" + //
	"(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
	"US Government Users Restricted Rights - Use, duplication or\n" + //
	"disclosure restricted by GSA ADP Schedule Contract with\n" + //
	"Acme Ltd.\n\n"; 

	@VariableValue
	@XmlElement(name = "AnnotationId", required = true)
	private Long annotationId;
	// Created eagerly so that getAnnotationType and setAnnotationType can use it without a null
	// check. setAnnotationType changes this instance and never replaces it.
	@XmlElement(name = "AnnotationType", required = true)
	private Stereotype annotationType = new Stereotype(StereotypeLookupType.ANNOTATION_TYPE);
	@XmlElement(name = "Details")
	private String details;
	@VariableValue
	@XmlElement(name = "Timestamp", required = true)
	private String timestamp;

	@JsonSerialize(using = CFIdSerializer.class)
	public Long getAnnotationId() {
		return annotationId;
	}
	
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setAnnotationId(Long value) {
		this.annotationId = value;
	}

	// Hidden from JSON so that the type is written once, as the Stereotype from the getter below.
	@JsonIgnore
	public String getAnnotationType() {
		return annotationType.getValue();
	}

	// Returns the live Stereotype, so changes a caller makes to it change this annotation's type.
	@JsonProperty("annotationType")
	public Stereotype getAnnotationTypeStereotype() {
		return annotationType;
	}
	
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)  
	public void setAnnotationType(String value) {
		annotationType.setValue(value);
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String value) {
		this.details = value;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

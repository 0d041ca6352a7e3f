/*
 * Holds one value assessment: a float value tied to a folio, with a type and a timestamp. JAXB
 * maps it to XML through its fields, and Jackson maps it to JSON through its accessors. In JSON,
 * both ids pass through custom id serializers. In XML, the timestamp passes through a formatter
 * adapter, while in JSON it passes through a serializer. Equality rests on the id and folio id,
 * with the parent's equality as a fallback.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampFormatterAdapter;
import com.ibm.cf.common.util.CFTimestampSerializer;

import java.sql.Timestamp;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means XML element names come from the field annotations, while JSON names come from
 * the getter and setter annotations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ValueAssessment")
@XmlType(namespace = "http://www.ibm.com/cfm/dao/folio/pojo")
public class ValueAssessment extends ActionPropertyBag {

	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n"+
	"(C) Copyright Examplesoft Corp. 2013, 2017  All Rights Reserved\n\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with\n"+
	"Examplesoft Corp.\n\n";

	@XmlElement(name = "Id")
	private Long id;
	@XmlElement(name = "ValueAssessmentType")
	private GenericType type;
	@XmlElement(name = "FolioId")
	private Long folioId;
	@XmlElement(name = "TimeStamp")
	@XmlJavaTypeAdapter(CFTimestampFormatterAdapter.class)
	private Timestamp timestamp;
	@XmlElement(name = "Value")
	private Float value;
	
	/**
	 * NON_NULL drops an unset id from JSON output; setId reads the value back through the matching
	 * id deserializer.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("id")
	public Long getId() {
		return id;
	}
	
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("id")
	public void setId(Long id) {
		this.id = id;
	}
	
	@JsonProperty("type")
	public GenericType getType() {
		return type;
	}
	
	@JsonProperty("type")
	public void setType(GenericType type) {
		this.type = type;
	}
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("folioId")
	public Long getFolioId() {
		return folioId;
	}

	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("folioId")
	public void setFolioId(final Long folioId) {
		this.folioId = folioId;
	}

	/**
	 * Only writing the timestamp is customized, since the setter carries no deserializer
	 * annotation.
	 */
	@JsonProperty("timestamp")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFTimestampSerializer.class)
	public Timestamp getTimestamp() {
		return timestamp;
	}
	
	@JsonProperty("timestamp")
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	@JsonProperty("value")
	public Float getValue() {
		return value;
	}
	@JsonProperty("value")
	public void setValue(Float value) {
		this.value = value;
	}
	
	@Override
	public boolean equals(Object object){
		// For example, two assessments that both have id 5 and folio id 7 are equal here; if
		// either id is null, the parent's equals decides.
		if(object instanceof ValueAssessment){
			ValueAssessment valueAssessment=(ValueAssessment)object;
			if(this.getId() != null && this.getId().equals(valueAssessment.getId())
					&& this.getFolioId() != null && this.getFolioId().equals(valueAssessment.getFolioId())){
				return true;
			}
		}
		return super.equals(object); 
	}
	
	@Override
	public int hashCode(){
		// The hash uses the id alone, so assessments equal by id and folio id share a hash; a null
		// id hashes to 31.
		return Arrays.hashCode(new Object[]{this.id});
	}
}

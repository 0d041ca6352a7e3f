/*
 * Holds an object type's id, name, description and stereotype for both XML and JSON binding. JAXB
 * reads and writes the private fields directly, while Jackson goes through the annotated
 * accessors. The stereotype is kept as a Stereotype object tagged with the OBJECT_TYPE lookup
 * type, but JSON supplies it as a plain string.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectType")
@XmlType(namespace = "http://www.ibm.com/cfm/dao/folio/pojo")
public class ObjectType {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * Mapped to the XML element Id; JSON reaches it only through the id accessors.
	 */
	@XmlElement(name = "Id")
	private Long id;
	
	@XmlElement(name = "Name")
	private String name;

	@XmlElement(name = "Description")
	private String description;

	@XmlElement(name = "StereoType")
	private Stereotype stereotype;
		
	public ObjectType (){}

	/**
	 * The id is written with CFIdSerializer and left out of JSON when null.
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
	 * Hidden from JSON, so only getStereotypeType's full object is written under "stereotype";
	 * this returns just the inner value, or null when none is set.
	 */
	@JsonIgnore
	public String getStereotype() {
		return stereotype == null ? null : stereotype.getValue();
	}
	
	/**
	 * A null value is ignored and never clears an existing stereotype; any other value replaces it
	 * with a fresh OBJECT_TYPE stereotype.
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setStereotype(String value) {

		if (value != null){
			Stereotype st = new Stereotype(StereotypeLookupType.OBJECT_TYPE);
			st.setValue(value);
			this.stereotype = st;
		}
	}
	
	@JsonProperty("stereotype")
	public Stereotype getStereotypeType() {
		return this.stereotype;
	}
}

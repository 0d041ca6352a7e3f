/*
 * Describes the form of a property type with an id, name, description and stereotype, bound to XML
 * by field and to JSON through the accessors. It is built empty for deserialisation or from a
 * GenericTypePOJO. Its stereotype is read from JSON as a string but written as the full Stereotype
 * object.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="PropertyForm")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class PropertyForm {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	@XmlElement(name="Id")
	private Long id;

	@XmlElement(name="Name")
	private String name;

	@XmlElement(name="Description")
	private String description;

	@XmlElement(name="StereoType")
	private Stereotype stereotype;
	
	public PropertyForm(){}
	
	/**
	 * Copies only the id and stereotype value, so name and description stay null. The Stereotype
	 * here comes from its no-argument constructor, so unlike setStereotype it carries no
	 * PROPERTY_FORM lookup type.
	 */
	public PropertyForm(GenericTypePOJO form) {

		this.id = form.getId();
		this.stereotype = new Stereotype();
		this.stereotype.setValue(form.getStereotype());
	}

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
	 * Returns the bare stereotype value, or null when no stereotype is held.
	 */
	public String getStereotype() {
		return stereotype == null ? null : stereotype.getValue();
	}

	/**
	 * Null input is skipped and leaves the current stereotype; other values replace it with a new
	 * PROPERTY_FORM stereotype.
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setStereotype(String value) {
		if (value != null){
			Stereotype st = new Stereotype(StereotypeLookupType.PROPERTY_FORM);
			st.setValue(value);
			this.stereotype = st;
		}
	}
	
	/**
	 * Written to JSON as "stereotype", with the whole object rather than the string.
	 */
	@JsonProperty("stereotype")
	public Stereotype getStereotypeType() {
		return this.stereotype;
	}
}

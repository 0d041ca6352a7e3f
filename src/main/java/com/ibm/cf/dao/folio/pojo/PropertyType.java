/*
 * Describes a property type: an id, name, description, stereotype, an optional PropertyForm, an
 * order value and an enum table name, bound to XML by field and to JSON through the accessors. It
 * is either filled by Jackson or built from a GenericTypePOJO with a caller-chosen stereotype
 * lookup type, which also creates the form when the source names one. Property relies on its id
 * and stereotype for equality, and toString nests the form's id and stereotype.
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
@XmlRootElement(name="PropertyType")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class PropertyType {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	@XmlElement(name="Id")
	private Long id;
	
	@XmlElement(name="Name")
	private String name;
	
	@XmlElement(name="Description")
	private String description;
	
	@XmlElement(name="StereoType")
	private Stereotype stereotype;
	
	@XmlElement(name="PropertyForm")
	private PropertyForm form;
	
	/**
	 * Boxed, so an absent order stays null rather than zero.
	 */
	@XmlElement(name="Order")
	private Integer order;
	
	@XmlElement(name="EnumTable")
	private String enumTable;
	
	public PropertyType() {
		
	}
	
	/**
	 * The lookup type only tags this type's own stereotype; the form, if any, gets PROPERTY_FORM
	 * through PropertyForm.setStereotype.
	 */
	public PropertyType(GenericTypePOJO propertyType, StereotypeLookupType type) {
		this.id = propertyType.getId();
		this.setStereotype(propertyType.getStereotype(), type);
		// A null, empty or blank form string such as "  " leaves form null; the check trims, but
		// the untrimmed string is what gets stored.
		if (propertyType.getForm() != null && !propertyType.getForm().trim().isEmpty()) {
			this.form = new PropertyForm();
			this.form.setStereotype(propertyType.getForm());
		}
		this.name = propertyType.getName();
		this.description = propertyType.getDescription();
		this.order = propertyType.getOrder();
		this.enumTable = propertyType.getEnumTableName();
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
	
	public String getStereotype() {
		return stereotype == null ? null : stereotype.getValue();
	}

	/**
	 * Always replaces the stereotype, even for a null value, tagging it with the given lookup
	 * type.
	 */
	public void setStereotype(String value, StereotypeLookupType type) {
		Stereotype st = new Stereotype(type);
		st.setValue(value);
		this.stereotype = st;
	}
	
	/**
	 * Jackson's entry point. Unlike the other setter and the matching setters in ObjectType and
	 * PropertyForm, it replaces the stereotype even for null input and gives it no lookup type.
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setStereotype(String value) {
		Stereotype st = new Stereotype();
		st.setValue(value);
		this.stereotype = st;
	}
	
	@JsonProperty("stereotype")
	public Stereotype getStereotypeType() {
		return this.stereotype;
	}
	
	/**
	 * Stores the given object as is, so null clears the stereotype.
	 */
	public void setStereotypeType(Stereotype type) {
		this.stereotype = type;
	}	

	@JsonProperty("form")
	public PropertyForm getForm() {
		return this.form;
	}

	@JsonProperty("form")
	public void setForm(PropertyForm value) {
		this.form = value;
	}
	
	@JsonProperty("order")
	public Integer getOrder() {
		return order;
	}
	
	@JsonProperty("order")
	public void setOrder(Integer order) {
		this.order = order;
	}
	
	@JsonProperty("enumTable")
	public String getEnumTable() {
		return enumTable;
	}
	
	@JsonProperty("enumTable")
	public void setEnumTable(String enumTable) {
		this.enumTable = enumTable;
	}
	
	/**
	 * The type's own stereotype is appended through Stereotype's toString, and the form's as its
	 * bare value; with no form the string ends form:{id:null,stereotype:{value:null}}}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("type:{id:");
		builder.append(id);
		builder.append(",");
		builder.append("stereotype:{value:");
		builder.append(stereotype);
		builder.append("},");
		builder.append("form:{id:");
		builder.append(form == null ? "null" : form.getId());
		builder.append(",");
		builder.append("stereotype:{value:");
		builder.append(form == null ? "null" : form.getStereotype());
		builder.append("}");
		builder.append("}");
		builder.append("}");
		
		return builder.toString();
	}
}

/*
 * Pairs a property value with its id and PropertyType, extending ActionPropertyBag, for XML
 * binding by field and JSON binding through the annotated accessors. Equality is decided by the id
 * together with the type's id or stereotype. hashCode follows the id and type id, and falls back
 * to the value when no type is set.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Property")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Property extends ActionPropertyBag {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	@XmlElement(name="Id")
	private Long id;
	
	@XmlElement(name="PropertyType")
	private PropertyType type;
	
	@XmlElement(name="Value")
	private String value;
	
	public Property() {
	}
	
	/**
	 * Takes only id, value and type from the source; the type is the same PropertyType instance,
	 * not a copy, so changes to it show through both objects.
	 */
	public Property(Property property) {
		this.id = property.id;
		this.value = property.value;
		if (property.getType() != null) {
			this.type = property.getType();
		}
	}
	
	/**
	 * Exposed in JSON as "id", written with CFIdSerializer and omitted when null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("id")
	public Long getPropertyId() {
		return id;
	}

	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("id")
	public void setPropertyId(Long id) {
		this.id = id;
	}

	@JsonProperty("type")
	public PropertyType getType() {
		return type;
	}

	@JsonProperty("type")
	public void setType(PropertyType type) {
		this.type = type;
	}
	
	@JsonProperty("value")
	public String getValue() {
		return value;
	}

	@JsonProperty("value")
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * With type id 4, form id 9 and value abc this yields
	 * property:{type:{id:4,form:{id:9}},value:abc}; a missing type or form prints null in place of
	 * its id.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("property:{");
		builder.append("type:{id:");
		builder.append(type == null ? "null" : type.getId());
		builder.append(",");
		builder.append("form:{id:");
		builder.append(type == null ? "null" : type.getForm() == null ? "null" : type.getForm().getId());
		builder.append("}");
		builder.append("},");
		builder.append("value:");
		builder.append(value);
		builder.append("}");
		
		return builder.toString();
	}
	
	/**
	 * Matches when both ids are null or equal, both types are set, and either the other type's
	 * non-null id equals this type's id or its non-null stereotype equals this one's. For example,
	 * both ids null and both stereotypes "X" match even with null type ids. Any other case defers
	 * to the superclass.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Property) {
			Property property = (Property) o;
			if (((getPropertyId() == null && property.getPropertyId() == null) || (getPropertyId() != null && property.getPropertyId() != null && getPropertyId().equals(property.getPropertyId()))) 
					&& property.getType() != null && getType() != null
					&& ((property.getType().getId() != null && property.getType().getId().equals(getType().getId())) || (property.getType().getStereotype() != null && property.getType().getStereotype().equals(getType().getStereotype())))) {
				return true;
			}
		}
		return super.equals(o);
	}

	/**
	 * Uses id and type id while a type is set, otherwise id and value.
	 */
	@Override
	public int hashCode() {
		if (type != null) {
			return Arrays.hashCode(new Object[]{id, type.getId()});
		} else {
			return Arrays.hashCode(new Object[]{id, value});
		}
	}
}

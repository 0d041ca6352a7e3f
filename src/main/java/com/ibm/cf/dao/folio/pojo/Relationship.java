/*
 * Holds one typed link between a source and a target folio id, mapped to XML through its fields
 * and to JSON through its annotated accessors, with extra properties kept in a list that is
 * created on first add. Equality treats the link as undirected: two relationships match when they
 * share a type and the same two endpoints in either order, or when they share a non-null id with
 * the same endpoints and type. The hash is built so that swapping source and target gives the same
 * value.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Relationship")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Relationship extends ActionPropertyBag {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
	@XmlElement(name="Id")
	private Long id;

	@XmlElement(name="SourceFolioId")
	private Long sourceFolioId;


	@XmlElement(name="TargetFolioId")
	private Long targetFolioId;

	@XmlElement(name="RelationshipType")
	private GenericType relationshipType;

	/**
	 * XML nests each entry as a RelationshipProperty element inside one RelationshipProperties
	 * wrapper, while JSON calls the same list properties.
	 */
	@XmlElementWrapper(name ="RelationshipProperties")
	@XmlElement(name ="RelationshipProperty")
	private List<Property> properties;

	/**
	 * A null id is left out of JSON output, and a non-null one passes through the named id
	 * serializer; the setter reads it back with the matching deserializer.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonSerialize(using = CFIdSerializer.class)
	@JsonProperty("id")
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	@JsonProperty("id")
	public void setId(Long id) {
		this.id = id;
	}

	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonSerialize(using = CFIdSerializer.class)
	@JsonProperty("sourceFolioId")
	public Long getSourceFolioId() {
		return sourceFolioId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	@JsonProperty("sourceFolioId")
	public void setSourceFolioId(Long sourceFolioId) {
		this.sourceFolioId = sourceFolioId;
	}

	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonSerialize(using = CFIdSerializer.class)
	@JsonProperty("targetFolioId")
	public Long getTargetFolioId() {
		return targetFolioId;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	@JsonProperty("targetFolioId")
	public void setTargetFolioId(Long targetFolioId) {
		this.targetFolioId = targetFolioId;
	}

	/**
	 * JSON calls this value type, while XML takes the field's element name RelationshipType, so
	 * the two formats name the same value differently.
	 */
	@JsonProperty("type")
	public GenericType getType() {
		return relationshipType;
	}

	@JsonProperty("type")
	public void setType(GenericType relationshipType) {
		this.relationshipType = relationshipType;
	}

	@JsonProperty("properties")
	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * Stores the given list itself, so a later addProperty appends to the caller's list.
	 */
	@JsonProperty("properties")
	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	/**
	 * Creates the list on first use, so a fresh relationship needs no setProperties call first;
	 * duplicates and null entries are appended as given.
	 */
	public void addProperty(Property property) {
		if(this.properties == null) {
			this.properties = new ArrayList<Property>();
		}
		this.properties.add(property);
	}

	@Override
	public boolean equals(Object obj){
		if(obj instanceof Relationship){
			Relationship rel = (Relationship)obj;

			// A shared non-null id is equal only with the same endpoints and a same non-null type,
			// even if an endpoint is null. A null id on this side skips to the endpoint checks.
			if(this.getId() != null && this.getId().equals(rel.getId())
					&& Objects.equals(getSourceFolioId(), rel.getSourceFolioId())
					&& Objects.equals(getTargetFolioId(), rel.getTargetFolioId())
					&& getType() != null && getType().equals(rel.getType())){
				return true;
			} else if( getSourceFolioId() != null && getSourceFolioId()
					.equals(rel.getSourceFolioId())
					&& getTargetFolioId() != null && getTargetFolioId()
					.equals(rel.getTargetFolioId())
					&& getType() != null && getType().equals(rel.getType())){
				// Reached when source matches source and target matches target, both non-null,
				// with equal non-null types; ids are not compared here, so two links with
				// different ids but the same endpoints and type count as equal.
				return true;
			} else if( getSourceFolioId() != null && getSourceFolioId()
					.equals(rel.getTargetFolioId())
					&& getTargetFolioId() != null && getTargetFolioId()
					.equals(rel.getSourceFolioId())
					&& getType() != null && getType().equals(rel.getType())){
				// Reached when the endpoints are crossed: this source equals the other target and
				// this target equals the other source, so a link from 1 to 2 equals a link from 2
				// to 1 of the same type.
				return true;
			}

		}
	  // Any object that is not a Relationship, or a relationship that fails all three checks, is
	  // compared by the superclass equals.
	  return super.equals(obj);

	}

	@Override
	public int hashCode(){

		// With source 1, target 2 and a type id hashing to 3, the first array hashes to
		// ((31+1)*31+2)*31+3 = 30817 and the swapped one to ((31+2)*31+1)*31+3 = 31747; the
		// product is the same whichever endpoint comes first, so swapping them keeps the hash.
		// Large products wrap around under int arithmetic.
		if(relationshipType != null && relationshipType.getId() != null) {
			/* product of both directions, so source and target may be swapped */
			return Arrays.hashCode(new Object[]{sourceFolioId,targetFolioId,relationshipType.getId()}) *
				Arrays.hashCode(new Object[]{targetFolioId,sourceFolioId,relationshipType.getId()});

		} else if(relationshipType != null && relationshipType.getStereotype() != null) {
			// Used when the type has no id but has a stereotype, with the same order-free product
			// built from the stereotype instead.
			return Arrays.hashCode(new Object[]{sourceFolioId,targetFolioId,relationshipType.getStereotype()}) *
					Arrays.hashCode(new Object[]{targetFolioId,sourceFolioId,relationshipType.getStereotype()});
		}

		/* no type id or stereotype: use the default hash code */
		return super.hashCode();
	}

}

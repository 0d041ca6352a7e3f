/*
 * Holds one folio action for both XML and JSON binding: JAXB reads the annotated fields directly,
 * while Jackson goes through the annotated getters and setters, so the two formats can name and
 * shape members differently. The stereotype is where they part: XML writes the Stereotype object
 * under StereoType, JSON writes it through getStereotypeType, and callers read and set only its
 * value string. Properties form an optional list that stays null until it is set or first added
 * to.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A folio workflow action. The stereotype is stored as a Stereotype object whose lookup type is
 * FOLIO_ACTION, but it is set from a plain string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Action")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Action {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
	@XmlElement(name = "Id")
	private Long id;

	@XmlElement(name ="Name")
	private String name;

	@XmlElement(name ="Description")
	private String description;

	@XmlElement(name ="StereoType")
	private Stereotype stereotype;

	/**
	 * Boolean rather than boolean, so an unset flag stays null and can be told apart from false.
	 */
	@XmlElement(name ="IsManual")
	private Boolean isManual;

	@XmlElement(name ="IsSingle")
	private Boolean isSingle;

	@XmlElementWrapper(name ="ActionProperties")
	@XmlElement(name ="ActionProperty")
	private List<Property> properties;

	/**
	 * A null id is left out of the JSON output rather than written as null; otherwise the custom
	 * serializer shapes it.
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
	 * Ignored by Jackson, so only the object form from getStereotypeType is written; returns null
	 * when no stereotype is set.
	 */
	@JsonIgnore
	public String getStereotype() {
		return stereotype == null ? null : stereotype.getValue();
	}

	/**
	 * Wraps the string in a new Stereotype of lookup type FOLIO_ACTION. A null value clears the
	 * field, unlike Value.setStereotype, which keeps the old value.
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setStereotype(String value) {
            if (value != null){
                Stereotype st = new Stereotype(StereotypeLookupType.FOLIO_ACTION);
                st.setValue(value);
                this.stereotype = st;
            }
            else {
                this.stereotype = null;
            }
        }
        
        /**
         * Serialized under the JSON name stereotype as the whole Stereotype object, lookup type
         * included.
         */
        @JsonProperty("stereotype")
	public Stereotype getStereotypeType() {
            return stereotype;
        }


	@JsonProperty("isManual")
	public Boolean getIsManual() {
		return isManual;
	}

	@JsonProperty("isManual")
	public void setIsManual(Boolean isManual) {
		this.isManual = isManual;
	}

	@JsonProperty("isSingle")
	public Boolean getIsSingle() {
		return isSingle;
	}

	@JsonProperty("isSingle")
	public void setIsSingle(Boolean isSingle) {
		this.isSingle = isSingle;
	}

	@JsonProperty("properties")
	public List<Property> getProperties() {
		return properties;
	}

	@JsonProperty("properties")
	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	/**
	 * Creates the list on first use; when a list was passed to setProperties, that same list
	 * object is appended to.
	 */
	public void addProperty(Property property) {
		if(this.properties == null) {
			this.properties = new ArrayList<Property>();
		}
		this.properties.add(property);
	}
	
	@Override
	public String toString(){
		// Shows only the id and the stereotype value, for example action:{id:7,stereotype:null}
		// for an action with no stereotype.
		return "action:{id:"+id+",stereotype:"+getStereotype()+"}";
	}
}

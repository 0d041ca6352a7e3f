/*
 * Describes one contact point: an id, a contact type, a name, a description and the contact text
 * itself. JAXB binds the fields directly and marks Id as required in the schema. Jackson uses the
 * accessors, so the id appears as id through the custom id serializer and deserializer. The type
 * is written as a full Stereotype under contactType, and the text field is exposed as contactText.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactPoint", propOrder = {
    "id",
    "type", 
    "name",
    "description",
    "text"
})
public class ContactPoint {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	@VariableValue
	@XmlElement(name = "Id", required = true)
	private Long id;
	@XmlElement(name = "Type")
    private Stereotype type;
	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Description")
	private String description;
	@XmlElement(name = "Text")
	private String text;			
	
	  @JsonProperty("id")
	  @JsonSerialize(using=CFIdSerializer.class)
	  public Long getId() {
	     return id;
	  }
      @JsonProperty("id")
	  @JsonDeserialize(using=CFIdDeserializer.class)
	  public void setId(Long id) {
	     this.id = id;
	  }
	
	public String getContactType() {
		// Returns null when no type has been set; otherwise returns only the Stereotype's value.
		return type==null?null:type.getValue();
	}
	@JsonProperty("contactType")
	public Stereotype getContactTypeStereotype() {
		return type;
	}
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setContactType(String inputType){
		// Null leaves the current type untouched. Any other value replaces the field with a new
		// Stereotype tagged with the contact-point lookup type.
		if(inputType!=null){
			Stereotype st = new Stereotype(StereotypeLookupType.CONTACT_POINT_TYPE);
			st.setValue(inputType);
			type = st;
		}
	}

	public String getName(){
		return name;
	}
	public void setName(String inputName){
		name = inputName;
	}

	public String getDescription(){
		return description;
	}
	public void setDescription(String inputDescription){
		description = inputDescription;
	}

	// The XML element Text and this contactText accessor refer to the same field.
	public String getContactText() {
		return text;
	}
	public void setContactText(String inputText) {
		text = inputText;
	}

}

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
 * Plain Old Java Object (POJO) representing a basket
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Basket")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class Basket extends ActionPropertyBag
{
	//internal variables and objects used by the class
	@XmlElement(name="Id")
	private Long id;
	@XmlElement(name="Name")
	private String name;
	@XmlElement(name="Description")
	private String description;
	@XmlElement(name="StereoType")
	private Stereotype stereotype;
	@XmlElementWrapper(name="Members")
	@XmlElement(name="Member")
	private List<String> members;
	@XmlElement(name="Order")
	private String order;
	
	/**
	 * @return the unique identifier of the basket.  If the basket has not be created this value
	 * will be null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("id")
	public Long getId() {
		return id;
	}
	
	/**
	 * Set the unique identifier of the basket.
	 * @param basketId  the unique identifier of the basket.
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("id")
	public void setId(Long basketId) {
		this.id = basketId;
	}
	
	/**
	 * @return the name
	 */
	@JsonProperty("name")
	public String getName() {
		return name;
	}
	
	/**
	 * @param name the name to set
	 */
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the description
	 */
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the stereotype string value found on the basket
	 */
	@JsonIgnore
	public String getStereotype() {
		// Returns only the value string; JSON skips it and writes the whole Stereotype through
		// getStereotypeType.
		return (stereotype == null) ? null : stereotype.getValue();
	}
	
	/**
	 * Set the basket stereotype
	 * @param value	basket stereotype value
	 */
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setStereotype(String value) {
		// A null value leaves any existing stereotype in place; a non-null value always builds a
		// new inbasket stereotype, whatever type the input had.
		if (value != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.FOLIO_INBASKET);
			st.setValue(value);
			this.stereotype = st;
		}
	}
	
	/**
	 * @return the stereotype found on the basket
	 */
	@JsonProperty("stereotype")
	public Stereotype getStereotypeType() {
		return stereotype;
	}

	/**
	 * Get a list of folio representations that are assigned to the basket
	 * @return	the list of folio representations
	 */
	@JsonProperty("members")
	public List<String> getMembers() {
		return members;
	}
	
	/**
	 * Set the list of folio representations that are assigned to the basket
	 * @param members	the list of folio representations
	 */
	@JsonProperty("members")
	public void setMembers(List<String> members) {
		this.members = members;
	}
	
	/**
	 * Add a folio representation to be assigned to the basket member list
	 * @param member	folio representation
	 */
	public void addMember(String member)
	{
		// Members list is built on first add, so getMembers is null for a basket with none.
		if (members == null)
			members = new ArrayList<String>();
		members.add(member);
	}

	/**
	 * Get the order applied to the basket members
	 * @return the order
	 */
	@JsonProperty("order")
	public String getOrder() {
		return order;
	}

	/**
	 * Set the order to be applied to the basket members
	 * @param order the order
	 */
	@JsonProperty("order")
	public void setOrder(String order) {
		this.order = order;
	}
	
	// Basket equality is by id when both ids are defined,
	// otherwise by matching on stereotypes (one item equality)
	public boolean equals(Object obj)
	{
		if (obj instanceof Basket)
		{
			Basket objBasket = (Basket)obj;
			// matching on id
			if ((this.getId() != null) && (objBasket.getId() != null) && (this.getId().longValue() == objBasket.getId().longValue()))
			{
				return true;
			}
			// matching on stereotype value (one-item equality)
			else if ((this.getId() == null) && (objBasket.getId() == null) &&
					 (this.getStereotypeType() != null) && (objBasket.getStereotypeType() != null) &&
					 (this.getStereotypeType().getTypeTable() != null) && (objBasket.getStereotypeType().getTypeTable() != null) &&
					 (this.getStereotypeType().getValue() != null) && (objBasket.getStereotypeType().getValue() != null) &&
					 (this.getStereotypeType().getTypeTable().equals(objBasket.getStereotypeType().getTypeTable())) &&
					 (this.getStereotypeType().getValue().equals(objBasket.getStereotypeType().getValue())))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies id, name, description, stereotype and members only; the order and the action
	 * properties are not carried over.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Basket newBasket = new Basket();
		if (this.getDescription() != null)
			newBasket.setDescription(new String(this.getDescription()));
		if (this.getId() != null)
			newBasket.setId(new Long(this.getId().longValue()));
		if (this.getName() != null)
			newBasket.setName(new String(this.getName()));
		// Goes through setStereotype, so the copy always gets an inbasket-type stereotype,
		// whatever type the original carried.
		if (this.getStereotype() != null)
			newBasket.setStereotype(this.getStereotype());
		if (this.getMembers() != null)
		{
			for (String member : this.getMembers())
			{
				newBasket.addMember(new String(member));
			}
		}
		return newBasket;
	}
	
	public String toString()
	{
		// Prints only id and stereotype value, so two baskets can print alike yet differ in name
		// or members.
		return "basket:{id:" + this.id + ",stereotype:" + this.getStereotype() + "}";
	}

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}

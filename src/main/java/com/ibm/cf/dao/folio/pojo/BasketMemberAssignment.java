package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain Old Java Object (POJO) representing the assignment of a folio to a basket
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="BasketMemberAssignment")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class BasketMemberAssignment extends ActionPropertyBag
{
	//internal variables
	@XmlElement(name="Id")
	private Long id;
	/**
	 * The member is a free string naming the folio, not a folio id, unlike basketId below.
	 */
	@XmlElement(name="Member")
	private String member;
	@XmlElement(name="BasketId")
	private Long basketId;

	/**
	 * @return the unique identifier of the assignment
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("id")
	public Long getId() {
		// Left out of JSON while null, for example before the assignment is stored.
		return id;
	}
	
	/**
	 * Set the unique identifier of the assignment
	 * @param id	unique identifier of the assignment
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("id")
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * @return	the representation of the folio that is assigned to the basket
	 */
	@JsonProperty("member")
	public String getMember() {
		return member;
	}
	
	/**
	 * Set the folio that is assigned to the basket
	 * @param member	the representation of the folio
	 */
	@JsonProperty("member")
	public void setMember(String member) {
		this.member = member;
	}
	
	/**
	 * The unique identifier of the basket that this assignment is for
	 * @return	the basket identifier
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("basketId")
	public Long getBasketId() {
		// A null basket id is left out of JSON output, and JSON ids go through the custom id
		// serializer and deserializer.
		return basketId;
	}
	
	/**
	 * Set the unique identifier of the basket that this assignment is for
	 * @param basketId	the unique identifier of the basket
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("basketId")
	public void setBasketId(Long basketId) {
		this.basketId = basketId;
	}

	/**
	 * Same constant as the other classes; it is static, so no JSON or XML output of an assignment
	 * contains it.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}

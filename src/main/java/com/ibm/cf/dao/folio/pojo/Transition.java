/*
 * Models one move of a folio from one State to another, together with a context type, a linked
 * Action and a Basket, bound to XML through its fields and to JSON through its accessors.
 */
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Transition")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Transition {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";

	@XmlElement(name="Id")
	private Long id;

	/**
	 * From and to hold whole State objects, so their properties and stereotypes travel nested
	 * inside the transition in both XML and JSON.
	 */
	@XmlElement(name="From")
	private State from;

	@XmlElement(name="To")
	private State to;

	@XmlElement(name="Context")
	private GenericType context;

	@XmlElement(name="Action")
	private Action action;

	@XmlElement(name="Basket")
	private Basket basket;
	
	/**
	 * A null id is omitted from JSON; a non-null one passes through the named id serializer, and
	 * the setter reads it back with the matching deserializer.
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

	@JsonProperty("from")
	public State getFrom() {
		return from;
	}

	@JsonProperty("from")
	public void setFrom(State from) {
		this.from = from;
	}

	@JsonProperty("to")
	public State getTo() {
		return to;
	}

	@JsonProperty("to")
	public void setTo(State to) {
		this.to = to;
	}

	@JsonProperty("context")
	public GenericType getContext() {
		return context;
	}

	@JsonProperty("context")
	public void setContext(GenericType context) {
		this.context = context;
	}

	@JsonProperty("action")
	public Action getAction() {
		return action;
	}

	@JsonProperty("action")
	public void setAction(Action action) {
		this.action = action;
	}

	@JsonProperty("basket")
	public Basket getBasket() {
		return basket;
	}

	@JsonProperty("basket")
	public void setBasket(Basket basket) {
		this.basket = basket;
	}



}

/*
 * Describes one event on an object: the object's id, its type as a Stereotype, and a free-text
 * action. It can be written as XML through its fields or as JSON through its accessors. toJSON,
 * required by IEvent, hands the event to RestUtil for serialization.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.folio.util.IEvent;
import com.ibm.cf.rest.RestUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FolioEvent")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class FolioEvent implements IEvent {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
			+ "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
			+ "2013, 2015  " + "All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
			+ "Contract with\nAcme Software Inc.\n\n";

	@XmlElement(name = "ObjectId")
	private Long objectId;
	@XmlElement(name = "ObjectType")
	private Stereotype objectType;
	@XmlElement(name = "Action")
	private String action;
	
	/**
	 * A null id is left out of the JSON. A non-null id is written through the shared id
	 * serializer.
	 */
	@JsonProperty("objectId")
	@JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
	public Long getObjectId() {
		return objectId;
	}

	@JsonProperty("objectId")
    @JsonDeserialize(using=CFIdDeserializer.class)
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
	
	@JsonProperty("objectType")
	public Stereotype getObjectType() {
		return objectType;
	}

	/**
	 * JSON input reaches the Stereotype through the stereotype deserializer. The getter returns
	 * the object unchanged, so output and input may differ in form.
	 */
	@JsonProperty("objectType")
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setObjectType(Stereotype objectType) {
		this.objectType = objectType;
	}
	
	@JsonProperty("action")
	public String getAction() {
		return action;
	}

	@JsonProperty("action")
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toJSON() {
		// The whole event is passed as the last argument and the other two are null. The string
		// RestUtil returns is passed on unchanged.
		String json = RestUtil.toJson(null, null, this);
		return json;
	}
	
}

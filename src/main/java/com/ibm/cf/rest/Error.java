package com.ibm.cf.rest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The error answer of the REST resources in XML form (RestUtil.xmlError); the JSON form carries
 * the same "code", "level", "message" and "description".
 */
@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "code", "level", "message", "description" })
public class Error {

	// Elements follow propOrder, not field order. Code holds the HTTP status passed in, and level
	// holds the reason type. Message and description are localized for the request's
	// Accept-Language list.
	protected int code;
	protected String level;
	protected String message;
	protected String description;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

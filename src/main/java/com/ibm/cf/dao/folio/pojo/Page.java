/*
 * Carries a page number and offset, bound to XML by field and to JSON through the accessors, with
 * toString giving a compact form for logging.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pojo to hold Page information
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Page")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Page {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * Both fields are boxed, so either may be null when it was not supplied.
	 */
	@XmlElement(name="Number")
	private Long number;
	
	@XmlElement(name="Offset")
	private Long offset;

	@JsonProperty("number")
	public Long getNumber() {
		return number;
	}

	@JsonProperty("number")
	public void setNumber(Long number) {
		this.number = number;
	}

	@JsonProperty("offset")
	public Long getOffset() {
		return offset;
	}
	
	@JsonProperty("offset")
	public void setOffset(Long offset) {
		this.offset = offset;
	}
	
	/**
	 * Unset values print as null: number 3 with no offset gives {number:3,offset:null}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{number:");
		builder.append(number);
		builder.append(",");
		builder.append("offset:");
		builder.append(offset);
		builder.append("}");
		
		return builder.toString();
	}
}

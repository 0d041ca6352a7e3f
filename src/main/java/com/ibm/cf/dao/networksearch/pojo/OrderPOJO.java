/*
 * Sort instruction for a network search: a list of field names and a direction string, bound to
 * the JSON keys field and direction. Both getters replace null with an empty value and store it,
 * so readers never get null.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class OrderPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	private List<String> field;

	private String direction;

	@JsonProperty("field")
	public List<String> getField() {
		if (field == null) {
			field = new ArrayList<String>();
		}
		return this.field;
	}

	@JsonProperty("field")
	public void setField(List<String> field) {
		this.field = field;
	}

	@JsonProperty("direction")
	public String getDirection() {
		// An unset direction reads as an empty string, not as any particular sort order.
		if (direction == null) {
			direction = "";
		}
		return this.direction;
	}

	@JsonProperty("direction")
	public void setDirection(String direction) {
		this.direction = direction;
	}
}

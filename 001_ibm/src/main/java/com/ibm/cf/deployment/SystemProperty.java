/*
 * A stereotype and value pair that Jackson maps to the JSON properties "stereotype" and "value".
 * The static get builds a filled instance in one call.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SystemProperty {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	@JsonProperty("stereotype")
	public String getStereotype() {
		return stereoType;
	}

	@JsonProperty("stereotype")
	public void setStereotype(String t) {
		stereoType  = t;
	}

	@JsonProperty("value")
	public String getValue() {
		return value;
	}

	@JsonProperty("value")
	public void setValue(String s) {
		value = s;
	}

	@Override
	@JsonIgnore
	public String toString() {
		// Unset fields print as "null". For example, get("env", null) renders "env:null".
		return stereoType + ":" + value;
	}

	private String stereoType;
	private String value;

	@JsonIgnore
	public static SystemProperty get(String t, String s) {
		SystemProperty dsp = new SystemProperty();
		dsp.setStereotype(t);
		dsp.setValue(s);
		return dsp;
	}
}

/*
 * Pairs a stereotype with a value as a JSON bean keyed stereotype and value. get builds one in a
 * single call, and toString joins the two with a colon.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SystemProperty {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n"+
					"\n"+
					"PID 5725-P56\n"+
					"\n"+
					"(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n"+
					"\n"+
					"US Government Users Restricted Rights - Use, duplication or\n"+
					"disclosure restricted by GSA ADP Schedule Contract with\n"+
					"Acme Software\n\n";

	@JsonProperty("stereotype")
	public String getStereotype() { return stereoType; }
	@JsonProperty("stereotype")
	public void setStereotype(String t) { stereoType = t; }
	
	@JsonProperty("value")
	public String getValue() { return value; }
	@JsonProperty("value")
	public void setValue(String s) { this.value = s; }
	
	
	
	@JsonIgnore
	public String toString() { return stereoType + ":" + value; }

	@JsonIgnore	
	public static SystemProperty get(String t, String s) {
		SystemProperty dsp = new SystemProperty();
		dsp.setStereotype(t);
		dsp.setValue(s);
		return dsp;
	}

	private String stereoType;
	private String value;
}

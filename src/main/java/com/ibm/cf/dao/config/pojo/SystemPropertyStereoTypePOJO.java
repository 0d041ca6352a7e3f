/*
 * Holds the id, value and timestamp of a system property, with no view tags, and the id goes
 * through CFIdSerializer and CFIdDeserializer. SystemPropertyPOJO extends this class and overrides
 * all of its accessors.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class SystemPropertyStereoTypePOJO {

	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";
	
	
	/**
	 * The primitive id reads 0 until set; timestamp is kept as the string it was given, with no
	 * parsing.
	 */
	private long id;
	private String value;
	private String timestamp;

	public SystemPropertyStereoTypePOJO() {

	}	
	
	@JsonProperty("id") 
	@JsonSerialize(using = CFIdSerializer.class)
	public long getId() {
		return this.id;
	}

	@JsonProperty("id") 
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(long id) {
		this.id = id;
	}
	
	
	
	@JsonProperty("value") 
	public String getValue() {
		return value;
	}

	@JsonProperty("value") 
	public void setValue(String value) {
		this.value = value;
	}
	
	
	@JsonProperty("timestamp") 
	public String getTimestamp() {
		return this.timestamp;
	}

	@JsonProperty("timestamp") 
	public void setTimestamp(String timestampString) {
		this.timestamp = timestampString;
	}

	/**
	 * For id 4 with nothing else set, this prints "SysPropStereotype:4,null,null".
	 */
	@Override
	public String toString(){
		return "SysPropStereotype:" + id + "," + value+ "," + timestamp; 
		
	}
	
	
	
}

/*
 * Redeclares the parent's id, value and timestamp fields and overrides their accessors to add
 * JsonView tags, and adds stereotype, name and description. Because the overrides read and write
 * this class's own fields, the parent's copies stay unset even when an instance is used through
 * the parent type.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

/**
 * A system property whose JSON fields depend on the view: value in all three, name and description
 * in Create and Record, and id, stereotype and timestamp only in RecordView. It is also what
 * SystemPropertyDAO.getSystemPropertyByStereoType returns to callers that read only id, value and
 * timestamp.
 */
public class SystemPropertyPOJO extends SystemPropertyStereoTypePOJO {

	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";
	
	
	/**
	 * SystemPropertyStereoTypePOJO has private fields with the same names; these are separate
	 * fields, and only these are reached through this class's accessors. The primitive id reads 0
	 * until set.
	 */
	private long id;
	private String stereotype;
	private String name;
	private String description;
	private String value;
	
	private String timestamp;

	public SystemPropertyPOJO() {

	}	
	
	/**
	 * Tagged RecordView, so id is bound only under RecordView, and like the parent's id it goes
	 * through the CFId serializer pair.
	 */
	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("id") 
	@JsonSerialize(using = CFIdSerializer.class)
	public long getId() {
		return this.id;
	}

	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("id") 
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(long id) {
		this.id = id;
	}
	
	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("stereotype") 
	public String getStereotype() {
		return this.stereotype;
	}

	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("stereotype") 
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}
	
	@JsonView(SystemPropertyJSONViews.CreateView.class)
	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonView(SystemPropertyJSONViews.CreateView.class)
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonView(SystemPropertyJSONViews.CreateView.class)
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonView(SystemPropertyJSONViews.CreateView.class)
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	/**
	 * Tagged with the base UpdateView, so value is bound in all three views; it is the only
	 * property of this class tagged that way.
	 */
	@JsonView(SystemPropertyJSONViews.UpdateView.class)
	@JsonProperty("value") 
	public String getValue() {
		return value;
	}

	@JsonView(SystemPropertyJSONViews.UpdateView.class)
	@JsonProperty("value") 
	public void setValue(String value) {
		this.value = value;
	}
	
	
	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("timestamp") 
	public String getTimestamp() {
		return this.timestamp;
	}

	@JsonView(SystemPropertyJSONViews.RecordView.class)
	@JsonProperty("timestamp") 
	public void setTimestamp(String timestampString) {
		this.timestamp = timestampString;
	}

	/**
	 * Joins id, name, description, value, stereotype and timestamp with commas, printing null for
	 * unset strings and 0 for an unset id, e.g. "SysProp:7,n,null,v,s,null".
	 */
	@Override
	public String toString(){
		return "SysProp:" + id + "," + name+ "," + description+ "," + value+ "," + stereotype+ "," + timestamp; 
		
	}
	
	
	
}

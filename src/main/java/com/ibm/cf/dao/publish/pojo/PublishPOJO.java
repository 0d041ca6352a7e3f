/*
 * Holds one publish definition (type id, id, name, description, target, audit value and enabled
 * flag) as a mutable bean that Jackson reads and writes through its accessors. Every accessor pair
 * except the enabled pair is bound to a snake_case JSON key by @JsonProperty. No setter validates
 * its input, so any value, null included, is stored as given.
 */
package com.ibm.cf.dao.publish.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PublishPOJO {
    public static final String COPYRIGHT = "\n" +
                    "\n" +
                    "Licensed Materials - Property of IBM\n" +
                    "\n" +
                    "PID 5725-P56\n" +
                    "\n" +
                    "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
                    "\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with\n" +
                    "IBM Corp.\n" +
                    "\n";
	
    /**
     * The ids and audit are boxed types, so each stays null when its key is missing from the JSON.
     */
    private Long publish_type_id;

    private Long publish_id;

    private String name;

    private String description;

    private String publish_target;

    private Integer audit;
    
    /**
     * This is a primitive, so it is false until set and can never hold null.
     */
    private boolean enabled;

	@JsonProperty("publish_type_id")
	public Long getPublish_type_id() {
		return publish_type_id;
	}
	@JsonProperty("publish_type_id")
	public void setPublish_type_id(Long publish_type_id) {
		this.publish_type_id = publish_type_id;
	}
	@JsonProperty("publish_id")
	public Long getPublish_id() {
		return publish_id;
	}
	@JsonProperty("publish_id")
	public void setPublish_id(Long publish_id) {
		this.publish_id = publish_id;
	}
	@JsonProperty("name")
	public String getName() {
		return name;
	}
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
	@JsonProperty("publish_target")
	public String getPublish_target() {
		return publish_target;
	}
	@JsonProperty("publish_target")
	public void setPublish_target(String publish_target) {
		this.publish_target = publish_target;
	}
	@JsonProperty("audit")
	public Integer getAudit() {
		return audit;
	}
	@JsonProperty("audit")
	public void setAudit(Integer audit) {
		this.audit = audit;
	}
	public boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
    
}

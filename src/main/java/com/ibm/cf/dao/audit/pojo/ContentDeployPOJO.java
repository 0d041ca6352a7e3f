/*
 * Carries one content deployment record for JSON transfer: its time, id and content reference, and
 * its deployment status both as a numeric id and as a name. Jackson maps the accessors to names
 * such as timestamp, content_deploy and content_reference, and toJSON hands the whole object to
 * RestUtil.toJson to get a JSON string.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.rest.RestUtil;

public class ContentDeployPOJO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	/**
	 * Members
	 */
	private String 			deployTimestamp;
	/**
	 * Primitive longs default to 0 when a record is built without them.
	 */
	private long   			contentDeployId;
	/**
	 * Exposed in JSON as content_reference through getContentReference and setContentReference,
	 * not under this field name.
	 */
	private String 			iucReference;		
	@JsonIgnore
	private long   			deployStatusId;
	private String 			deployStatus;
	
	
	/** Default Constructor ( jackson ) */
	public ContentDeployPOJO() {
		super();
	}


	@JsonProperty("timestamp")
	public String getDeployTimestamp() {
		return deployTimestamp;
	}
	@JsonProperty("timestamp")
	public void setDeployTimestamp(String d) {
		this.deployTimestamp = d;
	}
	
	
	@JsonProperty("content_deploy")
	@JsonSerialize(using = CFIdSerializer.class)
	public long getContentDeployId() {
		return contentDeployId;
	}
	@JsonProperty("content_deploy")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setContentDeployId(long id) {
		this.contentDeployId = id;
	}

	
	@JsonProperty("content_reference")
	public String getContentReference() {
		return iucReference;
	}
	@JsonProperty("content_reference")
	public void setContentReference(String inputRef) {
		this.iucReference = inputRef;
	}
	
	@JsonProperty("deploy_status_id")
	public long getDeployStatusId() {
		return deployStatusId;
	}
	@JsonProperty("deploy_status_id")
	public void setDeployStatusId(long statusId) {
		this.deployStatusId = statusId;
	}
	

	@JsonProperty("deploy_status")
	public String getStatus() {
		return deployStatus;
	}
	@JsonProperty("deploy_status")
	public void setStatus( String inputStatus ) {
		this.deployStatus = inputStatus;
	}
	

	/** Serializes this object to JSON */
	public String toJSON() {
		// Passes null as RestUtil.toJson's first two arguments and this object as the third,
		// leaving the meaning of those nulls to RestUtil.
		return RestUtil.toJson(null, null, this);		
	}	

	
	
	
}

/*
 * Carries a reference to a content deployment: its id and version, both passed through
 * CFIdSerializer and CFIdDeserializer, plus a status name and free-text details. The status id is
 * held for Java callers only, because @JsonIgnore on both of its accessors keeps it out of JSON in
 * either direction. toJSON turns the object into a JSON string through RestUtil.toJson.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.rest.RestUtil;

/**
 * No constructor is declared, so Java supplies the public no-argument one that Jackson uses.
 */
public class ContentDeployRefPOJO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	/**
	 * Members
	 */
	private Long contentDeployId;
	/**
	 * Wrapped Longs, so each stays null until set, unlike the primitive ids in ContentDeployPOJO.
	 */
	private Long version;
	private Long deployStatusId;
	private String status;
	private String details;
	
	
	

	@JsonProperty("content_deploy")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getContentDeployId() {
		return this.contentDeployId;
	}
	@JsonProperty("content_deploy")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setContentDeployId(Long id) {
		this.contentDeployId = id;
	}
	
	@JsonProperty("version")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getVersion() {
		return this.version;
	}
	@JsonProperty("version")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setVersion(Long version) {
		this.version = version;
	}
	
	@JsonIgnore
	public Long getDeployStatusId() {
		return this.deployStatusId;
	}
	@JsonIgnore
	public void setDeployStatusId(Long deployStatusId) {
		this.deployStatusId = deployStatusId;
	}
	
	@JsonProperty("deploy_status")
	public String getStatus() {
		return this.status;
	}
	
	@JsonProperty("deploy_status")
	public void setStatus( String status ) {
		this.status = status;
	}
	
	@JsonProperty("details")
	public String getDetails() {
		return this.details;
	}
	
	@JsonProperty("details")
	public void setDetails( String inputDetails ) {
		this.details = inputDetails;
	}

	/** Serializes this object to JSON */
	public String toJSON() {
		// Same call shape as ContentDeployPOJO.toJSON, with null for the first two arguments.
		return RestUtil.toJson(null, null, this);		
	}	
	
}

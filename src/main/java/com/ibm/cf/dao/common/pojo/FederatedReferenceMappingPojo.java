/*
 * Carries one mapping record for Jackson as plain bean properties: a systemId, an object type
 * given both as a name and as a numeric id, an objectId, and a remoteKey string. The numeric
 * objectTypeId never appears in JSON because both of its accessors carry JsonIgnore. The other
 * four fields are written and read under their property names.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class FederatedReferenceMappingPojo {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Northwind Systems Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems Ltd.\n\n";
	
	private Long systemId;

	private String objectType;

	/**
	 * This field lives only in memory: Jackson neither writes nor reads it. After a JSON round
	 * trip it comes back null, while objectType keeps its value.
	 */
	private Long objectTypeId;
	
	private Long objectId;
	
	private String remoteKey;

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}

	/**
	 * @return the objectTypeId
	 */
	@JsonIgnore
	public Long getObjectTypeId() {
		return objectTypeId;
	}

	/**
	 * @param objectTypeId the objectTypeId to set
	 */
	@JsonIgnore
	public void setObjectTypeId(Long objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
}

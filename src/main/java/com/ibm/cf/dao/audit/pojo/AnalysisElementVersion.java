/*
 * Holds one deployed version of an analysis element as five strings: the version text, the
 * deployment status name and time, the flow's system reference and the user id. Each has a plain
 * getter and setter with no JSON annotations, so Jackson names the properties after the accessors.
 */
package com.ibm.cf.dao.audit.pojo;

public class AnalysisElementVersion {
	
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	
	/**
	 * Members
	 */
	private String versionString;
	/**
	 * Status and timestamp are stored as given; nothing here validates them or ties them to the
	 * version string.
	 */
	private String deploymentStatusName;
	private String deploymentTimeStamp;
	private String analysisFlowSystemReference;
	private String userId;
	
	//Constructor
	public AnalysisElementVersion () {
		
	}
	
	//Methods
	public String getVersionString() {
		return this.versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public String getDeploymentStatusName() {
		return this.deploymentStatusName;
	}

	public void setDeploymentStatusName(String deploymentStatusName) {
		this.deploymentStatusName = deploymentStatusName;
	}

	public String getDeploymentTimeStamp() {
		return this.deploymentTimeStamp;
	}

	public void setDeploymentTimeStamp(String deploymentTimeStamp) {
		this.deploymentTimeStamp = deploymentTimeStamp;
	}

	public String getAnalysisFlowSystemReference() {
		return this.analysisFlowSystemReference;
	}

	public void setAnalysisFlowSystemReference(
			String analysisFlowSystemReference) {
		this.analysisFlowSystemReference = analysisFlowSystemReference;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}

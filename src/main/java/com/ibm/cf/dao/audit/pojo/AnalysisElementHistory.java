/*
 * Records one execution of an analysis element: its start and finish times, run status, version
 * and the counts it produced. Every field is a stored value with a matching getter and setter.
 * Only the assessments pair carries the CF id serializer annotations; the other counts use
 * Jackson's default int handling. AnalysisElementHistoryAggr keeps a list of these beside its
 * totals.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class AnalysisElementHistory {
	
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	
	/**
	 * Members
	 */
	private String startTimeStamp;
	/**
	 * Times, status and version are stored as received, with no parsing and no check that finish
	 * follows start.
	 */
	private String finishTimeStamp;
	private String runStatus;
	private String version;
	private int assessments;
	/**
	 * Detections and both case counts are primitive ints and read as 0 when never set.
	 */
	private int detections;
	private int casesCreated;
	private int casesUpdated;
	
	//Constructor
	public AnalysisElementHistory () {
	}
	
	//Methods
	public String getStartTimeStamp() {
		return this.startTimeStamp;
	}

	public void setStartTimeStamp(String startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	public String getFinishTimeStamp() {
		return this.finishTimeStamp;
	}

	public void setFinishTimeStamp(String finishTimeStamp) {
		this.finishTimeStamp = finishTimeStamp;
	}

	public String getRunStatus() {
		return this.runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public int getAssessments() {
		return this.assessments;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public void setAssessments(int assessments) {
		this.assessments = assessments;
	}

	public int getDetections() {
		return this.detections;
	}

	public void setDetections(int detections) {
		this.detections = detections;
	}

	public int getCasesCreated() {
		return this.casesCreated;
	}

	public void setCasesCreated(int casesCreated) {
		this.casesCreated = casesCreated;
	}

	public int getCasesUpdated() {
		return this.casesUpdated;
	}

	public void setCasesUpdated(int casesUpdated) {
		this.casesUpdated = casesUpdated;
	}

}

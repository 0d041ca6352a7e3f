/*
 * Summarises a series of analysis runs as six totals plus the list of AnalysisElementHistory rows
 * behind them. Each counter's getter and setter pass through CFIdSerializer and CFIdDeserializer
 * in JSON. These setters replace the stored value, so setTotalExecutions(5) then
 * setTotalExecutions(3) leaves 3, whereas the same calls on AnalysisElementAggr leave 8. Nothing
 * here recomputes the totals from the list, so keeping the two consistent is up to whoever fills
 * the object.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.List;

public class AnalysisElementHistoryAggr {
	
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	
	/**
	 * Members
	 */
	private int totalExecutions = 0;
	/**
	 * Totals begin at 0, so a total absent from the JSON input stays 0 after reading.
	 */
	private int totalAssessments = 0;
	private int totalFailures = 0;
	private int totalDetections = 0;
	private int totalCasesCreated = 0;
	private int totalCasesUpdated = 0;
	/**
	 * Starts as an empty mutable list so items can be added through the getter without a setter
	 * call; setAnalysisElementHistoryList replaces the reference and accepts null.
	 */
	private List<AnalysisElementHistory> analysisElementHistoryList = new ArrayList <AnalysisElementHistory>();
	
	//Constructor
	public AnalysisElementHistoryAggr () {
	}
	
	//Methods	
	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalExecutions() {
		return this.totalExecutions;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalExecutions(int totalExecutions) {
		// Plain assignment: the argument overwrites the previous total rather than adding to it.
		this.totalExecutions = totalExecutions;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalAssessments() {
		return this.totalAssessments;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalAssessments(int totalAssessments) {
		this.totalAssessments = totalAssessments;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalFailures() {
		return this.totalFailures;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalFailures(int totalFailures) {
		this.totalFailures = totalFailures;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalDetections() {
		return this.totalDetections;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalDetections(int totalDetections) {
		this.totalDetections = totalDetections;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalCasesCreated() {
		return this.totalCasesCreated;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalCasesCreated(int totalCasesCreated) {
		this.totalCasesCreated = totalCasesCreated;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getTotalCasesUpdated() {
		return this.totalCasesUpdated;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalCasesUpdated(int totalCasesUpdated) {
		this.totalCasesUpdated = totalCasesUpdated;
	}

	public List<AnalysisElementHistory> getAnalysisElementHistoryList() {
		return this.analysisElementHistoryList;
	}

	public void setAnalysisElementHistoryList(List<AnalysisElementHistory> analysisElementHistoryList) {
		this.analysisElementHistoryList = analysisElementHistoryList;
	}

}

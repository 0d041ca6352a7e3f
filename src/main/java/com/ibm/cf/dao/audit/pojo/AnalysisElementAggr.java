/*
 * Collects summary totals over many flows together with the list of AnalysisElement rows they
 * summarise. Each counter setter adds its argument to the running total instead of replacing it,
 * so repeated calls accumulate: setTotalExecutions(5) then setTotalExecutions(3) leaves 8.
 * Counters start at 0, so a single call, such as Jackson makes when reading JSON into a new
 * instance, works like an ordinary assignment.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.List;

public class AnalysisElementAggr {
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

	/**
	 * Members
	 */

	private int totalExecutions = 0;
	/**
	 * Sums are plain int addition, so a total beyond Integer.MAX_VALUE wraps to a negative number.
	 */
	private int totalFailures = 0;
	private int totalAssessments = 0;
	private int totalFlows = 0;
	/**
	 * Starts as an empty mutable list so callers can add to the getter's result at once; the
	 * setter swaps in the caller's list, null included.
	 */
	private List<AnalysisElement> analysisElementList = new ArrayList<AnalysisElement>();

	//Constructor
	public AnalysisElementAggr () {
	}
	
	//Methods
	
	@JsonSerialize(using = CFIdSerializer.class) 
	public int getTotalExecutions() {
		return this.totalExecutions;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalExecutions(int totalExecutions) {
		this.totalExecutions += totalExecutions;
	}

	@JsonSerialize(using = CFIdSerializer.class) 
	public int getTotalFailures() {
		return this.totalFailures;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalFailures(int totalFailures) {
		this.totalFailures += totalFailures;
	}

	@JsonSerialize(using = CFIdSerializer.class) 
	public int getTotalAssessments() {
		return this.totalAssessments;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalAssessments(int totalAssessments) {
		this.totalAssessments += totalAssessments;
	}

	@JsonSerialize(using = CFIdSerializer.class) 
	public int getTotalFlows() {
		return this.totalFlows;
	}

	@JsonDeserialize(using = CFIdDeserializer.class) 
	public void setTotalFlows(int totalFlows) {
		this.totalFlows += totalFlows;
	}

	public List<AnalysisElement> getAnalysisElementList() {
		return this.analysisElementList;
	}

	public void setAnalysisElementList(List<AnalysisElement> analysisElementList) {
		this.analysisElementList = analysisElementList;
	}

	
}

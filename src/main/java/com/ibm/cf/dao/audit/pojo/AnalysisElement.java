/*
 * Holds one row of per-flow analysis statistics as a plain bean that Jackson reads and writes
 * through its getter and setter pairs. The flow id and the three counters go through
 * CFIdSerializer on output and CFIdDeserializer on input, while the name, type, last-run time and
 * last-run version travel as plain strings. AnalysisElementAggr gathers these rows into a list
 * beside its totals.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class AnalysisElement {
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

	/**
	 * Members
	 */
	private int flowId;
	private String flow;
	private String flowType;
	/**
	 * Executions, failures and assessments are primitive ints, so an element never populated reads
	 * as 0 rather than null.
	 */
	private int executions;
	private int failures;
	private int assessments;
	/**
	 * Both last-run fields are stored exactly as supplied; nothing here parses or checks their
	 * format.
	 */
	private String lastExecuted;
	private String lastExecutedVersion;

	//Constructor
	public AnalysisElement () {

	}

	//Methods
	@JsonSerialize(using = CFIdSerializer.class)
	public int getFlowId() {
		return this.flowId;
	}

	/**
	 * Placed on the setter so it applies when JSON is read into the bean, pairing with the
	 * serializer on the getter above.
	 */
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFlow() {
		return this.flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getFlowType() {
		return this.flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getExecutions() {
		return this.executions;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setExecutions(int executions) {
		this.executions = executions;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getFailures() {
		return this.failures;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setFailures(int failures) {
		this.failures = failures;
	}

	@JsonSerialize(using = CFIdSerializer.class)
	public int getAssessments() {
		return this.assessments;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setAssessments(int assessments) {
		this.assessments = assessments;
	}

	public String getLastExecuted() {
		return this.lastExecuted;
	}

	public void setLastExecuted(String lastExecuted) {
		this.lastExecuted = lastExecuted;
	}

	public String getLastExecutedVersion() {
		return this.lastExecutedVersion;
	}

	public void setLastExecutedVersion(String lastExecutedVersion) {
		this.lastExecutedVersion = lastExecutedVersion;
	}

}

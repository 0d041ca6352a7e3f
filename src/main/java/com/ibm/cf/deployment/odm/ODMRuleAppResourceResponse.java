package com.ibm.cf.deployment.odm;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON fields in a resource entry are skipped, so extra fields from the server do not stop
 * parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ODMRuleAppResourceResponse {

	public static final String COPYRIGHT =
			  "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";

	/** This field holds the initial path */
	private String initialPath;
	/** This field holds the operation type */
	private String operationType;
	/** This field holds the result path */
	private String resultPath;

	public String getInitialPath() {
		return initialPath;
	}

	
	/**
	 * The JSON keys are bound through the annotated setters. The getters carry no annotation.
	 */
	@JsonProperty("initialPath")
	public void setInitialPath(String initialPath) {
		this.initialPath = initialPath;
	}

	public String getOperaionType() {
		return operationType;
	}

	@JsonProperty("operationType")
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getResultPath() {
		return resultPath;
	}

	@JsonProperty("resultPath")
	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
	}

	/**
	 * Build one line String.
	 * 
	 * @return String representation of object.
	 */
	@JsonIgnore
	@Override
	public String toString() {
		// The one-line form leaves out initialPath; use toStringEx when the starting path matters.
		// A field that is not set prints as "null".
		return new StringBuilder().append("operationType=").append(operationType).append(", ").append("resultPath=")
				.append(resultPath).toString();
	}

	/**
	 * Build a String block.
	 * 
	 * @return String representation of object.
	 */
	@JsonIgnore
	public String toStringEx() {
		StringBuilder sb = new StringBuilder();
		// The fixed label comes first so that each block names its type in logs.
		sb.append("ODMRuleAppResourceResponsePOJO").append(", ");
		sb.append("initialPath=").append(initialPath).append(", ");
		sb.append("operationType=").append(operationType).append(", ");
		sb.append("resultPath=").append(resultPath);
		return sb.toString();
	}

	/**
	 * Write as XML formatted text.
	 * 
	 * @param sb to contain the text.
	 */
	@JsonIgnore
	public void toXML(StringBuilder sb) {
		sb.append("Not yet implemented");
	}

}

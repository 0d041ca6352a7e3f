package com.ibm.cf.deployment.odm;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Without ignoreUnknown, an unexpected field in the reply makes deserialization fail under default
 * mapper settings. The resource entries are printed only when succeeded is true, and message only
 * when it is false.
 */
public class ODMRuleAppResponse {

	public static final String COPYRIGHT =
			  "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";

	/** This field holds whether the request succeeded or not */
	private boolean succeeded;
	/** This field holds the specific feedback conditionally */
	private String message;
	/** This field holds the list of resources collected conditionally */
	private ODMRuleAppResourceResponse[] resource;

	
	public boolean getSucceeded() {
		return succeeded;
	}

	@JsonProperty("succeeded")
	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}

	
	public String getMessage() {
		return message;
	}

	@JsonProperty("message")
	public void setMessage(String message) {
		this.message = message;
	}

	public ODMRuleAppResourceResponse[] getResource() {
		return resource;
	}

	@JsonProperty("resource")
	public void setResource(ODMRuleAppResourceResponse[] resource) {
		this.resource = resource;
	}

	/**
	 * Build one line String.
	 * 
	 * @return String representation of object.
	 */
	@JsonIgnore
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("succeeded=").append(succeeded).append(", ");
		// Only one branch is printed, chosen by succeeded. A successful reply must carry a
		// non-null resource array.
		if (succeeded) {
			for (ODMRuleAppResourceResponse r : resource) {
				sb.append("Resource=").append(r.toString()).append(",");
			}
			// This drops the comma added after the last resource. For example,
			// "Resource=a,Resource=b," becomes "Resource=a,Resource=b".
			sb.deleteCharAt(sb.length() - 1);
		} else {
			sb.append("Message=").append(message);
		}
		return sb.toString();
	}

	/**
	 * Build a String block.
	 */
	@JsonIgnore
	public String toStringEx() {
		StringBuilder sb = new StringBuilder();
		sb.append("ODMRuleAppResponsePOJO").append(", ");
		sb.append("succeeded=").append(succeeded).append(", ");
		if (succeeded) {
			for (ODMRuleAppResourceResponse r : resource) {
				// Each resource starts on its own line with the platform separator, so the block
				// spans one line per resource.
				sb.append(System.getProperty("line.separator")).append("Resource=").append(r.toStringEx());
			}
		} else {
			sb.append("Message=").append(message);
		}
		return sb.toString();
	}

	/**
	 * Write as XML block.
	 *
	 * @param sb StringBuilder to contain the content
	 */
	@JsonIgnore
	public void toXML(StringBuilder sb) {
		sb.append("Not yet implemented");
	}
}

/*
 * Carries the outcome of a lookup as a success flag, an error message and a JSON array of results,
 * each set on its own through a setter.
 */
package com.ibm.cf.common.util;

import com.ibm.json.java.JSONArray;

public class LogicalObjectResult {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Ltd.\n\n";

	/**
	 * Defaults to false, so a result whose success is never set reads as failed.
	 */
	private boolean success;
	private String errMsg;
	/**
	 * Stays null until setResults is called; getResults returns the stored array itself.
	 */
	private JSONArray results;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public JSONArray getResults() {
		return results;
	}

	public void setResults(JSONArray results) {
		this.results = results;
	}
}

package com.ibm.cf.handlers;

import com.ibm.cf.analysis.message.AnalysisResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the result of an analysis request.
 */
public class HttpAnalysisResponse {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n\nPID 5725-P56\n\n(C) Copyright Northwind 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind.\n\n";

	/**
	 * The overall error code. A value of 0 means success.
	 */
	private Integer errorCode;
	/**
	 * The number of analytics that provided a response.
	 */
	private Integer analyticCount;
	/**
	 * The number of records processed.
	 */
	private Long recordCount;
	/**
	 * The number of records in error.
	 */
	private Long errorCount;
	/**
	 * The collection of responses received. There should be one
	 * response per active analytic.
	 */
	private List<AnalysisResponse> analysisResponses;

	/**
	 * Public constructor.
	 */
	public HttpAnalysisResponse() {
	}

	/**
	 * Getter for <code>errorCode</code> instance variable.
	 * @return The error code.
	 */
	public Integer getErrorCode() {
		return errorCode;
	}

	/**
	 * Setter for <code>errorCode</code> instance variable.
	 * @param errorCode The error code.
	 */
	public void setErrorCode(Integer errorCode) {
		// Error code 0 means success; gatherResponses starts at 1 and replaces it with the
		// acknowledgement's code.
		this.errorCode = errorCode;
	}

	/**
	 * Getter for <code>analyticCount</code> instance variable.
	 * @return The count of active analytics having provided
	 * a response.
	 */
	public Integer getAnalyticCount() {
		return analyticCount;
	}

	/**
	 * Setter for <code>analyticCount</code> instance variable.
	 * @param analyticCount The count of active analytics having provided
	 * a response.
	 */
	public void setAnalyticCount(Integer analyticCount) {
		// Set from the count of matched results received, so it can be less than the number the
		// acknowledgement expected when the wait times out.
		this.analyticCount = analyticCount;
	}

	/**
	 * Getter for the collection of analytic responses.
	 * @return The collection of analytic responses provided.
	 */
	public List<AnalysisResponse> getAnalysisResponses() {
		return analysisResponses;
	}

	/**
	 * Setter for the collection of analytic responses.
	 * @param analysisResponses The collection of analytic responses provided.
	 */
	public void setAnalysisResponses(List<AnalysisResponse> analysisResponses) {
		this.analysisResponses = analysisResponses;
	}

	/**
	 * Add analytic response to the collection.
	 * @param analysisResponse The analytic response to add.
	 */
	public void addAnalysisResponse(AnalysisResponse analysisResponse) {
		// The list is created on the first add, so getAnalysisResponses returns null until a
		// response has been added.
		if (analysisResponses == null) {
			analysisResponses = new ArrayList<AnalysisResponse>();
		}
		analysisResponses.add(analysisResponse);
	}

	/**
	 * Getter for <code>recordCount</code> instance variable.
	 * @return The number of records processed.
	 */
	public Long getRecordCount() {
		return recordCount;
	}

	/**
	 * Setter for <code>recordCount</code> instance variable.
	 * @param recordCount The number of records processed.
	 */
	public void setRecordCount(Long recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * Getter for <code>errorCount</code> instance variable.
	 * @return The number of records in error.
	 */
	public Long getErrorCount() {
		return errorCount;
	}

	/**
	 * Setter for <code>errorCount</code> instance variable.
	 * @param errorCount The number of records in error.
	 */
	public void setErrorCount(Long errorCount) {
		this.errorCount = errorCount;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The initial capacity is only a sizing hint; longer output still grows the buffer. Any
		// null field prints as "null".
		StringBuilder sb = new StringBuilder(400);

		sb.append("[HttpAnalysisResponse: ") //$NON-NLS-1$
		.append("errorCode = ").append(errorCode) //$NON-NLS-1$
		.append(", analyticCount = ").append(analyticCount) //$NON-NLS-1$
		.append(", recordCount = ").append(recordCount) //$NON-NLS-1$
		.append(", errorCount = ").append(errorCount); //$NON-NLS-1$
		sb.append(", analysisResponses = ").append(analysisResponses) //$NON-NLS-1$
		.append("]"); //$NON-NLS-1$

		return sb.toString();
	}

}

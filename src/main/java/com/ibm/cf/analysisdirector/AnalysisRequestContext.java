/*
 * Carries the state of one AnalysisRequest through the request flow, on top of the endpoint,
 * conversation id and error state kept by FlowContext. The request is fixed at construction. The
 * other fields are filled in through the setters and start null, except dataImport, which starts
 * as an empty DataImportPOJO, and messageData, which is created on first read.
 */
package com.ibm.cf.analysisdirector;

import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * This context object maintains the information needed while processing
 * an analysis request.
 */
public class AnalysisRequestContext extends FlowContext {

	/**
	 * Set only by the constructor; there is no setter for it.
	 */
	private AnalysisRequest analysisRequest;
	private DataImportPOJO dataImport;
	private List<SubmittedObject> remoteKeys;

	private List<AnalysisElementPOJO> analysisElements;
	private AnalysisElementPOJO selectedAnalysis;
	private AnalysisRunPOJO lastRun;
	private Long analysisId;
	private List<com.ibm.cf.analysis.message.Object> messageData;

	private Long importid;

	public AnalysisRequestContext(AnalysisRequest ar) {
		this.analysisRequest = ar;
		// Starts as a fresh DataImportPOJO, so getDataImport() returns non-null until
		// setDataImport replaces it.
		this.dataImport = new DataImportPOJO();
	}

	public List<com.ibm.cf.analysis.message.Object> getMessageData() {
		// Created on the first call and the same list is returned afterwards, so callers add items
		// to it directly rather than through a setter.
		if (messageData == null) {
			messageData = new ArrayList<>();
		}
		return messageData;
	}

	public Long getImportid() { return importid; }

	public void setImportid(Long value) { importid = value; }

	public Long getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(Long analysisId) {
		this.analysisId = analysisId;
	}

	public AnalysisElementPOJO getSelectedAnalysis() {
		return selectedAnalysis;
	}

	public void setSelectedAnalysis(AnalysisElementPOJO selectedAnalysis) {
		this.selectedAnalysis = selectedAnalysis;
	}

	public AnalysisRunPOJO getLastRun() {
		return lastRun;
	}

	public void setLastRun(AnalysisRunPOJO lastRun) {
		this.lastRun = lastRun;
	}

	public List<AnalysisElementPOJO> getAnalysisElements() {
		return analysisElements;
	}

	public void setAnalysisElements(List<AnalysisElementPOJO> analysisElements) {
		this.analysisElements = analysisElements;
	}

	public AnalysisRequest getAnalysisRequest() {
		return analysisRequest;
	}

	public DataImportPOJO getDataImport() {
		return dataImport;
	}

	public void setDataImport(DataImportPOJO dataImport) {
		this.dataImport = dataImport;
	}

	public List<SubmittedObject> getRemoteKeys() {
		return remoteKeys;
	}

	public void setRemoteKeys(List<SubmittedObject> remoteKeys) {
		this.remoteKeys = remoteKeys;
	}


}

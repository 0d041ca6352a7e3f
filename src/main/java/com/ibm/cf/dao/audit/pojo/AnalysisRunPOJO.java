/*
 * Describes one analysis run: which element ran, against which data import and version, when it
 * started and ended, whether it succeeded, and its response endpoint and conversation id. Jackson
 * maps most accessors to snake_case names such as run_start and element_id, while the endpoint and
 * conversation id keep the default names derived from their getters. equals and hashCode let runs
 * be compared or used as hash keys, and hashCode reads five of the fields that equals compares.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.Utils;

public class AnalysisRunPOJO {

	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	
	/**
	 * Members
	 */
	private Long   id;
	private Long   analysisElementId;
	private String runStart;
	private String runEnd;
	private Long   importId;
	/**
	 * A wrapped Integer, so an absent flag stays null rather than reading as 0.
	 */
	private Integer runSucceeded;
	private String responseEndpoint;
	private String conversationId;
	private Long   version;
    
	// CONSTRUCTOR
	public AnalysisRunPOJO() {
		super();
	}
	//--------------------------------------------------------------------------------
	// ATTRIBUTE ACCESSOR METHODS
	//--------------------------------------------------------------------------------

	
	/** Analysis Run ID */
	@JsonProperty("id")
	public Long getId() {
		return id;
	}
	/** Analysis Run ID */
	@JsonProperty("id")
	public void setId(Long id) {
		this.id = id;
	}
	
	/** Run start timestamp  */
	@JsonProperty("run_start")
	public String getRunStart() {
		return runStart;
	}
	/** Run start timestamp  */
	@JsonProperty("run_start")
	public void setRunStart(String importStartString) {
		this.runStart = importStartString;
	}
	
	
	/** Run end timestamp */
	@JsonProperty("run_end")
	public String getRunEnd() {
		return runEnd;
	}
	/** Run end timestamp */
	@JsonProperty("run_end")
	public void setRunEnd(String importEndString) {
		this.runEnd = importEndString;
	}	
	
	
	/** ID of element */
	@JsonProperty("element_id")
	public Long getAnalysisElementId() {
		return analysisElementId;
	}
	/** ID of element */
	@JsonProperty("element_id")
	public void setAnalysisElementId(Long id) {
		this.analysisElementId = id;
	}
	
	/** Data import ID */
	@JsonProperty("import_id")
	public Long getDataImportId() {
		return importId;
	}
	/** Data import ID */
	@JsonProperty("import_id")
	public void setDataImportId(Long id) {
		this.importId = id;
	}
	
	/** Version used to run the analysis */
	@JsonProperty("version_id")
	public Long getVersion() {
		return version;
	}
	/** Version used to run the analysis */
	@JsonProperty("version_id")
	public void setVersion(Long version) {
		this.version = version;
	}
	
	/** Run succeeded flag */
	@JsonProperty("run_succeeded")
	public Integer getRunSucceeded() {
		return runSucceeded;
	}
	/** Run succeeded flag */
	@JsonProperty("run_succeeded")
	public void setRunSucceeded(Integer runSucceeded) {
		this.runSucceeded = runSucceeded;
	}
	
	public String getResponseEndpoint() {
		return responseEndpoint;
	}
	public void setResponseEndpoint(String responseEndpoint) {
		this.responseEndpoint = responseEndpoint;
	}
	public String getConversationId() {
		return conversationId;
	}
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	
	@Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((analysisElementId == null) ? 0 : analysisElementId.hashCode());
        // id is folded by xoring its high 32 bits into its low 32 bits and keeping the low int;
        // for id = 4294967298 (2^32 + 2), 4294967298 ^ 1 = 4294967299, which casts to 3. The null
        // check comes first, so a null Long is never unboxed and contributes 0.
        result = prime * result + ((id == null) ? 0 : (int) (id ^ (id >>> 32)));
        result = prime * result + ((importId == null) ? 0 : importId.hashCode());
        result = prime * result + ((runEnd == null) ? 0 : runEnd.hashCode());
        result = prime * result + ((runStart == null) ? 0 : runStart.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	// Comparing exact classes means a subclass instance is never equal to an AnalysisRunPOJO,
    	// which keeps equals symmetric.
    	if (getClass() != obj.getClass())
    		return false;
    	AnalysisRunPOJO other = (AnalysisRunPOJO) obj;
    	if (!Utils.equivalent(analysisElementId, other.analysisElementId)) {
    		return false;
    	}
    	if (!Utils.equivalent(id, other.id)) {
    		return false;
    	}
    	if (!Utils.equivalent(importId, other.importId)) {
    		return false;
    	}
    	// version and responseEndpoint count toward equality though hashCode skips them, while
    	// runSucceeded and conversationId are ignored by both.
    	if (!Utils.equivalent(version, other.version)) {
    		return false;
    	}
    	if (!Utils.equivalent(runStart, other.runStart)) {
    		return false;
    	}
    	if (!Utils.equivalent(runEnd, other.runEnd)) {
    		return false;
    	}
    	if (!Utils.equivalent(responseEndpoint, other.responseEndpoint)) {
    		return false;
    	}
    	
        return true;
    }
}

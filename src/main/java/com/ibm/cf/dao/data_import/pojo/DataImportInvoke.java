/*
 * Carries the parameters of one data import request: mapping id, error limit, batch size, source
 * system reference, audit record, user id and a batch-commit flag. Jackson reads and writes three
 * of the fields under snake_case names through @JsonProperty on both getter and setter, and
 * toString serializes the whole object with Jackson, so its text form is JSON rather than a field
 * list.
 */
package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;

public class DataImportInvoke {
	
	public static final String COPYRIGHT =
	        "\n\nLicensed Materials - Property of Acme Software\n\n" +
			"PID 5725-P56\n\n" +
	        "(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with\n" +
	        "Acme Software\n\n";
	
	/**
	 * The primitive longs start at 0 and keep that value when JSON leaves them out, so an explicit
	 * 0 and an absent value look the same.
	 */
	private long mappingId;
	private long maxErrorCount;
	private long batchSize;
	private SystemRefPOJO srcSystemRef;
	private DataImportPOJO dataImportPojo;
	private String userId;
	private boolean isBatchCommit;

	public DataImportPOJO getDataImportPojo() {
		return dataImportPojo;
	}

	public void setDataImportPojo(DataImportPOJO dataImportPojo) {
		this.dataImportPojo = dataImportPojo;
	}
	
	/**
	 * Builds a new ObjectMapper on each call and writes this object through its getters, including
	 * the nested SystemRefPOJO and DataImportPOJO; if serialization fails it returns
	 * "JsonProcessingException:" followed by the message instead of throwing.
	 */
	@Override
	public String toString() {
		  ObjectMapper mapper = new ObjectMapper();
		  ObjectWriter writer = mapper.writer();
		  String result=null;
		  try {
		      result= writer.writeValueAsString(this);
		      return result;
		  } catch (JsonProcessingException e) {
		  result="JsonProcessingException:"+e.getMessage();
		  }
		  return result;

	}
	@JsonProperty("mapping_id")
	public long getMappingId() {
		return mappingId;
	}

	@JsonProperty("mapping_id")
	public void setMappingId(long mappingId) {
		this.mappingId = mappingId;
	}

	@JsonProperty("max_error_count")
	public long getMaxErrorCount() {
		return maxErrorCount;
	}

	@JsonProperty("max_error_count")
	public void setMaxErrorCount(long maxErrorCount) {
		this.maxErrorCount = maxErrorCount;
	}

	@JsonProperty("batch_size")
	public long getBatchSize() {
		return batchSize;
	}

	@JsonProperty("batch_size")
	public void setBatchSize(long batchSize) {
		this.batchSize = batchSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public SystemRefPOJO getSrcSystemRef() {
		return srcSystemRef;
	}

	public void setSrcSystemRef(SystemRefPOJO srcSystemRef) {
		this.srcSystemRef = srcSystemRef;
	}

	/**
	 * The is/set boolean accessor pattern makes Jackson name this property batchCommit, not
	 * isBatchCommit.
	 */
	public boolean isBatchCommit() {
		return isBatchCommit;
	}

	public void setBatchCommit(boolean isBatchCommit) {
		this.isBatchCommit = isBatchCommit;
	}

}

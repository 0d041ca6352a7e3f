/*
 * Holds one data-import record as a bean whose getters and setters carry snake_case JSON names, so
 * Jackson reads and writes it under keys such as import_pattern and record_count. toString renders
 * the object through those same annotated getters. equals compares all twelve fields, and hashCode
 * mixes seven of them. Both equals overloads funnel into the typed one. The hash uses only fields
 * that equals also compares, so two equal objects always hash alike.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class DataImportPOJO extends EqualAbstractHelper {

  public static final String COPYRIGHT = "\n\n" + //
      "Licensed Materials - Property of Acme\n\n" + //
      "PID 5725-P56\n\n" + //
      "(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
      "US Government Users Restricted Rights - Use, duplication or\n" + //
      "disclosure restricted by GSA ADP Schedule Contract with\n" + //
      "Acme Ltd.\n\n";

  /**
   * Primitive, so an id that was never set reads as 0 and is compared and hashed as 0, never as
   * null.
   */
  private long id;
  private String dataImportPattern;
  /**
   * Start and end times are kept as plain strings; nothing here parses them or checks that the end
   * follows the start.
   */
  private String importStart;
  private String importEnd;
  private Long recordCount;
  private Long errorCount;
  private String userId;
  private String conversationId;
  private Long mappingId;
  private Long status;
  private Long numSeqBands;
  private Long currSeqBand;

  @Override
  public String toString() {
    // A new mapper is built on each call. Output keys come from the @JsonProperty names on the
    // getters, such as import_pattern rather than dataImportPattern.
    ObjectMapper mapper = new ObjectMapper();
    ObjectWriter writer = mapper.writer();
    
    String result = null;
    try {
      result = writer.writeValueAsString(this);
    } catch (JsonProcessingException e) {
      result = "JsonProcessingException:" + e.getMessage();
    }
    return result;
  }
  
  /**
   * Returns true only when other is non-null and every one of the twelve field pairs passes eq.
   * The null test comes first, so no field of a null argument is read.
   */
  public boolean equals(DataImportPOJO other) {
    if (other != null && eq(this.dataImportPattern, other.dataImportPattern)
        && eq(this.errorCount, other.errorCount) && eq(this.id, other.id)
        && eq(this.importEnd, other.importEnd)
        && eq(this.importStart, other.importStart)
        && eq(this.recordCount, other.recordCount)
        && eq(this.userId, other.userId)
        && eq(this.conversationId, other.conversationId)
        && eq(this.mappingId, other.mappingId)
        && eq(this.status, other.status)
        && eq(this.numSeqBands, other.numSeqBands)
        && eq(this.currSeqBand, other.currSeqBand)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    boolean ret;

    // instanceof is false for null, so null yields false. The cast makes the call resolve to the
    // DataImportPOJO overload; without it this method would call itself endlessly.
    ret = (obj instanceof DataImportPOJO) && (this.equals((DataImportPOJO) obj));

    return ret;
  }

  @JsonProperty("mapping_id")
  public Long getMappingId() {
    return mappingId;
  }

  @JsonProperty("mapping_id")
  public void setMappingId(Long mapping_id) {
    this.mappingId = mapping_id;
  }

  @JsonProperty("status")
  public Long getStatus() {
    return status;
  }

  @JsonProperty("status")
  public void setStatus(Long status) {
    this.status = status;
  }

  @JsonProperty("num_seq_bands")
  public Long getNumSeqBands() {
    return this.numSeqBands;
  }

  @JsonProperty("num_seq_bands")
  public void setNumSeqBands(Long num_seq_bands) {
    this.numSeqBands = num_seq_bands;
  }

  @JsonProperty("curr_seq_band")
  public Long getCurrSeqBand() {
    return this.currSeqBand;
  }

  @JsonProperty("curr_seq_band")
  public void setCurrSeqBand(Long curr_seq_band) {
    this.currSeqBand = curr_seq_band;
  }

  @JsonProperty("id")
  public long getId() {
    return id;
  }

  @JsonProperty("id")
  public void setId(long id) {
    this.id = id;
  }

  @JsonProperty("import_pattern")
  public String getDataImportPattern() {
    return dataImportPattern;
  }

  @JsonProperty("import_pattern")
  public void setDataImportPattern(String import_pattern) {
    this.dataImportPattern = import_pattern;
  }

  @JsonProperty("import_start")
  public String getImportStart() {
    return importStart;
  }

  @JsonProperty("import_start")
  public void setImportStart(String importStartString) {
    this.importStart = importStartString;
  }

  @JsonProperty("import_end")
  public String getImportEnd() {
    return importEnd;
  }

  @JsonProperty("import_end")
  public void setImportEnd(String importEndString) {
    this.importEnd = importEndString;
  }

  @JsonProperty("record_count")
  public Long getRecordCount() {
    return recordCount;
  }

  @JsonProperty("record_count")
  public void setRecordCount(Long recordCount) {
    this.recordCount = recordCount;
  }

  @JsonProperty("error_count")
  public Long getErrorCount() {
    return errorCount;
  }

  @JsonProperty("error_count")
  public void setErrorCount(Long errorCount) {
    this.errorCount = errorCount;
  }

  @JsonProperty("user_id")
  public String getUserId() {
    return userId;
  }

  @JsonProperty("user_id")
  public void setUserId(String userId) {
    this.userId = userId;
  }

  @JsonProperty("conversation_id")
  public String getConversationId() {
    return conversationId;
  }

  @JsonProperty("conversation_id")
  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  @Override
  public int hashCode() {
    // Uses 31-based mixing over seven fields and leaves out conversationId, mappingId, status,
    // numSeqBands and currSeqBand. Equal objects still hash equal, but records that differ only in
    // those five fields share a hash.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((dataImportPattern == null) ? 0 : dataImportPattern.hashCode());
    result = prime * result + ((errorCount == null) ? 0 : errorCount.hashCode());
    // Folds the 64-bit id into 32 bits. For id = 5, id >>> 32 is 0 and the term is 5. For id =
    // 2^32 + 1, id >>> 32 is 1, the XOR is 2^32, and the int cast gives 0.
    result = prime * result + (int) (id ^ (id >>> 32));
    result = prime * result + ((importEnd == null) ? 0 : importEnd.hashCode());
    result = prime * result + ((importStart == null) ? 0 : importStart.hashCode());
    result = prime * result + ((recordCount == null) ? 0 : recordCount.hashCode());
    result = prime * result + ((userId == null) ? 0 : userId.hashCode());
    return result;
  }
}

/*
 * Holds the state of one sequence band of an import in nine fields. Jackson reads and writes them
 * through annotated accessors, so JSON keys follow the snake_case field names even where a method
 * is named differently. toString builds a fixed bracketed text. The Object equals defers to the
 * typed overload, which checks the same fields in the same order that hashCode combines.
 */
package com.ibm.cf.dao.audit.pojo;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

/**
 * Status of one sequence band of an import. Equality and hashCode are both overridden here over
 * all nine fields.
 */
public class SeqStatusPOJO extends EqualAbstractHelper {

  public static final String COPYRIGHT = "\n\n" + //
      "Licensed Materials - Property of Acme\n\n" + //
      "PID 5725-P56\n\n" + //
      "(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
      "US Government Users Restricted Rights - Use, duplication or\n" + //
      "disclosure restricted by GSA ADP Schedule Contract with\n" + //
      "Acme Ltd.\n\n";

  /**
   * All numeric fields are primitives, so an unset value reads as 0 and cannot be told apart from
   * a real zero.
   */
  private long sequence_band;
  private long import_id;
  private long mapping_id;
  private long batch_count;
  private long batch_size;
  private long record_count;
  private String start_timestamp;
  private String end_timestamp;
  private long import_status_id;

  @Override
  public String toString() {
    // The status id is printed under the label status, e.g. [import_id=7, mapping_id=2,
    // sequence_band=0, ..., status=3].
    return "[import_id=" + import_id + ", mapping_id=" + mapping_id + ", sequence_band="
        + sequence_band + ", batch_count=" + batch_count + ", batch_size=" + batch_size
        + ", record_count=" + record_count + ", start_timestamp=" + start_timestamp
        + ", end_timestamp=" + end_timestamp + ", status=" + import_status_id + "]";
  }
  
  @Override
  public boolean equals(Object o) {
    boolean ret;

    // null fails instanceof and gives false. The cast picks the SeqStatusPOJO overload instead of
    // re-entering this method.
    ret = (o instanceof SeqStatusPOJO) && (this.equals((SeqStatusPOJO) o));

    return ret;
  }

  @Override
  public int hashCode() {
    // Objects.hash boxes each field into an array and combines them in this order. Reordering the
    // arguments changes every hash value but not equality.
    return Objects.hash(import_id, mapping_id, sequence_band, batch_count, batch_size,
        record_count, start_timestamp, end_timestamp, import_status_id);
  }

  /**
   * Returns false for a null argument before any of its fields is read; otherwise every one of the
   * nine field pairs must pass eq.
   */
  public boolean equals(SeqStatusPOJO obj) {

    SeqStatusPOJO other = obj;
    if ((obj != null) && eq(this.import_id, other.import_id)
        && eq(this.mapping_id, other.mapping_id)
        && eq(this.sequence_band, other.sequence_band)
        && eq(this.batch_count, other.batch_count)
        && eq(this.batch_size, other.batch_size)
        && eq(this.record_count, other.record_count)
        && eq(this.start_timestamp, other.start_timestamp)
        && eq(this.end_timestamp, other.end_timestamp)
        && eq(this.import_status_id, other.import_status_id)) {
      return true;
    }
    return false;
  }

  @JsonProperty("import_id")
  public long getImport_id() {
    return import_id;
  }

  @JsonProperty("import_id")
  public void setImport_id(long import_id) {
    this.import_id = import_id;
  }

  @JsonProperty("mapping_id")
  public long getMappingId() {
    return mapping_id;
  }

  @JsonProperty("mapping_id")
  public void setMappingId(long mappingId) {
    this.mapping_id = mappingId;
  }

  @JsonProperty("sequence_band")
  public long getSequence_band() {
    return sequence_band;
  }

  @JsonProperty("sequence_band")
  public void setSequence_band(long sequence_band) {
    this.sequence_band = sequence_band;
  }

  @JsonProperty("batch_count")
  public long getBatch_count() {
    return batch_count;
  }

  @JsonProperty("batch_count")
  public void setBatch_count(long batch_count) {
    this.batch_count = batch_count;
  }

  @JsonProperty("batch_size")
  public long getBatch_size() {
    return batch_size;
  }

  @JsonProperty("batch_size")
  public void setBatch_size(long batch_size) {
    this.batch_size = batch_size;
  }

  @JsonProperty("record_count")
  public long getRecord_count() {
    return record_count;
  }

  @JsonProperty("record_count")
  public void setRecord_count(long record_count) {
    this.record_count = record_count;
  }

  @JsonProperty("start_timestamp")
  public String getSeq_start_time() {
    return start_timestamp;
  }

  @JsonProperty("start_timestamp")
  public void setSeq_start_time(String seqStartTime) {
    this.start_timestamp = seqStartTime;
  }

  @JsonProperty("end_timestamp")
  public String getSeq_stop_time() {
    return end_timestamp;
  }

  @JsonProperty("end_timestamp")
  public void setSeq_stop_time(String seqStopTime) {
    this.end_timestamp = seqStopTime;
  }

  /**
   * Boxes the primitive field, so this getter never returns null.
   */
  @JsonProperty("import_status_id")
  public Long getImport_status_id() {
    return import_status_id;
  }

  /**
   * Unboxes into a primitive field, so passing null throws NullPointerException.
   */
  @JsonProperty("import_status_id")
  public void setImport_status_id(Long status) {
    this.import_status_id = status;
  }
}

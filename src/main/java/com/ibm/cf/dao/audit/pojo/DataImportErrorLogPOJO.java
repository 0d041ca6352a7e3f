/*
 * Records one error logged during a data import: the import and mapping ids, the band and column
 * position, an error index, the SQL text and its error message. Equality compares fields through
 * EqualAbstractHelper's eq but leaves out id, so two log rows that differ only in id compare
 * equal. Jackson maps each accessor to a snake_case name that matches the field.
 */
package com.ibm.cf.dao.audit.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class DataImportErrorLogPOJO 
	extends EqualAbstractHelper {
	
	private long id;
	private long import_id;
	private long mapping_id;
	private long sequence_band;
	private long sequence_column;
	private long error_idx;
	private String sql_str;
	private String sql_err;
	
	/**
	 * Equals ()
	 */
	@Override
	public boolean equals ( final Object obj ) {
		
		// Any object that is not a DataImportErrorLogPOJO, including null, gives false; instances,
		// subclasses included, go to the typed overload below.
		return ((obj instanceof DataImportErrorLogPOJO) ? equals( (DataImportErrorLogPOJO) obj) : false );
	}
	
	/**
	 * Equals (), ignoring the id
	 */
	public boolean equals ( final DataImportErrorLogPOJO other ) {
		if ((null != other) && (eq(this.import_id, other.import_id)) && (eq(this.mapping_id, other.mapping_id))
				&& (eq(this.sequence_band, other.sequence_band)) && (eq(this.sequence_column, other.sequence_column))
				&& (eq(this.error_idx, other.error_idx)) && (eq(this.sql_str, other.sql_str))
				&& (eq(this.sql_err, other.sql_err)))
			return true;
	
		return false;
	}
	@JsonProperty("id")
	public long getId() {
		return this.id;
	}
	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}
	@JsonProperty("import_id")
	public long getImport_id() {
		return this.import_id;
	}
	@JsonProperty("import_id")
	public void setImport_id(long import_id) {
		this.import_id = import_id;
	}

	/**
	 * The accessor names drop the underscore here, but the JSON name stays mapping_id, matching
	 * the field.
	 */
	@JsonProperty("mapping_id")
	public long getMappingId() {
		return this.mapping_id;
	}
	@JsonProperty("mapping_id")
	public void setMappingId( long mappingId ) {
		this.mapping_id = mappingId;
	}
	
	@JsonProperty("sequence_band")
	public long getSequence_band() {
		return this.sequence_band;
	}
	@JsonProperty("sequence_band")
	public void setSequence_band(long sequence_band) {
		this.sequence_band = sequence_band;
	}
	@JsonProperty("sequence_column")
	public long getSequence_column() {
		return this.sequence_column;
	}
	@JsonProperty("sequence_column")
	public void setSequence_column(long sequence_column) {
		this.sequence_column = sequence_column;
	}
	@JsonProperty("error_idx")
	public long getError_idx() {
		return this.error_idx;
	}
	@JsonProperty("error_idx")
	public void setError_idx(long error_idx) {
		this.error_idx = error_idx;
	}
	@JsonProperty("sql_str")
	public String getSql_str() {
		return this.sql_str;
	}
	@JsonProperty("sql_str")
	public void setSql_str(String sqlStr) {
		sql_str = sqlStr;
	}
	@JsonProperty("sql_err")
	public String getSql_err() {
		return this.sql_err;
	}
	@JsonProperty("sql_err")
	public void setSql_err(String sqlErr) {
		sql_err = sqlErr;
	}

}

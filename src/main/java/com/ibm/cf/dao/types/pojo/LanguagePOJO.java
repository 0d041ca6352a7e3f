/*
 * Holds a language entry for JSON: the label and table values are read and written under the keys
 * label and table, while the numeric language id is kept out of JSON by @JsonIgnore on both of its
 * accessors.
 */
package com.ibm.cf.dao.types.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LanguagePOJO {

	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 

	private Long languageId;
	private String label;
	private String table;

	@JsonProperty("label")
	public String getLabel() {
		return label;
	}

	@JsonProperty("label")
	public void setLabel(String inputLabel) {
		this.label = inputLabel;		
	}

	@JsonProperty("table")
	public String getTable() {
		return table;
	}

	@JsonProperty("table")
	public void setTable(String inputTable) {
		this.table = inputTable;		
	}

	/**
	 * Jackson neither writes nor fills this id, so it is only ever set and read from Java code.
	 */
	@JsonIgnore
	public Long getLanguageId() {
		return languageId;
	}

	@JsonIgnore
	public void setLanguageId(Long langId) {
		this.languageId = langId;		
	}

}

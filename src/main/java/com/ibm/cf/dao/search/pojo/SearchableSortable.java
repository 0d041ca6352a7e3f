/*
 * Plain holder of a type string, a common name and a searchable flag, exchanged as JSON under the
 * names type, commonName and isSearchable.
 */
package com.ibm.cf.dao.search.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchableSortable {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  
	private String type;
	private String commonName;
	/**
	 * Defaults to false when the JSON omits isSearchable, since a primitive boolean cannot be
	 * null.
	 */
	private boolean isSearchable;
	
	@JsonProperty("type")
	public String getType() {
		return type;
	}
	
	@JsonProperty("type")
	public void setType(String inputType) {
		this.type = inputType;
	}
	
	@JsonProperty("commonName")
	public String getCommonName() {
		return commonName;
	}
	
	@JsonProperty("commonName")
	public void setCommonName(String inputName) {
		this.commonName = inputName;
	}
	
	@JsonProperty("isSearchable")
	public boolean getIsSearchable() {
		return isSearchable;
	}
	
	@JsonProperty("isSearchable")
	public void setIsSearchable(boolean inputSearchable) {
		this.isSearchable = inputSearchable;
	}

}

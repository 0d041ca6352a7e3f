/*
 * Describes a code table for JSON: its name goes under the key name, its entries under details,
 * and a modifiable flag is a plain bean property. Entries can be set as a whole list or appended
 * one at a time.
 */
package com.ibm.cf.dao.types.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;

import java.util.ArrayList;
import java.util.List;

public class TypeCodePOJO {

	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 

	/** Name of the type codes table.*/
	private String tableName;

	/** Indicates whether this code table is modifiable.*/
	private boolean modifiable;

	/** Details for this type code.*/
	private List<GenericTypePOJO> details;

	@JsonProperty("name")
	public String getCodeTableName() {
		return tableName;
	}

	@JsonProperty("name")
	public void setCodeTableName(String inputTableName) {
		this.tableName = inputTableName;		
	}

	/**
	 * Creates an empty list when none is set, so callers and the serializer see an empty list
	 * instead of null. The stored list itself is returned, so adding to it changes this object.
	 */
	@JsonProperty("details")
	public List<GenericTypePOJO> getCodeTableDetails() {
		if (details == null) {
			details = new ArrayList<GenericTypePOJO>();
		}
		return details;
	}

	/**
	 * A null list is accepted here, and the next get or add replaces it with a new empty list.
	 */
	@JsonProperty("details")
	public void setCodeTableDetails(List<GenericTypePOJO> inputDetails) {
		this.details = inputDetails;		
	}

	/**
	 * Appends to the same list the getter returns, creating it on first use.
	 */
	@JsonIgnore
	public void addCodeTableDetail(GenericTypePOJO inData) {
		if (details == null) {
			details = new ArrayList<GenericTypePOJO>();
		}
		details.add(inData);
	}
	
	public boolean isModifiable() {
		return modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}
	
}

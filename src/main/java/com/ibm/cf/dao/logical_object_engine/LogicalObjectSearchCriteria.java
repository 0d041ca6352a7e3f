/*
 * Holds one search condition for logical objects: a field name, an operator string and a value of
 * any type. Each part is read from and written to JSON under the searchField, searchOp and
 * searchValue keys. Equality compares all three through the inherited eq helper, and toString
 * renders the condition as JSON.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class LogicalObjectSearchCriteria extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";
 
	private String searchField;
	private String searchOp;
	/**
	 * Typed as Object, so a deserialized value keeps whatever Jackson produced for the JSON value,
	 * such as a string, number, boolean, list or map.
	 */
	private Object searchValue;
	
	
	public boolean equals(LogicalObjectSearchCriteria other) {
		// Compares field, then operator, then value, stopping at the first mismatch. The argument
		// must not be null, since its getters are called directly.
		if ( eq(searchField, other.getSearchField())
			&& eq(searchOp, other.getSearchOp())
			&& eq(searchValue, other.getSearchValue())
		) {
			return true;
		} else {
			return false;
		}
	}
 
	
	@Override
	public boolean equals(Object obj) {
		// Null and other types fail the instanceof test and return false without calling the typed
		// overload.
		return (obj instanceof LogicalObjectSearchCriteria) && equals((LogicalObjectSearchCriteria) obj);
	}
	
	public String toString()
	{
		ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer();
 
        String result;
        try {
        		// A search value whose type Jackson cannot serialize yields the
        		// JsonProcessingException message text instead of an exception.
        		result = writer.writeValueAsString(this);
        } catch (JsonProcessingException e) {
	        result = "JsonProcessingException:" + e.getMessage();
        }
		return result;
	}

	
	
	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_FIELD)
	public String getSearchField() {
		return searchField;
	}


	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_FIELD)
	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}


	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_OP)
	public String getSearchOp() {
		return searchOp;
	}


	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_OP)
	public void setSearchOp(String searchOp) {
		this.searchOp = searchOp;
	}


	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_VALUE)
	public Object getSearchValue() {
		return searchValue;
	}


	@JsonProperty (LogicalObjectDefConstants.PROP_LO_SEARCH_VALUE)
	public void setSearchValue(Object searchValue) {
		// The value is stored as given, with no conversion or copying of its contents.
		this.searchValue = searchValue;
	}
}

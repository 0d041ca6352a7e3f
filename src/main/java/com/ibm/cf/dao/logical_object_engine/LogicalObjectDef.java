/*
 * Describes a logical object as a list of column definitions plus a list of joined table
 * definitions. Each accessor is bound to a JSON property name from LogicalObjectDefConstants
 * through Jackson annotations. Both list getters create an empty list on first call, so
 * serialization and equality see empty lists rather than null. toString renders the whole tree as
 * JSON with a fresh ObjectMapper.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.common.util.EqualAbstractHelper;

import java.util.ArrayList;
import java.util.List;

public class LogicalObjectDef extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";

	private List<LogicalObjectDefColumn> columns;
	private List<LogicalObjectDefTable> joined_tables;
	
	/**
	 * Two definitions are equal when both their column lists and their joined-table lists match
	 * under eq; both sides are read through getters, so null lists count as empty.
	 */
	public boolean equals(LogicalObjectDef other) {
		
		if ( 
			   eq( getColumns(), other.getColumns())
			&& eq( getJoinedTables(), other.getJoinedTables())
		) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This Object overload is the one collections and general callers reach. instanceof rejects
	 * null and other types with false before delegating to the typed overload.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof LogicalObjectDef) && equals((LogicalObjectDef) obj);
	}
	
	/**
	 * Jackson reads through the annotated getters, so calling toString also creates any missing
	 * list as a side effect. A serialization failure is returned as a message string instead of
	 * being thrown.
	 */
	public String toString()
	{
		ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer();
 
        String result;
        try {
        		result = writer.writeValueAsString(this);
        } catch (JsonProcessingException e) {
	        result = "JsonProcessingException:" + e.getMessage();
        }
		return result;
	}
	
	@JsonProperty (LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public List<LogicalObjectDefColumn> getColumns() {
		if ( columns == null ) {
			columns = new ArrayList<LogicalObjectDefColumn>();
		}
		return columns;
	}

	/**
	 * Stores the given list as is. Null is accepted because getColumns replaces it with a new
	 * empty list on the next read.
	 */
	@JsonProperty (LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public void setColumns(List<LogicalObjectDefColumn> columns) {
		this.columns = columns;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_JOINED_TABLES)
	public List<LogicalObjectDefTable> getJoinedTables() {
		if ( joined_tables == null ) {
			joined_tables = new ArrayList<LogicalObjectDefTable>();
		}
		return joined_tables;
	}

	/**
	 * The parameter name differs from the field, but the value lands in joined_tables under the
	 * same joinedTables JSON name the getter uses.
	 */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_JOINED_TABLES)
	public void setJoinedTables(List<LogicalObjectDefTable> linked_tables) {
		this.joined_tables = linked_tables;
	}

}

/*
 * Describes one table within a logical object definition: its key and name, focal key, selector
 * values, the columns drawn from it and further linked tables nested beneath it, so definitions
 * form a tree. Jackson annotations bind each accessor to a JSON name. The column and linked-table
 * getters create empty lists on first call. toString serializes the table with its nested tables
 * through Jackson, and equality hands the nested lists to the inherited eq helper.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.common.util.EqualAbstractHelper;

import java.util.ArrayList;
import java.util.List;

public class LogicalObjectDefTable extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";

	private String tableKeyId;
	private String tableName;
	private String focalKeyId;
	private List<LogicalObjectDefColumn> columns;
	/**
	 * Child tables, exposed under joinedTables like the top-level list in LogicalObjectDef, so the
	 * same JSON shape repeats at each level of nesting.
	 */
	private List<LogicalObjectDefTable> linkedTable;
	private String selectorColumnId;
	private String selectorOperator;
	private String selectorClause;
	/**
	 * Backing field for getArrayName and setArrayName. Its JSON key is arrayName, not the field
	 * name.
	 */
	private String nestedLoName;
	private String groupName;

	public boolean equals(LogicalObjectDefTable other) {
		// Reads its own lists through getters, so a null list on either side compares as an empty
		// one. arrayName and groupName are not compared. The argument must not be null, since its
		// getters are called directly.
		if (eq(tableKeyId, other.getTableKeyId()) && eq(tableName, other.getTableName())
				&& eq(focalKeyId, other.getFocalKeyId()) && eq(selectorColumnId, other.getSelectorColumnId())
				&& eq(selectorOperator, other.getSelectorOperator()) && eq(selectorClause, other.getSelectorClause())
				&& eq(getLinkedTable(), other.getLinkedTable()) && eq(getColumns(), other.getColumns())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean equals(Object obj) {
		// Null and other types fail instanceof and return false before the typed overload runs.
		return (obj instanceof LogicalObjectDefTable) && equals((LogicalObjectDefTable) obj);
	}
	public String toString()
	{
		ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer();
 
        String result;
        try {
        		// Serializing calls the lazy getters, so after toString both lists are non-null. A
        		// processing error is returned as message text.
        		result = writer.writeValueAsString(this);
        } catch (JsonProcessingException e) {
	        result = "JsonProcessingException:" + e.getMessage();
        }
		return result;
	}
	@JsonProperty ("tableKeyId")
	public String getTableKeyId() {
		return tableKeyId;
	}

	@JsonProperty ("tableKeyId")
	public void setTableKeyId(String tableKeyId) {
		this.tableKeyId = tableKeyId;
	}

	@JsonProperty ("tableName")
	public String getTableName() {
		return tableName;
	}

	@JsonProperty ("tableName")
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@JsonProperty ("focalKeyId")
	public String getFocalKeyId() {
		return focalKeyId;
	}

	@JsonProperty ("focalKeyId")
	public void setFocalKeyId(String focalKeyId) {
		this.focalKeyId = focalKeyId;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public List<LogicalObjectDefColumn> getColumns() {
		// Lazy creation lets callers add columns to the returned list directly. The same instance
		// is kept until setColumns replaces it.
		if ( columns == null ) {
			columns = new ArrayList<LogicalObjectDefColumn>();
		}
		return columns;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public void setColumns(List<LogicalObjectDefColumn> columns) {
		this.columns = columns;
	}

	/* Logically nested tables */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_JOINED_TABLES)
	public List<LogicalObjectDefTable> getLinkedTable() {
		// Created on demand like the column list, so nested tables can be appended through the
		// returned list.
		if ( linkedTable == null ) {
			linkedTable = new ArrayList<LogicalObjectDefTable>();
		}
		return linkedTable;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_JOINED_TABLES)
	public void setLinkedTable(List<LogicalObjectDefTable> linkedTable) {
		// Null is accepted; getLinkedTable turns it back into an empty list on the next read.
		this.linkedTable = linkedTable;
	}

	@JsonProperty ("selectorColumnId")
	public String getSelectorColumnId() {
		return selectorColumnId;
	}

	@JsonProperty ("selectorColumnId")
	public void setSelectorColumnId(String selectorColumnId) {
		this.selectorColumnId = selectorColumnId;
	}

	@JsonProperty ("selectorOperator")
	public String getSelectorOperator() {
		return selectorOperator;
	}

	@JsonProperty ("selectorOperator")
	public void setSelectorOperator(String selectorOperator) {
		this.selectorOperator = selectorOperator;
	}

	@JsonProperty ("selectorClause")
	public String getSelectorClause() {
		return selectorClause;
	}

	@JsonProperty ("selectorClause")
	public void setSelectorClause(String selectorClause) {
		this.selectorClause = selectorClause;
	}

	/* If this table is an array, this will be the JSON array property */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_ARRAY_NAME)
	public String getArrayName() {
		return nestedLoName;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_ARRAY_NAME)
	public void setArrayName(String nestedLoName) {
		// Stores into nestedLoName, kept separate from tableName, so a table's array name and
		// table name can differ.
		this.nestedLoName = nestedLoName;
	}
	
	/* Text naming the group the table is part of */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_GROUP_NAME)
	public String getGroupName() {
		return groupName;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_GROUP_NAME)
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}

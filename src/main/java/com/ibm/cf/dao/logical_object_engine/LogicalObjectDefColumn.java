/*
 * Describes one column of a logical object: the logical field name, the physical field it maps to,
 * required and editable flags, and the table key, focal key and selector values that tie it to a
 * table. Jackson annotations bind each accessor pair to a JSON name, some from
 * LogicalObjectDefConstants and some as literal strings. Equality compares field values through
 * the inherited eq helper, and toString renders the column as JSON.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class LogicalObjectDefColumn extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";
 
	private String logicalField;
	private String prominence;
	private String physicalField;
	/**
	 * Boxed flags start as false rather than null, so a column built without them serializes
	 * false. The setters can still store null.
	 */
	private Boolean required = false;
	private Boolean editable = false; 
	/**
	 * A single nested column, exposed under the same columns JSON name that LogicalObjectDef and
	 * LogicalObjectDefTable use for their column lists.
	 */
	private LogicalObjectDefColumn column;
	private String tableKeyId;
	private String tableName;
	private String focalKeyId;
	private String selectorColumnId;
	private String selectorOperator;
	private String selectorClause;
	private String stereotype;

	public boolean equals(LogicalObjectDefColumn other) {
		// Compares the logical and physical fields, prominence, both flags, the table and focal
		// keys and the selector values, stopping at the first mismatch. The stereotype and the
		// nested column are not part of the comparison. The argument must not be null, since its
		// getters are called directly.
		if ( eq(logicalField, other.getLogicalField())
			&& eq(prominence, other.getProminence())
			&& eq(physicalField, other.getPhysicalField())
			&& eq(required, other.getRequired())
			&& eq(editable, other.getEditable())
			&& eq(tableKeyId, other.getTableKeyId())
			&& eq(tableName, other.getTableName())
			&& eq(focalKeyId, other.getFocalKeyId())
			&& eq(selectorColumnId, other.getSelectorColumnId())
			&& eq(selectorOperator, other.getSelectorOperator())
			&& eq(logicalField, other.getLogicalField())
			&& eq(selectorClause, other.getSelectorClause())
			&& eq(selectorClause, other.getSelectorClause())
		) {
			return true;
		} else {
			return false;
		}
	}

	public boolean equals(Object obj) {
		// Null and non-column objects fail the instanceof test and yield false without reaching
		// the typed overload.
		return (obj instanceof LogicalObjectDefColumn) && equals((LogicalObjectDefColumn) obj);
	}
	/**
	 * Jackson writes each annotated getter, so a nested column appears as a nested JSON object. A
	 * processing error comes back as a message string rather than an exception.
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
	/**
	 * The logical and physical field names use constant-backed JSON keys, so changing those
	 * constants changes the keys read and written here.
	 */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_LOGICAL_FIELD)
	public String getLogicalField() {
		return logicalField;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_LOGICAL_FIELD)
	public void setLogicalField(String logicalField) {
		this.logicalField = logicalField;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_PHYSICAL_FIELD)
	public String getPhysicalField() {
		return physicalField;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_PHYSICAL_FIELD)
	public void setPhysicalField(String physicalField) {
		this.physicalField = physicalField;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_REQUIRED)
	public Boolean getRequired() {
		return required;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_REQUIRED)
	public void setRequired(Boolean required) {
		this.required = required;
	}

	/**
	 * Reuses the columns key for a single object, so JSON for a column holds an object under
	 * columns where the definition and table classes hold an array.
	 */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public LogicalObjectDefColumn getColumns() {
		return column;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_COLUMNS)
	public void setColumns(LogicalObjectDefColumn column) {
		this.column = column;
	}

	/**
	 * These literal property names match PROP_LO_TABLE_KEY_ID, PROP_LO_TABLE_NAME,
	 * PROP_LO_FOCAL_KEY_ID and the selector constants in text but are not tied to them. A change
	 * to one of those constants does not reach these accessors.
	 */
	@JsonProperty("tableKeyId")
	public String getTableKeyId() {
		return tableKeyId;
	}

	@JsonProperty("tableKeyId")
	public void setTableKeyId(String tableKeyId) {
		this.tableKeyId = tableKeyId;
	}

	@JsonProperty("tableName")
	public String getTableName() {
		return tableName;
	}

	@JsonProperty("tableName")
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@JsonProperty("focalKeyId")
	public String getFocalKeyId() {
		return focalKeyId;
	}

	@JsonProperty("focalKeyId")
	public void setFocalKeyId(String focalKeyId) {
		this.focalKeyId = focalKeyId;
	}

	@JsonProperty("selectorColumnId")
	public String getSelectorColumnId() {
		return selectorColumnId;
	}

	@JsonProperty("selectorColumnId")
	public void setSelectorColumnId(String selectorColumnId) {
		this.selectorColumnId = selectorColumnId;
	}

	@JsonProperty("selectorOperator")
	public String getSelectorOperator() {
		return selectorOperator;
	}

	@JsonProperty("selectorOperator")
	public void setSelectorOperator(String selectorOperator) {
		this.selectorOperator = selectorOperator;
	}

	@JsonProperty("selectorClause")
	public String getSelectorClause() {
		return selectorClause;
	}

	@JsonProperty("selectorClause")
	public void setSelectorClause(String selectorClause) {
		this.selectorClause = selectorClause;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_PROMINENCE)
	public String getProminence() {
		return prominence;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_PROMINENCE)
	public void setProminence(String prominence) {
		this.prominence = prominence;
	}

	/**
	 * The editable value is read and written under the readOnly JSON key. The boolean is carried
	 * through as stored, without inversion.
	 */
	@JsonProperty(LogicalObjectDefConstants.PROP_LO_READ_ONLY)
	public Boolean getEditable() {
		return editable;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_READ_ONLY)
	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_STEREOTYPE)
	public String getStereotype() {
		return stereotype;
	}

	@JsonProperty(LogicalObjectDefConstants.PROP_LO_STEREOTYPE)
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

}

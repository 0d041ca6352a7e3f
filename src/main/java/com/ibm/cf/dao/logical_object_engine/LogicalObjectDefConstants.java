/*
 * Collects JSON property names for logical object definitions and search criteria. The definition,
 * column, table and search criteria classes reference these names from their Jackson annotations,
 * so readers and writers agree on the keys. Changing a value here renames the JSON key for every
 * accessor annotated with that constant.
 */
package com.ibm.cf.dao.logical_object_engine;

public class LogicalObjectDefConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";



	public static final String PROP_LO_LOGICAL_FIELD = "logicalField";
	public static final String PROP_LO_PHYSICAL_FIELD = "physicalField";
	public static final String PROP_LO_REQUIRED = "required";
	public static final String PROP_LO_SEL_COL_ID = "selectorColumnId";
	public static final String PROP_LO_SEL_OPER = "selectorOperator";
	public static final String PROP_LO_PARENT_KEY_ID = "parentKeyId";
	/**
	 * LogicalObjectDefTable binds its nested name field to this key through getArrayName and
	 * setArrayName.
	 */
	public static final String PROP_LO_ARRAY_NAME = "arrayName";
	public static final String PROP_LO_GROUP_NAME = "groupName";
	public static final String PROP_LO_SEL_CLAUSE = "selectorClause";
	public static final String PROP_LO_FOCAL_KEY_ID = "focalKeyId";
	/**
	 * Shared by the column lists of LogicalObjectDef and LogicalObjectDefTable and by the single
	 * nested column accessor of LogicalObjectDefColumn.
	 */
	public static final String PROP_LO_COLUMNS = "columns";
	public static final String PROP_LO_OBJECT_NAME = "logicalObjectName";
	public static final String PROP_LO_CF_STEREOTYPE = "cfObjectStereoType";
	public static final String PROP_LO_CFSUB_STEREOTYPE = "cfSubObjectStereoType";
	public static final String PROP_LO_TABLE_NAME = "tableName";
	public static final String PROP_LO_TABLE_KEY_ID = "tableKeyId";
	public static final String PROP_LO_DEFINITION = "definition";
	/**
	 * LogicalObjectDefTable uses this key for its linked tables as well. Nested tables and the
	 * top-level joined tables of LogicalObjectDef therefore share one JSON shape.
	 */
	public static final String PROP_LO_JOINED_TABLES = "joinedTables";

	public static final String PROP_LO_PROMINENCE = "prominence";
	/**
	 * Bound in LogicalObjectDefColumn to the editable getter and setter.
	 */
	public static final String PROP_LO_READ_ONLY = "readOnly";
	public static final String PROP_LO_STEREOTYPE = "stereotype";
	
	// Not part of the LO definition, but they are used for search criteria
	public static final String PROP_LO_SEARCH_FIELD = "searchField";
	/**
	 * Used with the field and value keys by the accessors of LogicalObjectSearchCriteria.
	 */
	public static final String PROP_LO_SEARCH_OP = "searchOp";
	public static final String PROP_LO_SEARCH_VALUE = "searchValue";


	
	

}

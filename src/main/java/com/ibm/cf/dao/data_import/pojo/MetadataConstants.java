/*
 * Defines lowercase string codes naming kinds of metadata in three groups: database objects, CSV
 * files and columns, and logical items. Each value is distinct, so a kind string can be told apart
 * by comparing it with these.
 */
package com.ibm.cf.dao.data_import.pojo;

public class MetadataConstants {
	public static final String COPYRIGHT = 
"\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	public static final String METADATATYPE_DBSCHEMA="dbschema";

	public static final String METADATATYPE_DBTABLE="dbtable";
	public static final String METADATATYPE_DBCODETABLE="dbcodetable";
	public static final String METADATATYPE_DBCOLUMN="dbcolumn";
	/**
	 * A separate code from dbcolumn, so an exact string comparison against dbcolumn never matches
	 * a generated column.
	 */
	public static final String METADATATYPE_DBCOLUMN_GENERATED="dbcolumn_generated";
	public static final String METADATATYPE_DBPKEY="dbpkey";
	public static final String METADATATYPE_DBFKEY="dbfkey";
	
	public static final String METADATATYPE_CSVFILE="csvfile";
	public static final String METADATATYPE_CSV_COLUMN="csvcolumn";
	
	/**
	 * Codes in this group share the logical_ prefix, unlike the database and CSV codes.
	 */
	public static final String METADATATYPE_LOGICAL_ANALYTIC="logical_analytic";
	public static final String METADATATYPE_LOGICAL_UI="logical_ui";
	public static final String METADATATYPE_LOGICAL_GROUP="logical_group";
	public static final String METADATATYPE_LOGICAL_ARRAY="logical_array";
	public static final String METADATATYPE_LOGICAL_ARRAY_ELEMENT="logical_array_element";
	public static final String METADATATYPE_LOGICAL_REFERENCE="logical_reference";
}

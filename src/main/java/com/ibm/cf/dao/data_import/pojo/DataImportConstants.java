/*
 * Gathers the constants shared by the data import code: REST path fragments, the section names of
 * a meta action string, SQL generation markers, batch and wait defaults, and the numeric codes for
 * an import's processing status. statusToString is the one method, and it turns a status code into
 * a lowercase label.
 */
package com.ibm.cf.dao.data_import.pojo;

public class DataImportConstants {

	public static final String COPYRIGHT =
	        "\n\nLicensed Materials - Property of Acme Software\n\n" +
				"PID 5725-P56\n\n" +
	            "(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
	            "disclosure restricted by GSA ADP Schedule Contract with\n" +
				"Acme Software\n\n";

	

	// REST paths
	public static final String REST_PATH_ERROR_LOG_P = "/error_log/";
	public static final String REST_PATH_ERROR_COUNT = "/error_count";
	public static final String REST_PATH_SYSTEM = "/system";
	public static final String REST_PATH_DATA_IMPORT_P = "/dataimport/";
	public static final String REST_PATH_SEQ_STATUS_P = "/sequence_status/";
	public static final String REST_PATH_DATAMAP_P = "/datamap/";
	public static final String REST_PATH_INTROSPECT_P = "/introspect/";
	public static final String REST_PATH_NOTIFY_P = "/notify";

	// meta info tokens
	public static final String DATA_IMPORT_MEP_BLOCK_TOKEN = "Block";
	/**
	 * No section name may be a prefix of another, because DataImportMetaAction picks the section
	 * type with startsWith; for example, adding a token "Id" would capture every "Ids=" section.
	 */
	public static final String DATA_IMPORT_MEP_IDS_TOKEN = "Ids";
	public static final String DATA_IMPORT_MEP_ACTION_MATCH_TOKEN = "ActionMatch";
	public static final String DATA_IMPORT_MEP_CUSTOM_BLOCK_NUM_TOKEN = "CustomBlockNum";
	public static final String DATA_IMPORT_MEP_SEPCHAR_TOKEN = "SepChar";
	public static final String DATA_IMPORT_MEP_OBJTYPE_TOKEN = "ObjType";
	public static final String DATA_IMPORT_MEP_SKIP_IF_NULL_TOKEN = "SkipIfNull";

	// code generation tokens in SQL
	public static final String DATA_IMPORT_USING_ACTION_MATCH_SKIP_1 =
			"USING ACTION_MATCH_SKIP_IF_NULL";
	/**
	 * The suffixes 1 to 4 run from most to least specific: "USING ACTION" is a prefix of the other
	 * three and "USING ACTION_MATCH" of the first, so a search of SQL text for these markers has
	 * to try them in this order or the shorter form would match inside a longer one.
	 */
	public static final String DATA_IMPORT_USING_ACTION_SKIP_2 =
			"USING ACTION_SKIP_IF_NULL";
	public static final String DATA_IMPORT_USING_ACTION_MATCH_3 = "USING ACTION_MATCH";
	public static final String DATA_IMPORT_USING_ACTION_4 = "USING ACTION";

	// matches a '%' followed by digits
	public static final String DATA_IMPORT_PATTERN_MATCH_STR = "%\\d+";

	// default separation character
	public static final String DATA_IMPORT_DEFAULT_SEP_CHAR = ",";

	// system 'this' id
	public static final long CF_SYSTEM_ID = -1;

	public static final String CF_BATCH_PATTERN = "batch";

	/**
	 * DEFAULT_BATCHSIZE (int) and DEFAULT_DATA_IMPORT_BATCH_SIZE (long) both hold 500 but are
	 * separate constants, so changing one leaves the other as it is.
	 */
	public static final int DEFAULT_BATCHSIZE = 500;
	public static final String DI_SYSTEM_PROP_NUMINSERTS = "CF.DATAIMPORT.DefaultNumInsertsBeforeCommit";
	
	public static final long DEFAULT_DATA_IMPORT_BATCH_SIZE = 500;
	
	public static final long DEFAULT_WAIT_TIME = 60;

	// enumeration of the values for processing status
	public static final long DATA_IMPORT_STATUS_RUNNING = 1;
	/**
	 * The status codes run from 1 to 6 with no zero, and statusToString maps any value outside
	 * that range to an error label instead of throwing.
	 */
	public static final long DATA_IMPORT_STATUS_COMPLETED = 2;
	public static final long DATA_IMPORT_STATUS_COMPLETED_WITH_ERRORS = 3;
	public static final long DATA_IMPORT_STATUS_FAILED = 4;
	public static final long DATA_IMPORT_STATUS_STOPPING = 5;
	public static final long DATA_IMPORT_STATUS_STOPPED = 6;

	/**
	 * Compares status against each code in turn and returns its hyphenated label, e.g. 3 gives
	 * "completed-with-errors". An unknown code such as 7 gives
	 * "error-input-value-7-is-not-known-status", so the result is never null or empty.
	 */
	public static final String statusToString(long status) {
		String status_str = "";
		if (status == DATA_IMPORT_STATUS_RUNNING)
			status_str = "running";
		else if (status == DATA_IMPORT_STATUS_COMPLETED)
			status_str = "completed";
		else if (status == DATA_IMPORT_STATUS_COMPLETED_WITH_ERRORS)
			status_str = "completed-with-errors";
		else if (status == DATA_IMPORT_STATUS_FAILED)
			status_str = "failed";
		else if (status == DATA_IMPORT_STATUS_STOPPING)
			status_str = "stopping";
		else if (status == DATA_IMPORT_STATUS_STOPPED)
			status_str = "stopped";
		else
			status_str = "error-input-value-" + status + "-is-not-known-status";
		return status_str;
	}
}

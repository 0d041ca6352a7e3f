/*
 * Mutable holder of per-row column details: source and destination datatype ids, a select-action
 * flag, the related tuple and a source metadata element.
 */
package com.ibm.cf.dataimportworker;

import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

public class LocalHelper {
	@SuppressWarnings("unused")
	static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n\nPID 5725-P56\n\n(C) Copyright Acme Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Vendor.\n\n";

	public int row_index;
	public long dest_col_type;
	public long src_col_type;
	public boolean is_select_sql_action;
	public DataImportTuple dataImportTuple;
	public MetadataElementPOJO mepSrcPojoSkipIfNull;
	
	/**
	 * Prints only the four scalar fields and leaves out dataImportTuple and mepSrcPojoSkipIfNull.
	 */
	@Override
	public String toString() {
		return "{row_index="+row_index+
				",dest_col_type="+dest_col_type+
				",src_col_type="+src_col_type+
				",is_select_sql_action="+is_select_sql_action+
				"}";
	}
}

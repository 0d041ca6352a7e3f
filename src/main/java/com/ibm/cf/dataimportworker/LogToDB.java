package com.ibm.cf.dataimportworker;

import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;

/**
 * Writes the errors of an import step to the data import error log, for the job of the given invoke command.
 */
public class LogToDB {

	/**
	 * The sequence is cast from long to int, so a value outside the int range wraps around instead
	 * of failing.
	 */
	public static void logCsvErrorMessagesToDB(DataImportInvoke invoke, long sequence, String sqlStr, String sqlErr) {
		DataImportWorker.logErrorMessageToDB(invoke.getDataImportPojo(), (int) sequence, sqlStr, sqlErr);
	}

	public static void logBatchMessageToDB(DataImportInvoke invoke, int batchCount, int sequence, String sql) {
		DataImportWorker.logErrorMessageToDB(invoke.getDataImportPojo(), sequence, sql,
				"Batch of " + batchCount + " statements failed");
	}
}

/*
 * Groups a tuple list, a meta action, a type-set helper and a list of LocalHelper entries so they
 * can be passed together.
 */
package com.ibm.cf.dataimportworker;

import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;

import java.util.ArrayList;

public class RemoteKeyHelper {

	private ArrayList<DataImportTuple> dataImportTupleList = null;
	private DataImportMetaAction dima = null;
	private DataTypeSetHelper dataTypeSetHelper = null;
	private ArrayList<LocalHelper> localHelperList = null;


	/**
	 * Creates an empty list on first call, so this never returns null, even after
	 * setDataImportTupleList(null). Later calls return that same list for callers to fill.
	 */
	public ArrayList<DataImportTuple> getDataImportTupleList() {
		if (dataImportTupleList == null) {
			dataImportTupleList = new ArrayList<DataImportTuple>();
		}

		return dataImportTupleList;
	}

	public void setDataImportTupleList(ArrayList<DataImportTuple> dataImportTupleList) {
		this.dataImportTupleList = dataImportTupleList;
	}


	public DataImportMetaAction getDima() {
		return dima;
	}

	public void setDima(DataImportMetaAction dima) {
		this.dima = dima;
	}

	/**
	 * Unlike the two lists, dima and dataTypeSetHelper stay null until their setters are called.
	 */
	public DataTypeSetHelper getDataTypeSetHelper() {
		return dataTypeSetHelper;
	}

	public void setDataTypeSetHelper(DataTypeSetHelper dataTypeSetHelper) {
		this.dataTypeSetHelper = dataTypeSetHelper;
	}

	/**
	 * Uses the same lazy creation as the tuple list.
	 */
	public ArrayList<LocalHelper> getLocalHelperList() {
		if (localHelperList == null) {
			localHelperList = new ArrayList<LocalHelper>();
		}

		return localHelperList;
	}

	public void setLocalHelperList(ArrayList<LocalHelper> localHelperList) {
		this.localHelperList = localHelperList;
	}

}

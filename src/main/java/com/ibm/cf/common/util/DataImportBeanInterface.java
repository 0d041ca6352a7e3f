/*
 * Local EJB contract that starts a data import and stops its worker by import id.
 */
package com.ibm.cf.common.util;

import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;

import javax.ejb.Local;

@Local
public interface DataImportBeanInterface {

	public long invokeDataImportStub(DataImportInvoke dii);

	public boolean stopWorker(long importId);
	
}

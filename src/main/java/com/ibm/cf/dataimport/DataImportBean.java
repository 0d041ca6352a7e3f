/*
 * Records a batch data import and runs its worker asynchronously on a WebSphere work manager, then
 * lets callers stop that worker by import id. invokeDataImportStub looks up the work manager over
 * JNDI, stamps and inserts the audit record, and starts a DataImportWorker. The id assigned by the
 * insert keys two maps, one holding the worker and one its WorkItem. stopWorker reads those maps
 * and calls release on the worker, so it finds only imports started through this singleton
 * instance.
 */
package com.ibm.cf.dataimport;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.DataImportBeanInterface;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dataimportworker.DataImportWorker;
import com.ibm.websphere.asynchbeans.WorkException;
import com.ibm.websphere.asynchbeans.WorkItem;
import com.ibm.websphere.asynchbeans.WorkManager;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Starts data import workers through the server's work manager and stops them on request.
 */
@Singleton
@LocalBean
@TransactionManagement(value = TransactionManagementType.BEAN)
public class DataImportBean implements DataImportBeanInterface {

	private static final String				CLS					= DataImportBean.class.getName();
	private static final String				PKG					= DataImportBean.class.getPackage()
																.getName();

	/**
	 * The logger is named after the package, so it is shared with every class that asks for that
	 * same name.
	 */
	private static final Logger				logger				= Logger.getLogger(PKG);
	/**
	 * The work manager
	 */
	private WorkManager						workManager			= null;

	/**
	 * The name of the work manager
	 */
	private String							jndiWorkManagerName	= "wm/default";

	private HashMap<Long, DataImportWorker>	workerMap			= new HashMap<Long, DataImportWorker>();

	private HashMap<Long, WorkItem>			workItemMap			= new HashMap<Long, WorkItem>();

	@Override
	public long invokeDataImportStub(DataImportInvoke dataImportInvoke) {
		final String METHOD = "invokeDataImportStub";
		// -1 tells the caller no import was started; it stays -1 if any step throws before the id
		// is read from the inserted record.
		long importId = -1;
		if (logger.isLoggable(Level.FINEST)) {
			logger.entering(CLS, METHOD, dataImportInvoke);
		}

		Long mappingId = dataImportInvoke.getDataImportPojo().getMappingId();

		try {
			// Get the work manager from the server
			workManager = null;
			InitialContext ic = new InitialContext();
			workManager = (WorkManager) ic.lookup(jndiWorkManagerName);
			DataImportPOJO dataImportPojo = new DataImportPOJO();
			dataImportPojo = dataImportInvoke.getDataImportPojo();

			Date d = new Date();
			// Start time is the current clock in milliseconds, converted to an ISO string.
			dataImportPojo.setImportStart(StringUtils.convertToISOFormat(d.getTime()));
			dataImportPojo.setDataImportPattern("batch");
			dataImportPojo.setStatus(1L);
			DataImportDAO.insert(dataImportPojo);
			dataImportInvoke.setDataImportPojo(dataImportPojo);
			importId = dataImportPojo.getId();
			// Start the DataImportWorker with a given mapping Id
			DataImportWorker worker = new DataImportWorker(dataImportInvoke);
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLS, METHOD, "about to start mapping=" + mappingId);
			}
			// Both maps are keyed by the id assigned by the insert above, so the audit row exists
			// before the work is started; if startWork throws, neither map gets an entry and -1 is
			// returned.
			workItemMap.put(importId, workManager.startWork(worker));
			workerMap.put(importId, worker);
		} catch (NamingException e) {
			CFException cfe = new CFException(CFReason.DATAIMPORT_NAMING_EX, new Object[] { jndiWorkManagerName }, e);
			cfe.log(logger, CLS, METHOD);
			logger.exiting(CLS, METHOD);
			return importId;
		} catch (WorkException w) {
			CFException cfe = new CFException(CFReason.DATAIMPORT_WORK_ITEM_EX, new String[] { mappingId.toString() }, w);
			cfe.log(CLS, METHOD);
			importId = -1;
		} catch (IllegalArgumentException e) {
			CFException cfe = new CFException(CFReason.DATAIMPORT_ILLEGAL_ARG_EX, new String[] { mappingId.toString() }, e);
			cfe.log(CLS, METHOD);
			importId = -1;
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (DAOInputException e) {
			e.printStackTrace();
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.exiting(CLS, METHOD);
		}
		return importId;
	}

	@Override
	public boolean stopWorker(long import_id) {
		final String METHOD = "stopWorker";
		boolean bResult = false;
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLS, METHOD, import_id);
		}
		// Keyed by the id invokeDataImportStub returned; an id of 42 is found only if startWork
		// succeeded for it.
		WorkItem wi = workItemMap.get(import_id);
		if (wi == null) {
			logger.fine("No worker found with import_id=" + import_id);
			bResult = false;
		} else {
			if (wi.getStatus() == 0) {

			}
			DataImportWorker diw = workerMap.get(import_id);
			if (diw == null) {
				logger
					.logp(
						Level.SEVERE,
						CLS,
						METHOD,
						"No worker found with import_id=" + import_id + ". Please save logs and report this error to Example Corp.");
				bResult = false;
			} else {
				logger.fine("Stopping worker with import_id=" + import_id);
				// true means release was requested, not that the worker has finished, and both map
				// entries are kept.
				diw.release();
				bResult = true;
			}
		}
		return bResult;
	}
}

/*
 * Stamps the context's data-import record with the conversation id and inserts it. The new
 * record's id is then stored on the context as the import id, which PostStartAnalysis links its
 * analysis run to. DAO failures are rethrown as GENERAL_DATABASE_ERROR and all others as
 * UNKNOWN_ERROR.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.util.logging.Logger;

/**
 * Posting state to data import table
 *
 */
public class PostDataImport extends FlowAction<AnalysisRequestContext> {
	
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS=PostDataImport.class.getName();
	private static final Logger logger = Logger.getLogger(PostDataImport.class.getPackage().getName());

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		String methodName = "run"; 
		logger.entering(CLS, methodName, ctx);
		try {
			// This is the same record PersistObjects fills with timestamps, pattern and counts, so
			// those values go into the insert only if that step has already run on this context.
			DataImportPOJO dataImport = ctx.getDataImport();
			// Set before the insert so the conversation id is stored with the record.
			dataImport.setConversationId(ctx.getConversationId());
			DataImportDAO.insert(dataImport);
			ctx.setImportid(dataImport.getId());
		} catch (DAOException e){
			CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		} catch (Exception e){
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage()}, e);
			cfe.log(logger, CLS ,methodName);
			logger.throwing(CLS, methodName, e);
			throw cfe;
		}
		logger.exiting(CLS, methodName);
	}

}

/*
 * Saves the data-import record built earlier in the request flow, tagged with the conversation ID,
 * and stores the record's ID on the context. PostStartAnalysis reads that ID from the context to
 * link the analysis run to this import. Failures are wrapped as database or unknown errors and
 * rethrown.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.utils.DAOException;

public class PostDataImport extends FlowAction<AnalysisRequestContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = PostDataImport.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(PostDataImport.class.getPackage().getName());

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String METHOD = "run";
		logger.entering(CLS, METHOD, ctx);		
		try {
			DataImportPOJO dataImport = ctx.getDataImport();
			dataImport.setConversationId(ctx.getConversationId());
			DataImportDAO.insert(dataImport);
			// The ID is read from the record after insert and becomes the context's import ID.
			ctx.setImportid(dataImport.getId());
		} catch (DAOException e) {
			CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
			logger.throwing(CLS, METHOD, cfe);
			throw cfe;
		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() },
					e);
			cfe.log(logger, CLS, "run");
			logger.throwing(CLS, METHOD, e);
			throw cfe;
		}
		logger.exiting(CLS, METHOD);
	}

}

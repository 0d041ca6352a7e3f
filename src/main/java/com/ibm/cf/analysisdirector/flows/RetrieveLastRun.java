/*
 * Loads the most recent run recorded for the analysis selected in the context and stores it as the
 * context's last run, or null when no run is found. Database failures become
 * GENERAL_DATABASE_ERROR, and any other failure is logged and rethrown as UNKNOWN_ERROR.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.dao.audit.AnalysisRunDAO;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.utils.DAOException;

public class RetrieveLastRun extends FlowAction<AnalysisRequestContext> {
	public static final String COPYRIGHT
	  = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
	/** Logging Variable */
	private static final String CLS = RetrieveLastRun.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(RetrieveLastRun.class.getPackage().getName());

	/**
	 * Create a new RetrieveLastRun flow.
	 */
	public RetrieveLastRun () {
	}

	/**
	 * Called so that the action can start its work.
	 * 
	 * @param ctx The flow context for all actions
	 * @throws CFException
	 */
	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS, methodName, ctx);

		try {
			// The selected analysis must already be set on the context, because its id is the key
			// for this lookup.
			AnalysisRunPOJO run = AnalysisRunDAO.getLastRunByID(ctx.getSelectedAnalysis().getId());
			// Both branches assign, so any last run left on the context by an earlier call is
			// replaced.
			if (run != null) {
				ctx.setLastRun(run);
			} else {
				ctx.setLastRun(null);
			}
		} catch (DAOException e) {
			CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR,
				e);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
				new Object[] { e.getLocalizedMessage() }, e);
			cfe.log(logger, CLS, methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}
		logger.exiting(CLS, methodName);
	}
}

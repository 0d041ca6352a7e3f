/*
 * Finishes an analysis run on the response side: it stores the run's result data, distributes it,
 * then loads the resulting actions into the context. The three calls share the run ID and run in
 * that order, so the actions read reflect the results just stored. Database failures become
 * general database errors; anything else is logged and rethrown as an unknown error.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.dao.audit.controller.AssessmentResultsController;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.utils.DAOException;

import java.util.List;

public class PostAssessmentResults extends FlowAction<AnalysisResponseContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = PostAssessmentResults.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(PostAssessmentResults.class.getPackage().getName());

	@Override
	public void run(AnalysisResponseContext ctx) throws CFException {
		final String METHOD = "run";
		logger.entering(CLS, METHOD);
		try {
			AssessmentResultsController.persistAssessmentResults(ctx.getAnalysisRunDetails().getAnalysisRunID(),
					ctx.getAnalysisRunDetails().getResultData());
			AssessmentResultsController.distributeAssessmentResults(ctx.getAnalysisRunDetails().getAnalysisRunID());
			List<AssessmentResultEntity> assessmentActions = AssessmentResultsController
					.getActions(ctx.getAnalysisRunDetails().getAnalysisRunID());
			ctx.setEntities(assessmentActions);
		} catch (DAOException e) {
			CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
			logger.throwing(CLS, METHOD, cfe);
			throw cfe;
		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() },
					e);
			cfe.log(logger, CLS, "run");
			logger.throwing(CLS, METHOD, cfe);
			throw cfe;
		}
		logger.exiting(CLS, METHOD);
	}

}

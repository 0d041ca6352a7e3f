/*
 * Final step for an analysis response: stores the run's result data, distributes it, then reads
 * back the resulting actions for that run and puts them on the context as entities. All three
 * controller calls use the same run id from the context, and actions are fetched only after both
 * persist and distribute have returned.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.dao.audit.controller.AssessmentResultsController;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.utils.DAOException;

import java.util.List;
import java.util.logging.Logger;

public class PostAssessmentResults extends FlowAction<AnalysisResponseContext> {
	
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS=PostAssessmentResults.class.getName();
	private static final Logger logger = Logger.getLogger(PostAssessmentResults.class.getPackage().getName());

	@Override
	public void run(AnalysisResponseContext ctx) throws CFException {
		String methodName = "run";
		logger.entering(CLS, methodName);
		
		// Any failure is rethrown as a CFException. DAOException maps to GENERAL_DATABASE_ERROR,
		// and anything else maps to UNKNOWN_ERROR with the localized message as its argument. Only
		// the UNKNOWN_ERROR path is also logged through cfe.log.
		try {
			//persist
			AssessmentResultsController.persistAssessmentResults(ctx.getAnalysisRunDetails().getAnalysisRunID(), ctx.getAnalysisRunDetails().getResultData());
			//distribute
			AssessmentResultsController.distributeAssessmentResults(ctx.getAnalysisRunDetails().getAnalysisRunID());
			
			//get back actions
			List<AssessmentResultEntity> assessmentActions = AssessmentResultsController.getActions(ctx.getAnalysisRunDetails().getAnalysisRunID());
			ctx.setEntities(assessmentActions);
		} catch (DAOException e){
			CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		} catch (Exception e){
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage()}, e);
			cfe.log(logger, CLS ,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}
		
		logger.exiting(CLS, methodName);
	}	
}

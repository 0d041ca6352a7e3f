/*
 * Turns each processed AssessmentResultEntity held by the response context into an
 * AssessmentResult. Each one carries the entity's id, context and focal object reference, and its
 * status is set to PROCESSED. The whole list is handed to AssessmentResultsController in one
 * update call. Database errors become a general-database CFException and any other failure an
 * unknown-error CFException.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AssessmentResult;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.dao.audit.controller.AssessmentResultsController;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.utils.DAOException;

import java.util.ArrayList;
import java.util.List;

/**
 * This action marks assessment results as processed in the persistent store
 * 
 */
public class UpdateAssessmentResults extends FlowAction<AnalysisResponseContext> {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Inc.\n\n";

	private static final String CLS = UpdateAssessmentResults.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(UpdateAssessmentResults.class.getPackage().getName());
	

	/**
	 * Update assessment results
	 * @param ctx context
	 */
	@Override
	public void run(AnalysisResponseContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS, methodName);
		
		try {
			// The full list is built before the single update call; an empty processed collection
			// still results in one call with an empty list.
			List<AssessmentResult> assessmentResults = new ArrayList<AssessmentResult>();
			for (AssessmentResultEntity entity : ctx.getProcessed()) {
				AssessmentResult ar = new AssessmentResult();
				ar.setId(entity.getAssessmentResultId());
				ar.setContext(entity.getContext());
				ar.setFocalObjectRef(entity.getFocalObjectRef());
				// Every converted result gets PROCESSED; no other status is written here.
				ar.setProcessedStatus(AssessmentResult.ProcessStatus.PROCESSED);
				assessmentResults.add(ar);
			}
			
			AssessmentResultsController.updateAssessmentResultState(assessmentResults);
		} catch (DAOException e) {
			// Unlike the generic branch, this one has no message arguments and does not call
			// cfe.log, so only the throwing record is written.
			CFException cfe = new CFException((CFReason.GENERAL_DATABASE_ERROR),e);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		} catch (Exception e) {
			// Also covers failures such as a null collection from getProcessed, which would throw
			// during the loop.
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,new Object[] {e.getLocalizedMessage()}, e);
			cfe.log(logger,CLS,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}		
		// Skipped on failure, since both catch branches throw.
		logger.exiting(CLS, methodName);		
	}

}

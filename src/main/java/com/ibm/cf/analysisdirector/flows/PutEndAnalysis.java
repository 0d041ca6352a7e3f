/*
 * Records the end of an analysis run and loads the routing data for its reply. It writes the end
 * time and a success flag for the run named in the context's run details. It then reads the stored
 * run back by the same id and copies its response endpoint and conversation id onto the context
 * for later flow steps. Database failures become GENERAL_DATABASE_ERROR, and any other failure is
 * logged and rethrown as UNKNOWN_ERROR.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.common.util.TimeUtils;
import com.ibm.cf.dao.audit.AnalysisRunDAO;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.utils.DAOException;

public class PutEndAnalysis extends FlowAction<AnalysisResponseContext> {
	public static final String COPYRIGHT
	  = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
    /** Logging Variable */
    private static final String CLS = PutEndAnalysis.class.getName();
    private static final CFMLogger logger = CFMLogger.getLogger(PutEndAnalysis.class.getPackage().getName());

    /**
     * Create a new PutEndAnalysis flow.
     */
    public PutEndAnalysis() {
    }
    
    /**
     * Called so that the action can start its work.
     * 
     * @param ctx The flow context for all actions
     * @throws CFException
     */
    @Override
    public void run(AnalysisResponseContext ctx) throws CFException {
	final String methodName = "run";
	logger.entering(CLS, methodName);
	
	try {
	    // Only the id, end time and success flag are set on this record before it is passed to
	    // update.
	    AnalysisRunPOJO end = new AnalysisRunPOJO();
	    AnalysisRunDetails details = ctx.getAnalysisRunDetails();
	    end.setId(details.getAnalysisRunID());
	    end.setRunEnd(TimeUtils.getISO8601Now());
	    // A successful run is stored as 1 and a failed one as 0.
	    end.setRunSucceeded(details.isSuccess() ? 1 : 0);
	    AnalysisRunDAO.update(end);
	    // now pull the details to get the conversation id
	    AnalysisRunPOJO updated = AnalysisRunDAO.getByID(end.getId());
	    ctx.setResponseEndpoint(updated.getResponseEndpoint());
	    ctx.setConversationId(updated.getConversationId());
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

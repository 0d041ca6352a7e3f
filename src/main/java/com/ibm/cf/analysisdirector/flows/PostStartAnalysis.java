/*
 * Records the start of an analysis run as a database row and puts the new row's ID on the context.
 * The row links the selected analysis, the import ID stored by PostDataImport, the current time, a
 * version and the endpoint for responses. Failures are wrapped as database or unknown errors and
 * rethrown.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.TimeUtils;
import com.ibm.cf.dao.audit.AnalysisRunDAO;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.utils.DAOException;

public class PostStartAnalysis extends FlowAction<AnalysisRequestContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = PostStartAnalysis.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(PostStartAnalysis.class.getPackage().getName());

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String METHOD = "run";
		logger.entering(CLS, METHOD, ctx);
		try {
			AnalysisRunPOJO start = new AnalysisRunPOJO();
			start.setAnalysisElementId(ctx.getSelectedAnalysis().getId());
			start.setDataImportId(ctx.getImportid());
			start.setRunStart(TimeUtils.getISO8601Now());
			// The version comes from the first metadata entry only; an empty list throws here and
			// is reported as an unknown error.
			start.setVersion(ctx.getSelectedAnalysis().getDepMetadata().get(0).getVersion());
			start.setResponseEndpoint(ctx.getResponseEndpoint());
			AnalysisRunDAO.insert(start);
			// The ID read from the row after insert becomes the context's analysis ID.
			ctx.setAnalysisId(start.getId());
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

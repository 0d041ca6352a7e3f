/*
 * Creates and inserts an analysis-run record for the selected analysis. The record is linked to
 * the import id that PostDataImport stored, and it carries the current time in ISO format and the
 * response endpoint. The new run's id is then put on the context as the analysis id.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.AnalysisRunDAO;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.util.logging.Logger;

public class PostStartAnalysis extends FlowAction<AnalysisRequestContext> {
	
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS=PostStartAnalysis.class.getName();
	private static final Logger logger = Logger.getLogger(PostStartAnalysis.class.getPackage().getName());

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		String methodName = "run"; 
		logger.entering(CLS, methodName, ctx);
		
		try {
			AnalysisRunPOJO start = new AnalysisRunPOJO();
			start.setAnalysisElementId(ctx.getSelectedAnalysis().getId());
			start.setDataImportId(ctx.getImportid());
			start.setRunStart(StringUtils.convertToISOFormat(System.currentTimeMillis()));
			// The version comes only from the first deployment-metadata entry. An empty list makes
			// get(0) throw, which is reported as UNKNOWN_ERROR.
			start.setVersion(((DeploymentMetadataPOJO) ctx.getSelectedAnalysis().getDepMetadata().get(0)).getVersion());
			start.setResponseEndpoint(ctx.getResponseEndpoint());
			AnalysisRunDAO.insert(start);
			ctx.setAnalysisId(start.getId());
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

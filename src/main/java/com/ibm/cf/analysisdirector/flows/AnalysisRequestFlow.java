/*
 * Drives one analysis request through a fixed sequence of flow steps that all read and write the
 * same AnalysisRequestContext: persist the imported objects, resolve remote keys, post the data
 * import, then start each valid analysis element. After that it acknowledges the interactive
 * caller, if there is one, and tries to publish the objects. Failures are recorded on the context
 * as FAILURE or PARTIAL_SUCCESS and are not rethrown. The one exception is a database error, which
 * is rethrown as a RecommendShutdownException.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.analysis.message.InteractiveAcknowledgement;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.analysisdirector.FlowContext.State;
import com.ibm.cf.analysisdirector.RecommendShutdownException;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.util.List;
import java.util.Locale;

public class AnalysisRequestFlow extends FlowAction<AnalysisRequestContext> {

	private static final String CLS = AnalysisRequestFlow.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(
			AnalysisRequestFlow.class.getPackage().getName());

	/* (non-Javadoc)
	 * @see com.ibm.cf.analysisdirector.flows.FlowAction#run(java.lang.Object)
	 */
	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS, methodName, ctx);
		// Counts elements that failed validation or whose start threw a CFException; the catch
		// block compares it with the element count to pick the final state.
		long submissionFailures = 0L;
		try {
			// step 1: persist the data import objects
			new PersistObjects().run(ctx);

			// step 2: resolve remote keys
			new ResolveRemoteKeys().run(ctx);

			if (ctx.getDataImport().getErrorCount().longValue() != 0L) {
				// With errors present, FAILURE is chosen only when nothing landed. For example, 3
				// errors, 0 records and no remote keys gives FAILURE, while 3 errors and 5 records
				// gives PARTIAL_SUCCESS.
				if (ctx.getDataImport().getRecordCount().longValue() == 0L && (ctx.getRemoteKeys() == null || ctx.getRemoteKeys().size() == 0)) {
					// nothing was persisted
					ctx.setErrorState(State.FAILURE);
					ctx.setErrorReason(CFReason.AD_ALL_PERSIST_FAILED.getLocalizedMessage(Locale.getDefault(),null));
				} else {
					// indicate partial success on the context because some persist errors have occurred
					ctx.setErrorState(State.PARTIAL_SUCCESS);
				}
			}

			// Null when no interactive caller waits, in which case every acknowledgement step is
			// skipped.
			InteractiveAcknowledgement ack = ctx.getInteractiveAck();

			// step 3: Post data import
			new PostDataImport().run(ctx);

			// PARTIAL_SUCCESS still goes on to start analytics; only FAILURE skips them.
			if (!State.FAILURE.equals(ctx.getErrorState())) {
				new RetrieveAnalytics().run(ctx);
				List<AnalysisElementPOJO> analysisElements = ctx.getAnalysisElements();
				for (AnalysisElementPOJO ae : analysisElements) {
					if (validate(ae)) {
						// Set only after PostStartAnalysis returns, so cleanup runs only for an
						// analysis whose start was actually posted.
						boolean startPosted = false;
						try {
							ctx.setSelectedAnalysis(ae);
							// obtain some last run details
							new RetrieveLastRun().run(ctx);
							// post the start analysis
							new PostStartAnalysis().run(ctx);
							startPosted = true;
							// send the appropriate message to the analytics
							new SendStartAnalysisMessage().run(ctx);
							if (ack != null) {
								// Only analyses whose start message was sent are listed, and this
								// list later becomes the analytic count.
								ack.getAnalysisRunIDs().add(ctx.getAnalysisId());
							}
						} catch (CFException cfe) {
							++submissionFailures;
							// attempt to clean up
							if (startPosted) {
								// Builds a failed run result for the posted analysis and runs the
								// response flow, which ends it; any error during this cleanup is
								// ignored.
								AnalysisRunDetails details = new AnalysisRunDetails();
								details.setAnalysisRunID(ctx.getAnalysisId());
								details.setSuccess(false);
								AnalysisResponseContext arc = new AnalysisResponseContext(details);
								try {
									new AnalysisResponseFlow().run(arc);
								} catch (Exception cfe2) {
									// nothing
								}
							}
						}
					} else {
						// An invalid element is skipped and counted as a failure without being
						// started.
						++submissionFailures;
					}
				}
			}

			// step 4, emit acknowledgement
			if (ack != null) {
				ack.setErrorCode(0);
				// For example, 4 elements with 1 failure acknowledges 3 analytics.
				ack.setAnalyticCount(ack.getAnalysisRunIDs().size());
				ack.setErrorCount(ctx.getDataImport().getErrorCount());
				ack.setRecordCount(ctx.getDataImport().getRecordCount());
				try {
					new SendInteractiveAcknowledgement().run(ctx);
				} catch (Exception e) {
					// nothing
				}
			}

			// step 5, try to publish the objects
			try {
				// Publishing is best effort; a failure here does not change the error state.
				new PostPublishObjects().run(ctx);
			} catch (Exception e) {
				// nothing
			}
		} catch (Exception e) {
			if (ctx.getAnalysisElements() != null) {
				// If some but not all elements failed, for example 1 of 3, the state becomes
				// PARTIAL_SUCCESS. If every element failed, or the list is empty, the state
				// becomes FAILURE.
				if (ctx.getAnalysisElements().size() > 0 && ctx.getAnalysisElements().size() != submissionFailures) {
					// do not mask previous error states
					if (!ctx.getErrorState().equals(State.FAILURE)) {
						ctx.setErrorState(State.PARTIAL_SUCCESS);
						ctx.setErrorReason(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
								new Object[] { e.getLocalizedMessage() }));
					}
				} else {
					ctx.setErrorState(State.FAILURE);
					ctx.setErrorReason(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
							new Object[] { e.getLocalizedMessage() }));
				}
			} else {
				ctx.setErrorState(State.FAILURE);
				ctx.setErrorReason(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
						new Object[] { e.getLocalizedMessage() }));
			}

			InteractiveAcknowledgement ack = ctx.getInteractiveAck();
			if (ack != null) {
				// Code 1 with zero analytics signals that the request failed as a whole.
				ack.setErrorCode(1);
				ack.setAnalyticCount(0);
				try {
					new SendInteractiveAcknowledgement().run(ctx);
				} catch (Exception siae) {
					// nothing
				}
			}

			// Only a general database error caused by a DAOException with DATABASE_ERROR escapes,
			// as a shutdown recommendation; every other exception ends here.
			if (e instanceof CFException) {
				CFException cfe = (CFException) e;
				if (CFReason.GENERAL_DATABASE_ERROR.equals(cfe.getReasonCode())) {
					Throwable t = cfe.getCause();
					if (t != null && t instanceof DAOException) {
						DAOException de = (DAOException) t;
                        // recommend a shutdown on a database error
                        if (de.getReason().equals(CFReason.DATABASE_ERROR)) {
                        	throw new RecommendShutdownException(CFReason.GENERAL_DATABASE_ERROR);
                        }
                    }
				}
			}
		}
		logger.exiting(CLS, methodName);
	}

	/**
	 * Returns true only when the element has deployment metadata and its first entry has a
	 * non-empty element system reference; later entries are not checked. Each rejection is logged
	 * with the element name.
	 */
	private boolean validate(AnalysisElementPOJO ae) {
		final String methodName = "validate";
		boolean result = true;
		List<DeploymentMetadataPOJO> depList = ae.getDepMetadata();
		if (depList != null && depList.size() > 0) {
			// see if there is an element system reference
			DeploymentMetadataPOJO dep = depList.get(0);
			String ref = dep.getElementSystemReference();
			if (ref == null || ref.isEmpty()) {
				CFReason.NO_RESOURCE_FOR_ANALYSIS.log(new Object[] { ae.getName() },
						logger, CLS, methodName);
				result = false;
			}
		} else {
			CFReason.NO_DEPLOYMENT_FOR_ANALYSIS.log(new Object[] { ae.getName() },
					logger, CLS, methodName);
			result = false;
		}
		return result;
	}
}

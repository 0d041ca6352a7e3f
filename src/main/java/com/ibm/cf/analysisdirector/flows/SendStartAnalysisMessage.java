/*
 * Assembles AnalysisRunParameters from the request context: the selected analysis's id and
 * context, the run ID, the last run's start time, the import pattern, the response endpoint and
 * the message data. It marshals them to XML and sends the text as a JMS message to the queue named
 * by the first deployment-metadata entry of the selected analysis, then commits the session.
 * Failures roll back the session, resources are always closed, and errors are rethrown as
 * CFException.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRunParameters;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.dao.audit.pojo.AnalysisRunPOJO;

import java.util.logging.Level;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * This action marshals an AnalysisRunParameters object and sends it to the
 * queue of the selected analysis' deployment.
 */
public class SendStartAnalysisMessage extends FlowAction<AnalysisRequestContext> {
	
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Inc.\n\n";
	
	private static final String CLS = SendStartAnalysisMessage.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(SendStartAnalysisMessage.class.getPackage().getName());
	@Override
	public void run (final AnalysisRequestContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS,methodName,ctx);

		try {
			AnalysisRunParameters arp = new AnalysisRunParameters();
			
			arp.setAnalysisFlowID(ctx.getSelectedAnalysis().getId());
			arp.setAnalysisRunID(ctx.getAnalysisId());
			arp.setContext(ctx.getSelectedAnalysis().getContext());
			// The last run may be null, which happens when there is no earlier run, so the start
			// timestamp is chosen conditionally.
			AnalysisRunPOJO lastRun = ctx.getLastRun();
			arp.setLastRunTimeStamp((lastRun==null) ? "1970-01-01T00:00:00" : lastRun.getRunStart()); // If there is no previous run date, use 1970-01-01
			arp.setInteractionPattern(ctx.getDataImport().getDataImportPattern());
			arp.setResponseEndpoint(ctx.getResponseEndpoint());
			arp.getMessageData().addAll(ctx.getMessageData());
			
			// Only the first deployment-metadata entry is used; an empty list throws
			// IndexOutOfBoundsException, which the generic handler reports as UNKNOWN_ERROR.
			String destination = ctx.getSelectedAnalysis().getDepMetadata().get(0).getElementSystemReference();
			// Logged at FINER, so it appears only when fine-grained logging is enabled.
			logger.logp(Level.FINER, CLS, methodName, "Destination is {0}", destination);
			Connection connection = null;
			Session session = null;
			MessageProducer producer = null;
			try {
				connection = QueueConnectionManager.createConnection();
				session = QueueConnectionManager.createSession(connection);
				producer = session.createProducer(QueueConnectionManager.getQueue(destination,false));
				
				TextMessage message = session.createTextMessage(CFXmlObject.marshal(arp));
				// Unlike the interactive response, no correlation ID, properties or time to live
				// are set; the response endpoint travels inside the marshalled body.
				producer.send(message);
				
				// Commit the session
				QueueConnectionManager.commitSession(session);
			} catch (Exception e) {
				// Roll back the session
				QueueConnectionManager.rollbackSession(session);		
				// Rethrown after the rollback so that the outer handlers can tell JMS failures
				// apart from other failures.
				throw e;
			} finally {
				JmsUtils.close(producer);
				JmsUtils.close(session);
				JmsUtils.close(connection);
			}
			
		} catch (JMSException e) {
			// A JMSException can only arise after the destination lookup succeeded, so calling
			// get(0) again here cannot fail for lack of an entry.
			CFException cfe = new CFException(CFReason.UNABLE_TO_POST_ANALYSIS_REQUEST, 
					new Object[] {ctx.getSelectedAnalysis().getName(), ctx.getSelectedAnalysis().getDepMetadata().get(0).getElementSystemReference() },
					e).log(logger,CLS,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		} catch (Exception e) {
			// Catches non-JMS failures as well, such as a null selected analysis or data import in
			// the context.
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,new Object[] {e.getLocalizedMessage()}, e);
			cfe.log(logger,CLS,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}

		// Logged only when the message was sent and committed, because every failure path throws.
		logger.exiting(CLS, methodName);
	}
	


}

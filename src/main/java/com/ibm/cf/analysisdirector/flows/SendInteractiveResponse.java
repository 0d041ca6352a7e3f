/*
 * Builds an AnalysisResponse from the run details held in the response context and marshals it to
 * XML text. It sends that text as a JMS message to the queue named by the context's response
 * endpoint, then commits the session. On any failure the session is rolled back, and the producer,
 * session and connection are closed in every case. JMS failures become a CFException naming the
 * destination, and any other failure becomes an unknown-error CFException.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisResponse;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * This action marshals an AnalysisResponse object and sends it to the
 * response endpoint of the analysis run.
 */
public class SendInteractiveResponse extends FlowAction<AnalysisResponseContext> {
	
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Inc.\n\n";
	
	private static final String CLS = SendInteractiveResponse.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(SendInteractiveResponse.class.getPackage().getName());
	@Override
	public void run (final AnalysisResponseContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS,methodName);
		
		// Read before the try blocks so that the JMSException handler can name the destination in
		// its error.
		String destination = ctx.getResponseEndpoint();
		
		try {
			// Declared outside the inner try so that the rollback and finally code can reach
			// whatever was created; if createConnection fails, session is still null when
			// rollbackSession runs.
			Connection connection = null;
			Session session = null;
			MessageProducer producer = null;
			
			try {
				/*
				 * Create the analysis response message
				 */
				AnalysisResponse ar = new AnalysisResponse();
				ar.setSuccess(ctx.getAnalysisRunDetails().isSuccess());
				ar.setAnalysisRunID(ctx.getAnalysisRunDetails().getAnalysisRunID());
				// The run's result data is added item by item into the response's own list through
				// addAll.
				ar.getResultData().addAll(ctx.getAnalysisRunDetails().getResultData());
				
				/*
				 * Open the JMS connection and create the message producer
				 */
				connection = QueueConnectionManager.createConnection();
				session = QueueConnectionManager.createSession(connection);
				producer = session.createProducer(QueueConnectionManager.getQueue(destination,false));
				producer.setTimeToLive(CFConstants.INTERACTIVE_MSG_TIME_TO_LIVE); // Set to an hour
				
				TextMessage message = session.createTextMessage(CFXmlObject.marshal(ar));
				// The conversation ID travels in the JMS correlation ID, so the message can be
				// tied back to its conversation.
				message.setJMSCorrelationID(ctx.getConversationId());
				// Type and run ID are set as message properties as well as in the body, so JMS
				// message selectors can filter on them without parsing the XML.
				message.setStringProperty("cf_type", "result");
				message.setLongProperty("cf_run_id", ctx.getAnalysisRunDetails().getAnalysisRunID());
				producer.send(message);
				
				// Commit the session
				QueueConnectionManager.commitSession(session);
			} catch (Exception e) {
				// Roll back the session
				QueueConnectionManager.rollbackSession(session);				
				// A failed commit also lands here and triggers a rollback; rethrowing lets the
				// outer handlers choose the error reason.
				throw e;
			} finally {
				// Closed in reverse order of creation, on success and on failure alike.
				JmsUtils.close(producer);
				JmsUtils.close(session);
				JmsUtils.close(connection);
			}
			
		} catch (JMSException e) {
			CFException cfe = new CFException(CFReason.UNABLE_TO_POST_ANALYSIS_RESPONSE, new Object[] {destination},e).log(logger,CLS,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;	
		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,new Object[] {e.getLocalizedMessage()}, e);
			cfe.log(logger,CLS,methodName);
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}

		// Reached only on success, because every catch branch throws.
		logger.exiting(CLS, methodName);
	}
	
}

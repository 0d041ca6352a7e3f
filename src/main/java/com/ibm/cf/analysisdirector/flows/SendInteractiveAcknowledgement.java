/*
 * Sends the interactive acknowledgement held in the context as an XML text message to the queue
 * named by the context's response endpoint. The message carries the conversation id as its JMS
 * correlation id and a cf_type property of ack, so the receiver can match and classify it. The
 * session is committed after the send or rolled back on any failure. The producer, session and
 * connection are then closed in reverse order of creation.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.FlowContext;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SendInteractiveAcknowledgement extends FlowAction<FlowContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
	/** Logging Variable */
	private static final String CLS = SendInteractiveAcknowledgement.class
			.getName();
	private static final CFMLogger logger = CFMLogger
			.getLogger(SendInteractiveAcknowledgement.class.getPackage()
					.getName());

	/**
	 * Create a new SendInteractiveAcknowledgement flow.
	 */
	public SendInteractiveAcknowledgement() {
	}

	/**
	 * Called so that the action can start its work.
	 * 
	 * @param ctx The flow context for all actions
	 * @throws CFException
	 */
	@Override
	public void run(FlowContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS, methodName);
		// The endpoint is read before the try so the destination can be named in the error raised
		// when posting fails.
		String destination = ctx.getResponseEndpoint();

		try {
			Connection connection = null;
			Session session = null;
			MessageProducer producer = null;

			try {
				connection = QueueConnectionManager.createConnection();
				session = QueueConnectionManager.createSession(connection);
				producer = session.createProducer(QueueConnectionManager.getQueue(destination, false));
				producer.setTimeToLive(CFConstants.INTERACTIVE_MSG_TIME_TO_LIVE); // allow for up to 1 hour in the
												 // queue
				TextMessage message = session.createTextMessage(CFXmlObject
						.marshal(ctx.getInteractiveAck()));
				message.setJMSCorrelationID(ctx.getConversationId());
				message.setStringProperty("cf_type", "ack"); //$NON-NLS-1$ //$NON-NLS-2$
				producer.send(message);
				// The commit comes only after the send, so a failure at any earlier step reaches
				// the rollback below instead.
				QueueConnectionManager.commitSession(session);
			} catch (Exception e) {
				QueueConnectionManager.rollbackSession(session);
				// The exception is rethrown so the outer handlers can report JMS failures as
				// UNABLE_TO_POST_ANALYSIS_RESPONSE and all other failures as UNKNOWN_ERROR.
				throw e;
			} finally {
				JmsUtils.close(producer);
				JmsUtils.close(session);
				JmsUtils.close(connection);
			}
		} catch (JMSException e) {
			CFException cfe = new CFException(
					CFReason.UNABLE_TO_POST_ANALYSIS_RESPONSE,
					new Object[] { destination }, e).log(logger, CLS, methodName);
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

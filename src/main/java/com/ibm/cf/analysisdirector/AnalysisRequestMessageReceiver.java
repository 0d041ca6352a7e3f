/*
 * Receives each analysis request from the request queue, turns the JMS text or bytes body into an
 * AnalysisRequest, wraps it in an AnalysisRequestContext and runs AnalysisRequestFlow on it.
 * Interactive requests must name a response endpoint. Before the flow starts they get the JMS
 * message id as conversation id and an empty acknowledgement. Read failures, and flows that end
 * with the context in FAILURE, send the message through error() to the request error queue with
 * the reason as a property. A RecommendShutdownException skips that step and is rethrown to the
 * container as an EJBException.
 */
package com.ibm.cf.analysisdirector;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.analysis.message.InteractiveAcknowledgement;
import com.ibm.cf.analysisdirector.flows.AnalysisRequestFlow;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.logging.Level;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.bind.JAXBException;

/**
 * Implementation of a JMS message driven bean connected to the
 * /CF.ANALYSIS.REQUEST queue
 *
 */
@MessageDriven(
		activationConfig = {
				@ActivationConfigProperty(propertyName = "destinationType", 
						propertyValue = "javax.jms.Queue")
				},
		mappedName = "/CF.ANALYSIS.REQUEST"
)
@TransactionManagement(TransactionManagementType.BEAN)
@DeclareRoles("cfmengine")
@RunAs("cfmengine")
public class AnalysisRequestMessageReceiver implements MessageListener {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n";

	private final static String CLS = AnalysisRequestMessageReceiver.class.getName();
	private final static CFMLogger logger = CFMLogger.getLogger(AnalysisRequestMessageReceiver.class.getPackage().getName());

	@Override
	public void onMessage(Message message) {
		String methodName = "onMessage";
		
		logger.entering(CLS, methodName);

		// Stays null when reading fails, which skips the flow below; by then the message has
		// already been sent to the error queue.
		AnalysisRequest analysisRequest = null;

		try {
			analysisRequest = readMessage(message);

		} catch(CFException e) {
			// The localized CFException text becomes the CFException property on the error-queue
			// copy.
			error(message,e.getLocalizedMessage(), FlowContext.State.FAILURE);
			
		} catch(Exception e) {
			// Any other failure, such as a JMSException from reading the body, is logged and moved
			// with the UNKNOWN_ERROR text.
			logger.logp(Level.WARNING, CLS, methodName, 
					CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}), 
					e);
			error(message, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}), FlowContext.State.FAILURE);
		}
		
		if (analysisRequest != null) {
			AnalysisRequestContext ctx = new AnalysisRequestContext(analysisRequest);
			// The flow starts as SUCCESS. Only a FAILURE left on the context at the end sends the
			// message to the error queue, so PARTIAL_SUCCESS does not.
			ctx.setErrorState(FlowContext.State.SUCCESS);
			boolean shutdown = false;
			
			try {
				// An interactive request with a blank response endpoint fails before the flow
				// runs. The reason is stored on the context first because the CFException thrown
				// here is caught below without further handling, and the finally block reads the
				// reason from the context.
				if (ImportPattern.INTERACTIVE.equals(analysisRequest.getImportPattern()) && (StringUtils.isBlank(analysisRequest.getResponseEndpoint()))) {
					ctx.setErrorState(FlowContext.State.FAILURE);
					ctx.setErrorReason(CFReason.AD_INTERACTIVE_NO_ENDPOINT.getLocalizedMessage(Locale.getDefault(), null));
					
					throw new CFException(CFReason.AD_INTERACTIVE_NO_ENDPOINT);
				}

				if (ImportPattern.INTERACTIVE.equals(analysisRequest.getImportPattern())) {
					// The JMS message id of the request becomes the conversation id of the
					// interactive flow.
					ctx.setConversationId(message.getJMSMessageID());
					ctx.setResponseEndpoint(analysisRequest.getResponseEndpoint());
					InteractiveAcknowledgement ack = new InteractiveAcknowledgement();
					ctx.setInteractiveAck(ack);
				}
				
				new AnalysisRequestFlow().run(ctx);
			
			} catch (RecommendShutdownException rse) {
				// Marks the shutdown so the finally block does not move the message to the error
				// queue; the exception is passed on to the container.
				shutdown = true;
				throw new EJBException(rse);
				
			} catch(CFException e) {
				// if we have an exception here, we should have an error reason
				
			} catch(Exception e) {
				// Unexpected errors are logged and mark the context FAILURE so the message
				// reaches the error queue.
				logger.logp(Level.WARNING, CLS, methodName, 
						CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}), 
						e);
				ctx.setErrorState(FlowContext.State.FAILURE);
				ctx.setErrorReason(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}));
			} finally {
				if (!shutdown) {
					if (FlowContext.State.FAILURE.equals(ctx.getErrorState())) {
						error(message, ctx.getErrorReason(), ctx.getErrorState());
					}
				}
			}
		}

		logger.exiting(CLS, methodName);
	}

	/**
	 * Read the message off of the queue.
	 */
	private AnalysisRequest readMessage(Message message) throws JMSException, CFException {
		String methodName = "readMessage";
		String messageText = null;
		try {
			// Text messages are used as is, bytes messages are decoded as UTF-8, and any other
			// message type is rejected.
			if (message instanceof TextMessage) {
				TextMessage tm = (TextMessage) message;
				messageText = tm.getText();

			} else if (message instanceof BytesMessage) {
				BytesMessage bm = (BytesMessage) message;
				long length = bm.getBodyLength();
				byte[] value = new byte[(int)length];
				bm.readBytes(value);
				try {
					messageText = new String(value,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					CFReason.FAIL_READ_MSG_TEXT_ENCODING.log(new Object[] { },
							e, logger, Level.WARNING, CLS, methodName);
					throw new CFException(CFReason.FAIL_READ_MSG_TEXT_ENCODING,
							null, e);
				}
			} else {
				logger.logp(Level.WARNING,CLS, methodName, 
						CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.getLocalizedMessage(Locale.getDefault(),
								null));
				throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD);
			}
			
			logger.logp(Level.FINEST, CLS, methodName, "Incoming Message: {0}", messageText);

			// Unmarshalling failures surface as JAXBException and are turned into
			// UNABLE_TO_PARSE_MESSAGE below.
			AnalysisRequest inMessage  = CFXmlObject.unmarshal(messageText, AnalysisRequest.class);
			
			return inMessage;

		} catch (ClassCastException e) {
			// The queue name and the text are used both as log and as exception arguments;
			// messageText is null if the failure came before the text was read.
			logger.logp(Level.WARNING,CLS, methodName, CFReason.AD_INCORRECT_MESSAGE_TYPE.getLocalizedMessage(Locale.getDefault(), new String[] {"/CF.ANALYSIS.REQUEST",messageText}) );
			throw new CFException(CFReason.AD_INCORRECT_MESSAGE_TYPE, new String[] {"/CF.ANALYSIS.REQUEST",messageText}, e);
		} catch (JAXBException e) {
			logger.logp(Level.WARNING,CLS, methodName, CFReason.UNABLE_TO_PARSE_MESSAGE.getLocalizedMessage(Locale.getDefault(), new String[] {messageText}), e);
			throw new CFException(CFReason.UNABLE_TO_PARSE_MESSAGE, new String[] { messageText }, e);
		}
	}

	
	
	/**
	 * Copy the message to an error queue and commit the message on the main queue
	 * @param message the message to move
	 * @param reason the failure reason stored in the message properties
	 * @param failureType the failure state of the flow
	 */
	private void error(Message message, String reason, FlowContext.State failureType) {
		final String methodName = "error";
		// Each call opens its own connection, session and producer on the error queue and closes
		// all three in the finally block.
		final String queueName = "/CF.ANALYSIS.REQUEST.ERROR";
		
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		
		
		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			producer = session.createProducer(QueueConnectionManager.getQueue(queueName, true));

			// All existing properties are cleared before the reason is added, so the copy carries
			// only CFException, when a reason exists, and PartialSuccess.
			message.clearProperties();
			if (null != reason) {
				message.setStringProperty("CFException",reason);
			}

			// Every call in this class passes FAILURE, so PartialSuccess is written as false.
			message.setBooleanProperty("PartialSuccess",(failureType == FlowContext.State.PARTIAL_SUCCESS));
			producer.send(message);
			
			// The move is logged before the commit, so this entry appears even if the commit then
			// fails.
			CFReason.MESSAGE_MOVED_TO_ERROR_QUEUE.log(new Object[] {message.getJMSMessageID(), Long.toString(message.getJMSTimestamp()), queueName }, logger , CLS, methodName);

			QueueConnectionManager.commitSession(session);
			
		} catch (Exception e) {
			// Failures while moving are rolled back and logged rather than rethrown to onMessage.
			try {
				QueueConnectionManager.rollbackSession(session);
			} catch (JMSException ignore) { }

			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, 
					e, logger, CLS, methodName);
		} finally {
			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}
	}

}

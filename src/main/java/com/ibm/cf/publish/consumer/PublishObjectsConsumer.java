/*
 * Consumes publish requests from a JMS queue, decodes each body as JSON into a list of publish
 * objects, and passes that list to a PublishWorker, which fills a shared error set with the
 * objects it could not publish. When only some objects fail, those objects are serialized into a
 * new text message on the error queue. When every object fails, a RecommendShutdownException
 * escapes onMessage. Any other failure while reading or processing moves the original message to
 * the same error queue, tagged with a reason property. Each error-queue send opens its own
 * connection, session and producer, commits, and then closes them.
 */
package com.ibm.cf.publish.consumer;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.publish.pojo.PublishInputObjects;
import com.ibm.cf.publish.pojo.PublishObjectInputData;
import com.ibm.cf.publish.rest.resources.PublishWorker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

@MessageDriven(activationConfig = {
		@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue")}, mappedName="/CF.PUBLISH.REQUEST")

public class PublishObjectsConsumer  implements MessageListener {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = PublishObjectsConsumer.class.getName();
	private static Logger logger = Logger.getLogger(PublishObjectsConsumer.class.getPackage().getName());
	
	// JNDI name of the request queue, matching the mappedName above; PublishObjectsResource sends
	// to it, and error texts here quote it.
	public static final String CF_PUBLISH_QUEUE = "/CF.PUBLISH.REQUEST";
	
	/**
     * Default constructor. 
     */
    public PublishObjectsConsumer() {
    }
	
	@Override
	public void onMessage(Message message) {
		final String methodName = "onMessage";
		logger.entering(CLS,methodName);
		try {
			PublishInputObjects pbinObjects = readMessage(message);
			Set<PublishObjectInputData> errors = new HashSet<PublishObjectInputData>();
			// A null or empty object list ends processing with nothing published and nothing sent
			// to the error queue.
			if(pbinObjects.getObjects() != null && pbinObjects.getObjects().size() > 0) {
				PublishWorker worker = new PublishWorker();
				worker.run(pbinObjects.getObjects(), errors);
				
				if (errors.size() > 0) {
					// For example, 3 objects with 3 failures throws, while 3 objects with 1
					// failure sends a message holding just that 1 failed object to the error
					// queue.
					if(errors.size() >= pbinObjects.getObjects().size()) {
						throw new RecommendShutdownException(CFReason.FAILED_TO_COMPLETE_PUBLICATION);
					} else {
						PublishInputObjects objList = new PublishInputObjects();
						List<PublishObjectInputData> errorMsgs = new ArrayList<PublishObjectInputData>();
						objList.setObjects(new ArrayList<PublishObjectInputData>(errors));
						error(objList);
					}
				}
			}			
		} catch (RecommendShutdownException rse) {
			// This catch comes before the general one so a shutdown recommendation, including one
			// thrown by error(objList), is not turned into a move of the original message.
			throw rse;
		} catch (Exception e) {
			// Reading, JSON and worker failures all land here, and the original message is
			// forwarded with the UNKNOWN_ERROR text; if that forward fails, error throws out of
			// this block and the exit is never logged.
			error(message, CFReason.UNKNOWN_ERROR.getLocalizedMessage(
					Locale.getDefault(), 
					new Object[] { e.getLocalizedMessage() }));
		}
		logger.exiting(CLS,methodName);
	}
	
	// Returns the parsed request or throws CFException: text messages are used as-is, byte
	// messages are decoded as UTF-8 from their whole body, and any other message type is rejected
	// before parsing.
	private PublishInputObjects readMessage(Message oMessage)
			throws JMSException, CFException {
		final String methodName = "readMessage";
		ObjectMapper om = null;
		PublishInputObjects pbinObjects = null;
		String messageText = null;
		try {
			if (oMessage instanceof TextMessage) {
				TextMessage message = (TextMessage) oMessage;
				messageText = message.getText();
			} else if (oMessage instanceof BytesMessage) {
				BytesMessage message = (BytesMessage) oMessage;
				long length = message.getBodyLength();
				byte[] value = new byte[(int) length];
				message.readBytes(value);
				try {
					messageText = new String(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					String parms[] = null;
					CFReason.FAIL_READ_MSG_TEXT_ENCODING.log(new Object[0], e,
							logger, Level.WARNING, CLS, methodName);
					throw new CFException(
							CFReason.FAIL_READ_MSG_TEXT_ENCODING, parms, e);
				}
			} else {
				logger.logp(Level.WARNING, CLS, methodName,
						CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_PUBLISH.getLocalizedMessage(
						Locale.getDefault(), null));
				throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_PUBLISH);
			}
			
			// Jackson syntax, mapping and other I/O errors each become a CFException with
			// JSON_ERROR and the raw text; the two Jackson catches must precede IOException
			// because both are its subclasses.
			om = new ObjectMapper();
			pbinObjects = om.readValue(messageText, PublishInputObjects.class);
			
		} catch (ClassCastException e) {
			// Not a supported message type
			logger.logp(Level.WARNING, CLS, methodName,
					CFReason.PUBLISH_INCORRECT_MESSAGE_TYPE
							.getLocalizedMessage(Locale.getDefault(),
									new String[] { CF_PUBLISH_QUEUE, messageText }));
			throw new CFException(CFReason.PUBLISH_INCORRECT_MESSAGE_TYPE, new String[]{CF_PUBLISH_QUEUE, messageText}, e );
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, logger, CLS, methodName);
			throw new CFException(CFReason.JSON_ERROR,
					new String[] { messageText }, e);

		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, logger, CLS, methodName);
			throw new CFException(CFReason.JSON_ERROR,
					new String[] { messageText }, e);
		} catch (IOException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, logger, CLS, methodName);
			throw new CFException(CFReason.JSON_ERROR,
					new String[] { messageText }, e);
		}
		return pbinObjects;
	}
	
	private void error(Message message, String reason) {
		final String methodName = "error";
		String queueName = "/CF.PUBLISH.REQUEST.ERROR";
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;

		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			Queue queue = QueueConnectionManager.getQueue(queueName, true);
			producer = session.createProducer(queue);

			// A received JMS message has read-only properties, so they must be cleared before
			// setStringProperty can add the reason; any sender properties are lost.
			message.clearProperties();

			if (reason != null) {
				message.setStringProperty("CFException", reason);
			}
			producer.send(message);
			QueueConnectionManager.commitSession(session);
			// Log a message that the message was moved to the error queue
			CFReason.MESSAGE_MOVED_TO_ERROR_QUEUE.log(
					new Object[] { message.getJMSMessageID(),
							Long.toString(message.getJMSTimestamp()), queueName },
					logger, CLS, methodName);

		} catch (Exception e) {
			try {
				QueueConnectionManager.rollbackSession(session);
			} catch (JMSException ignore) {}
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, logger, CLS,
					methodName);
			// A failure to reach the error queue cannot be handled here, so after rollback and
			// logging it becomes a shutdown recommendation.
			throw new RecommendShutdownException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage()});
		} finally {
			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}

	}
	
	// Unlike the other error method, builds a fresh text message holding the JSON of the given
	// objects and tags it with the FAILED_TO_COMPLETE_PUBLICATION reason, with the same
	// rollback-and-shutdown path on failure.
	private void error(	PublishInputObjects objList) {
		final String methodName = "error";
		String queueName = "/CF.PUBLISH.REQUEST.ERROR";

		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		
		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);

			Queue queue = QueueConnectionManager.getQueue(queueName, true);
			producer = session.createProducer(queue);
			
			ObjectMapper om = new ObjectMapper();
			String strData = om.writeValueAsString(objList);
			TextMessage message = session.createTextMessage(strData);
			
			message.setStringProperty(
					"CFException",
					CFReason.FAILED_TO_COMPLETE_PUBLICATION
							.getLocalizedMessage(Locale.getDefault(),
									null));

			producer.send(message);			
			QueueConnectionManager.commitSession(session);			
		} catch (Exception e) {
			try {
				QueueConnectionManager.rollbackSession(session);
			} catch (JMSException ignore) {}
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, logger, CLS,
					methodName);
			throw new RecommendShutdownException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage()});
		} finally {
			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}
	}
}

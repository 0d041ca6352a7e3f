/*
 * Accepts publish requests over REST at POST /publish_objects and queues them for
 * PublishObjectsConsumer. The body is first parsed into PublishInputObjects to reject malformed
 * JSON, then the original string is sent as a text message on the request queue in its own
 * committed session. The method returns a numeric HTTP status instead of a response object. The
 * status is 200 after a committed send, set to 400 for bad JSON, 417 for other read errors or a
 * failed queue lookup, and 500 for any other failure.
 */
package com.ibm.cf.publish.rest.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.publish.consumer.PublishObjectsConsumer;
import com.ibm.cf.publish.pojo.PublishInputObjects;
import com.ibm.cf.rest.AbstractResource;

import java.io.IOException;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

@Path("/")
public class PublishObjectsResource extends AbstractResource {
	@Context
	private SecurityContext sec;
	@Context
	private HttpHeaders httpHeaders;

	private static final String CLS = PublishObjectsResource.class.getName();
	private static final String PKG = PublishObjectsResource.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	@POST
	@Path("/publish_objects")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public int publishObjects(String jsonData) {
		final String methodName = "publishObjects";
		_logger.entering(CLS, methodName, jsonData);
		// Starting at 500 means any failure path that sets no status of its own, such as a
		// JMSException from sendMessage, returns 500.
		int httpStatus = HttpStatus.INTERNAL_SERVER_ERROR.getCode();

		Connection connection = null;

		try {
			// Parsing here serves only to validate; the exact received string, not a re-serialized
			// copy, is what gets queued.
			ObjectMapper om = new ObjectMapper();
			// check that the data is valid
			PublishInputObjects pobjs = 
					om.readValue(jsonData, PublishInputObjects.class);
			
			// sendMessage logs and rethrows its failures, so only a completed send gives 200.
			sendMessage(jsonData);
			httpStatus = HttpStatus.OK.getCode();
		} catch (JsonParseException e) {
			httpStatus = HttpStatus.BAD_REQUEST.getCode();
			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
					HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			httpStatus = HttpStatus.BAD_REQUEST.getCode();
			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
					HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (IOException e) {
			httpStatus = HttpStatus.EXPECTATION_FAILED.getCode();
			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,
					HttpStatus.EXPECTATION_FAILED.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { HttpStatus.BAD_REQUEST.getCode() });
		} catch (NamingException e) {
			// Because sendMessage declares throws Exception, a NamingException raised during the
			// send reaches here and is logged with the queue name instead of being passed to the
			// client.
			httpStatus = HttpStatus.EXPECTATION_FAILED.getCode();
			CFException cfe = new CFException(
					CFReason.FAILED_TO_lOOKUP_QUEUE_JNDI,
					new Object[] { PublishObjectsConsumer.CF_PUBLISH_QUEUE 
					}, e);
			cfe.log(_logger, CLS, methodName);
		} catch (JMSException e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() }, e);
			cfe.log(_logger, CLS, methodName);
		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() }, e);
			cfe.log(_logger, CLS, methodName);
		} finally {
			JmsUtils.close(connection);
		}
		_logger.exiting(CLS, methodName, httpStatus);
		return httpStatus;
	}

	/**
	 * Opens a connection, session and producer for the request queue, sends the text and commits;
	 * on any failure it rolls back, logs UNKNOWN_ERROR and rethrows the same exception so
	 * publishObjects can pick the status by its type.
	 */
	private void sendMessage(String inputData) throws Exception {
		final String methodName = "sendMessage";
		
		String jndiQueueName = PublishObjectsConsumer.CF_PUBLISH_QUEUE;
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;

		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			Queue queue = QueueConnectionManager
					.getQueue(jndiQueueName, true);
			producer = session.createProducer(queue);
			TextMessage message = session.createTextMessage(inputData);
			producer.send(message);
			QueueConnectionManager.commitSession(session);
		} catch (Exception e) {
			try {
				QueueConnectionManager.rollbackSession(session);
			} catch (JMSException ignore) {}

			CFReason.UNKNOWN_ERROR.log(new Object[] { e
					.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw e;
		} finally {
			// Closed in reverse order of creation on every path, including after the rethrow.
			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}
	}
}

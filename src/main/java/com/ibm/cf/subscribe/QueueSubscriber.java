package com.ibm.cf.subscribe;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.dao.event.pojo.Event;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Subscriber that takes external alerts from a queue. The queue name is the subscriber's
 * initialization string (CFCONFIG.SUBSCRIBE.INIT_STRING). Each text message is one alert: the
 * body is the payload, the string properties "eventName" and "alert_stereotype" give the event
 * name and the external alert stereotype. An alert whose stereotype maps to a Counter Fraud event
 * type becomes an event and is submitted for analysis through the listener.
 */
public class QueueSubscriber extends AbstractSubscriber {

	private static final String CLS = QueueSubscriber.class.getName();
	private static final Logger logger = Logger.getLogger(QueueSubscriber.class.getPackage().getName());

	/** How long one receive waits, so that release() is seen within this time. */
	private static final long RECEIVE_WAIT = 1000L;

	/**
	 * Volatile so that the flag written by release() on another thread is seen by the receive loop
	 * without locking.
	 */
	private volatile boolean released = false;

	@Override
	public void run() {
		final String methodName = "run";
		logger.entering(CLS, methodName, getInitializationString());
		Connection connection = null;
		Session session = null;
		MessageConsumer consumer = null;
		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			consumer = session.createConsumer(session.createQueue(getInitializationString()));
			// The connection is started only after the consumer exists. A consumer on a stopped
			// connection receives no messages.
			connection.start();
			while (!released) {
				Message message = consumer.receive(RECEIVE_WAIT);
				if (message instanceof TextMessage) {
					Event event = createEventAndMapAlertId(message.getStringProperty("eventName"),
							((TextMessage) message).getText(), message.getStringProperty("alert_stereotype"));
					// A null event is not submitted, but the message still reaches the commit
					// below.
					if (event != null) {
						processNotification(event);
					}
				} else if (message != null) {
					logger.logp(Level.WARNING, CLS, methodName, "Ignored a message that is not a text message: {0}",
							message.getJMSMessageID());
				}
				// A null message means the one-second wait ran out, and only that case skips the
				// commit. Non-text messages are committed as well.
				if (message != null) {
					QueueConnectionManager.commitSession(session);
				}
			}
		} catch (Exception e) {
			// Any failure ends the loop for good, because run() does not reconnect. The finally
			// block closes the resources in the reverse order of creation.
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
		} finally {
			JmsUtils.close(consumer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}
		logger.exiting(CLS, methodName);
	}

	@Override
	public void release() {
		released = true;
	}
}

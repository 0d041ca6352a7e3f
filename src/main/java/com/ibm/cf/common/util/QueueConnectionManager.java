package com.ibm.cf.common.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.mq.jms.MQQueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.naming.InitialContext;

/**
 * A queue utility class, providing a central location for obtaining references to the Queues
 * and QueueConnectionFactory.
 *
 */
public class QueueConnectionManager {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Ltd.\n\n";
	private static final String CLS = QueueConnectionManager.class.getName();
	private static final Logger _logger = Logger.getLogger(QueueConnectionManager.class.getPackage().getName(), "com.ibm.cf.resources.Messages");

	/** foundQueues An internal container of Queues. */
	private static Map<String, Queue> foundQueues = new ConcurrentHashMap<String, Queue>();
	/** The factory used to create JMS connections */
	private static QueueConnectionFactory connectionFactory = null;
	/** Session should be transacted */
	private static final boolean doTransacted = Boolean.parseBoolean(System.getProperty("cf.session.transacted", "true"));

	/**
	 * Obtains the <code>QueueConnectionFactory</code>, looking it up in JNDI on first use.
	 *
	 * @return
	 * @throws CFException
	 */
	public static synchronized QueueConnectionFactory getQueueConnectionFactory() throws CFException {
		final String methodName = "getQueueConnectionFactory";
		_logger.entering(CLS, methodName);

		if (connectionFactory == null) {
			try {
				final InitialContext ic = new InitialContext();
				// The lookup result is cached in a static field for the life of the class; a
				// failed lookup leaves it null so the next call retries.
				connectionFactory = (QueueConnectionFactory) ic.lookup("java:comp/env/jms/CounterFraudCF");
			} catch (final Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, methodName);
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
			}
		}

		_logger.exiting(CLS, methodName, connectionFactory);
		return connectionFactory;
	}

	/**
	 * Returns the <code>Queue</code> associated with the given <code>queueName</code>, or null if it cannot be obtained
	 *
	 * @param queueName
	 * @param jndi
	 * @return
	 */
	public static Queue getQueue(String queueName, boolean jndi) {
		// Fast path reads the concurrent map without locking; the lock and second read below stop
		// two threads creating the same queue twice.
		Queue o = foundQueues.get(queueName);
		if (o == null) {
			synchronized (QueueConnectionManager.class) {
				o = foundQueues.get(queueName);
				if (o == null) {
					try {
						// With jndi the name is a JNDI name; otherwise it is passed directly to
						// MQQueue as a queue name.
						if (jndi) {
							final InitialContext ic = new InitialContext();
							o = (Queue) ic.lookup(queueName);
						} else {
							o = new MQQueue(queueName);
						}
						// Only successful lookups are cached; any failure is swallowed, null is
						// returned and the next call tries again.
						foundQueues.put(queueName, o);
					} catch (final Throwable t) {}
				}
			}
		}
		return o;
	}

	/**
	 * Obtains a connection from the connection factory
	 *
	 * @return <code>Connection</code> from the factory
	 */
	public static Connection createConnection() throws JMSException, CFException {
		final QueueConnectionFactory queueCF = getQueueConnectionFactory();
		return queueCF.createConnection();
	}

	/**
	 * Creates a Session, transacted unless the cf.session.transacted property is false
	 *
	 * @return <code>Session</code>
	 */
	public static Session createSession(Connection conn) throws JMSException {
		// Acknowledge mode AUTO_ACKNOWLEDGE only matters when the session is not transacted.
		return conn.createSession(doTransacted, Session.AUTO_ACKNOWLEDGE);
	}

	/**
	 * Commits the <code>QueueSession</code>
	 *
	 * @param session
	 * @throws JMSException
	 */
	public static void commitSession(Session session) throws JMSException {
		if (session != null) {
			// Commit and rollback are skipped for non-transacted sessions, where calling them
			// would throw.
			if (doTransacted) {
				session.commit();
			}
		}
	}

	/**
	 * Rollsback the <code>QueueSession</code>
	 *
	 * @param session
	 * @throws JMSException
	 */
	public static void rollbackSession(Session session) throws JMSException {
		if (session != null) {
			if (doTransacted) {
				session.rollback();
			}
		}
	}
}

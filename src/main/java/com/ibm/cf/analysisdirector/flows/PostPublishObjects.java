/*
 * Sends the IDs and types of the context's message-data objects as one request to the publish
 * queue, unless publishing is turned off by a system property. The list is built from what earlier
 * steps such as PersistObjects added to the context. When that list is empty no queue resources
 * are opened. Send failures roll back the session, and all JMS resources are closed in every case.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.publish.pojo.PublishInputObjects;
import com.ibm.cf.publish.pojo.PublishObjectInputData;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class PostPublishObjects extends FlowAction<AnalysisRequestContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = PostPublishObjects.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(PostPublishObjects.class.getPackage().getName());
	
	/**
	 * Read once at class load; any value other than "true" in any letter case turns publishing
	 * off, and an absent property leaves it on.
	 */
	private static final boolean doPublish = Boolean.parseBoolean(System.getProperty("cf.publish.objects", "true"));
	
	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String METHOD = "run";
		logger.entering(CLS, METHOD, ctx);
		if (doPublish) {
			try {
				PublishInputObjects input = new PublishInputObjects();
				List<PublishObjectInputData> list = new ArrayList<PublishObjectInputData>();
				input.setObjects(list);
				List<com.ibm.cf.analysis.message.Object> objects = ctx.getMessageData();
				// Only the ID and type of each object go into the request; any object data is left
				// out.
				for (com.ibm.cf.analysis.message.Object obj : objects) {
					PublishObjectInputData poid = new PublishObjectInputData();
					poid.setId(obj.getObjectID());
					poid.setType(obj.getObjectType());
					list.add(poid);
				}
				if (input.getObjects().size() > 0) {
					Connection connection = null;
					Session session = null;
					MessageProducer producer = null;
					try {
						connection = QueueConnectionManager.createConnection();
						session = QueueConnectionManager.createSession(connection);
						// The producer targets the queue named "/CF.PUBLISH.REQUEST" for this
						// send.
						producer = session.createProducer(QueueConnectionManager.getQueue("/CF.PUBLISH.REQUEST", true));
						TextMessage message = session.createTextMessage(toString(input));
						producer.send(message);
						// The message is committed only after a successful send; an error before
						// this point rolls the session back in the catch below.
						QueueConnectionManager.commitSession(session);
					} catch (Exception e) {
						QueueConnectionManager.rollbackSession(session);
						throw e;
					} finally {
						// Closed in reverse order of creation: producer, then session, then
						// connection.
						JmsUtils.close(producer);
						JmsUtils.close(session);
						JmsUtils.close(connection);
					}
				}
			} catch (CFException e) {
				logger.throwing(CLS, METHOD, e);
				throw e;
			} catch (Exception e) {
				CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() },
						e);
				cfe.log(logger, CLS, "run");
				logger.throwing(CLS, METHOD, e);
				throw cfe;
			}
		}

		logger.exiting(CLS, METHOD);
	}

}

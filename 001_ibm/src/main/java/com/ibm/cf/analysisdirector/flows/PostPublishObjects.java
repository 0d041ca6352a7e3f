/*
 * Sends one publish request to the /CF.PUBLISH.REQUEST queue, listing the id and type of each
 * entry in the context's message-data list, the list PersistObjects appends its accepted objects
 * to. Nothing is sent when publishing is switched off or the list is empty. The send runs in a
 * session that is committed after the send, rolled back on any failure, and closed in every case.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.publish.pojo.PublishInputObjects;
import com.ibm.cf.publish.pojo.PublishObjectInputData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Invoke CF Publish, but only when given objects
 *
 */
public class PostPublishObjects extends FlowAction<AnalysisRequestContext> {
	
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS=PostPublishObjects.class.getName();
	private static final Logger logger = Logger.getLogger(PostPublishObjects.class.getPackage().getName());
	/**
	 * Read once when the class loads. Publishing stays on unless cf.publish.objects is set to a
	 * value other than true, compared without regard to case.
	 */
	private static final boolean doPublish = Boolean.parseBoolean(System.getProperty("cf.publish.objects", "true"));

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		String methodName = "run"; 
		logger.entering(CLS, methodName, ctx);

		if (doPublish) {
			try {
				PublishInputObjects input = new PublishInputObjects();
				List<PublishObjectInputData> list = new ArrayList<PublishObjectInputData>();
				input.setObjects(list);
				List<com.ibm.cf.analysis.message.Object> objects = ctx.getMessageData();
				for (com.ibm.cf.analysis.message.Object obj : objects) {
					PublishObjectInputData poid = new PublishObjectInputData();
					poid.setId(obj.getObjectID());
					poid.setType(obj.getObjectType());
					list.add(poid);
				}
				if (input.getObjects().size() > 0){
					Connection connection = null;
					Session session = null;
					MessageProducer producer = null; 
					try {
						connection = QueueConnectionManager.createConnection();
						session = QueueConnectionManager.createSession(connection);
						producer = session.createProducer(QueueConnectionManager.getQueue("/CF.PUBLISH.REQUEST", true));
						TextMessage message = session.createTextMessage(this.toString(input));
						producer.send(message);
						QueueConnectionManager.commitSession(session);
					} catch (Exception e) {
						QueueConnectionManager.rollbackSession(session);
						throw e;
					} finally {
						JmsUtils.close(producer);
						JmsUtils.close(session);
						JmsUtils.close(connection);
					}
				}
			} catch (CFException e) {
				logger.throwing(CLS, methodName, e);
				throw e;
			} catch (Exception e) {
				CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage()}, e);
				cfe.log(logger, CLS ,methodName);
				logger.throwing(CLS, methodName, e);
				throw cfe;
			}
		}
		logger.exiting(CLS, methodName);
	}	


}

package com.ibm.cf.dao.folio.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.naming.InitialContext;

/**
 * Publishes each event as a non-persistent JMS text message on a named topic. One instance shares
 * the static connection factory with every other instance, and the factory is looked up again each
 * time one is constructed.
 */
public class EventPublisher implements IPublisher {
	
	//Constants
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Acme Systems\n\nPID 5725-P56\n\n(C) Copyright Acme Systems 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n";
	    //Logging
		private static final String CLS = EventPublisher.class.getName();
		private static final String PKG = EventPublisher.class.getPackage().getName();
		private static final Logger _logger = Logger.getLogger(PKG);
		
		//Static initiations - shared by all threads
		private static ConnectionFactory eventCF;
		
		public EventPublisher(){
			//Setup event connection resources
			try {
				//Event connection
				InitialContext ic = new InitialContext();
				// The JNDI lookup overwrites the static factory for all instances. If it fails,
				// only a warning is logged and the field keeps its previous value, which may be
				// null, so later publish calls fail inside their try block.
				eventCF = (ConnectionFactory)(ic.lookup("java:comp/env/jms/CounterFraudEventCF"));
				
			}
			catch (Throwable e) {
				// The exception is built only to log it and is never thrown, so construction
				// always succeeds even when no factory is available.
				new CFException(CFReason.UNKNOWN_ERROR,
                        new Object[] { e.getLocalizedMessage() },
                        e).log(_logger,
                               Level.WARNING,
                               CLS,
                               "Constructor");
			}
		}

		@Override
		public void publish(String topicName, IEvent event) {
			// The method name is reused by the entering, logp, warning and exiting log calls, so
			// they all report the same method.
			final String methodName = "publish";
			_logger.entering(CLS,methodName,new Object[]{topicName,event});
			
			//JMS objects for this thread - new for every event
			Connection connection = null;
			Session session =  null;
			MessageProducer producer = null;
			TextMessage message = null;
			
			// A new connection, session and producer are created for every event and closed in
			// finally. Nothing JMS-related is held between calls apart from the shared factory.
			try{
				//Create the connection
				connection = eventCF.createConnection();
				//Create a session with no transactions and automatic message acknowledgement
				session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				
				//Create the event message text object
				message = session.createTextMessage();
				//Derive the JSON
				String body = event.toJSON();
				//Set the body text
				message.setText(body);
				
				//Create the destination and a message producer
				//Configure the producer NON-PERSISTENTLY
				Topic topic = session.createTopic(topicName);
				producer = session.createProducer(topic);
			    // Non-persistent delivery together with the 60000 ms time to live means an event
			    // that is not consumed within 60 seconds, or is lost on a broker restart, is
			    // simply dropped.
			    producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			    //Add time to live for 60 seconds
			    producer.setTimeToLive(60000);
			    
				//Send the message
			    producer.send(message);
			    // The message body is logged at FINE, so the full JSON of every event shows up
			    // when fine logging is enabled.
			    _logger.logp(Level.FINE, CLS, methodName, "Message [{0}] published to topic [{1}]", new Object[]{body, topicName});
			}
			catch (Exception ex){
				// Any failure, including a null factory or toJSON throwing, is logged as a warning
				// and swallowed. The caller never learns whether the event was sent.
				new CFException(CFReason.UNKNOWN_ERROR,
                        new Object[] { ex.getLocalizedMessage() },
                        ex).log(_logger,
                               Level.WARNING,
                               CLS,
                               methodName);
			}
			finally{
				//JMS resources - close the producer
				JmsUtils.close(producer);
				//JMS resources - close the session
				JmsUtils.close(session);
				//JMS resources - close the connection
				JmsUtils.close(connection);
				// Resources are closed in reverse order of creation. Any of them may still be null
				// if creation failed part way through.
				_logger.exiting(CLS, methodName);
			}
		}

}

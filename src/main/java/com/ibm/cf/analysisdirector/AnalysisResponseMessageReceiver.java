/*
 * Receives each analysis response from the response queue, turns the JMS text or bytes body into
 * AnalysisRunDetails, wraps it in an AnalysisResponseContext and runs AnalysisResponseFlow on it.
 * Read failures send the message through error() to the response error queue. After the flow, the
 * message goes there only if the context state is FAILURE, with the context's reason attached.
 * Other exceptions from the flow are only logged. A RecommendShutdownException bypasses the error
 * queue and reaches the container as an EJBException.
 */
package com.ibm.cf.analysisdirector;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.analysisdirector.flows.AnalysisResponseFlow;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;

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
 * /CF.ANALYSIS.RESPONSE queue
 *
 */
@MessageDriven(
		activationConfig = {
				@ActivationConfigProperty(propertyName = "destinationType", 
						propertyValue = "javax.jms.Queue")
				},
		mappedName = "/CF.ANALYSIS.RESPONSE"
)
@TransactionManagement(TransactionManagementType.BEAN)
@DeclareRoles("cfmengine")
@RunAs("cfmengine")
public class AnalysisResponseMessageReceiver implements MessageListener {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n";
    


	private final static String CLS = AnalysisResponseMessageReceiver.class.getName();
	private final static CFMLogger logger = CFMLogger.getLogger(AnalysisResponseMessageReceiver.class.getPackage().getName());

    
	
	/**
	 * Process the received message
	 */
	@Override
	public void onMessage(Message message) {
		
		final String methodName = "onMessage";
		logger.entering(CLS, methodName);
		
		// Null after a read failure, which skips the flow; the message has already been moved to
		// the error queue.
		AnalysisRunDetails ar = null;

		// convert the incoming message into a java object
		try {
			ar = readMessage(message);
		} catch (CFException e) {
			error(message, e.getLocalizedMessage(), FlowContext.State.FAILURE);
		
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLS, methodName, 
					CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}),
					e);
			// Unlike the CFException branch, the raw exception text, not the UNKNOWN_ERROR text,
			// becomes the CFException property.
			error(message,e.getLocalizedMessage(), FlowContext.State.FAILURE);
		}
		
		if (ar != null) {
			// create the context object for the flow
			AnalysisResponseContext arc = new AnalysisResponseContext(ar);
			// Starts as SUCCESS so that only a FAILURE set by the flow moves the message;
			// PARTIAL_SUCCESS leaves it on the normal path.
			arc.setErrorState(FlowContext.State.SUCCESS);
			boolean shutdown = false;
			try {
				new AnalysisResponseFlow().run(arc);

			} catch (RecommendShutdownException rse) {
				// The finally block sees shutdown and skips the error queue, while the
				// EJBException carries the cause to the container.
				shutdown = true;
				throw new EJBException(rse);
				

			} catch(CFException e) {
				// nothing to do here, the single action has set the appropriate error
				
			} catch(Exception e) {
				// Only logged: the context state stays as the flow left it, so the message goes to
				// the error queue only if the flow had already set FAILURE.
				logger.logp(Level.WARNING, CLS, methodName, 
						CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] {e.getLocalizedMessage()}),
						e);
			} finally {
				if (!shutdown) {
					if (FlowContext.State.FAILURE.equals(arc.getErrorState())) {
						error(message, arc.getErrorReason(), arc.getErrorState());
					}
				}
			}
		}
			
		logger.exiting(CLS, methodName);
	}

	
    /**
     * Read the message off of the queue.
     */
    private AnalysisRunDetails readMessage(Message message) throws JMSException, CFException {
    	final String methodName = "readMessage";
        String messageText = null;
        try {
            // Same decoding rules as the request receiver: text is used as is, bytes are decoded
            // as UTF-8, and other types are rejected with FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.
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
                logger.logp(java.util.logging.Level.WARNING,CLS, methodName, 
             		    CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.getLocalizedMessage(Locale.getDefault(),
                                null) );
                throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD );
            }
            // The full body is logged at FINEST before parsing, so unparseable input still shows
            // in the trace.
            logger.logp(Level.FINEST, CLS, methodName, "Incoming Message: {0}", messageText);

            // A JAXBException from this call becomes UNABLE_TO_PARSE_MESSAGE, with the text as
            // argument.
            AnalysisRunDetails inMessage  = CFXmlObject.unmarshal(messageText, AnalysisRunDetails.class);
            return inMessage;
            
            
        } catch (ClassCastException e) {
        	// Reported with the response queue name and the text read so far as arguments.
        	logger.logp(java.util.logging.Level.WARNING,CLS, methodName, CFReason.AD_INCORRECT_MESSAGE_TYPE.getLocalizedMessage(Locale.getDefault(), new String[] {"/CF.ANALYSIS.RESPONSE",messageText}) );
        	throw new CFException(CFReason.AD_INCORRECT_MESSAGE_TYPE, 
        			new String[] { "/CF.ANALYSIS.RESPONSE", messageText}, e);
        } catch (JAXBException e) {
        	logger.logp(java.util.logging.Level.WARNING,CLS, methodName, CFReason.UNABLE_TO_PARSE_MESSAGE.getLocalizedMessage(Locale.getDefault(), new String[] {messageText}), e);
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
		// Same move as in the request receiver but to the response error queue, with a connection,
		// session and producer opened per call and closed in finally.
		final String queueName = "/CF.ANALYSIS.RESPONSE.ERROR";
		
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		
		
		try {
			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			producer = session.createProducer(QueueConnectionManager.getQueue(queueName, true));

			// Clearing properties first leaves only CFException, when a reason is given, and
			// PartialSuccess on the copy.
			message.clearProperties();
			if (null != reason) {
				message.setStringProperty("CFException",reason);
			}
			// Every call in this class passes FAILURE, so PartialSuccess is written as false.
			message.setBooleanProperty("PartialSuccess",(failureType == FlowContext.State.PARTIAL_SUCCESS));
			producer.send(message);
			
			// Committing before the log entry means the move is logged only after the commit
			// returns.
			QueueConnectionManager.commitSession(session);
			CFReason.MESSAGE_MOVED_TO_ERROR_QUEUE.log(new Object[] {message.getJMSMessageID(), Long.toString(message.getJMSTimestamp()), queueName }, logger , CLS, methodName);

			
		} catch (Exception e) {
			// Errors while moving are rolled back and logged, not rethrown, so onMessage returns
			// normally.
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

package com.ibm.cf.spssadaptor.utils;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.spssadaptor.invoke.model.Result;
import com.ibm.cf.spssadaptor.invoke.model.SPSSInvoke;

import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MessagePasser {
    public static final String COPYRIGHT = com.ibm.cf.common.Copyright.COPYRIGHT;
	
	private static final String CLS = MessagePasser.class.getName();
    /**
     * The queue lookup below passes this name with the flag true.
     */
    private static final String OUTPUT_QUEUE = "/CF.SPSS.RESPONSE";
        
    // logger initialization
    private static Logger logger =
            Logger.getLogger(MessagePasser.class.getPackage().getName());
    
    /**
     * The purpose of this is to send a job result to the output queue.
     * Failures are logged, not thrown.
     *  
     * @param jobResult - the result wrapped into the outgoing message
     * @return boolean - true if the message was sent and committed, false otherwise
     */
	public static boolean sendMessageToOutQueue( Result jobResult ){
		
		final String methodName = "sendMessageToOutQueue";
		logger.entering(CLS, methodName);
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		boolean sent = false;

	      
		// Only result is set; the other optional elements are null and are left out of the
		// outgoing XML.
		SPSSInvoke spssOUT = new SPSSInvoke();
		spssOUT.setResult( jobResult );
        
        try {
            connection = QueueConnectionManager.createConnection();
            session = QueueConnectionManager.createSession(connection);
            producer = session.createProducer(QueueConnectionManager.getQueue(OUTPUT_QUEUE, true));

            // Create the message.
            TextMessage outMessage = 
            		session.createTextMessage(
                            XmlUtils.marshal(spssOUT));
          
            // Send the message.
            producer.send(outMessage);

            // The send takes effect only once the session commits; any failure before this point
            // leaves it uncommitted.
            QueueConnectionManager.commitSession(session);
            sent = true;
        }
        catch (JMSException e) {
            // JMS failures are logged as a failure to post the analysis response; the method then
            // continues to the finally block instead of rethrowing.
            CFException cfe = new CFException(
                    CFReason.UNABLE_TO_POST_ANALYSIS_RESPONSE, new Object[] { OUTPUT_QUEUE },
                    e).log(logger, CLS, methodName);
            logger.throwing(CLS, methodName, cfe);
      } catch ( Exception e ){
          // Any other failure, such as a marshalling error, is logged as an unknown error and is
          // also swallowed.
          CFException cfe = new CFException(
		        		  CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
                  cfe.log(logger, CLS, methodName);
                  logger.throwing(CLS, methodName, cfe);
      }
        finally {
            // Runs after a commit too, where it should have nothing left to undo; it clears
            // uncommitted work after a failure. Any JMSException it throws is ignored so the
            // closes below still run.
            try {QueueConnectionManager.rollbackSession(session);} catch (JMSException ignore) { }
            JmsUtils.close(producer);
            JmsUtils.close(session);
            JmsUtils.close(connection);
        }

		logger.exiting(CLS, methodName);
     
		// Returns false when sending failed, so callers can tell from the return value
		// whether the message went out.
		return sent;
	}
	
	/**
	 * Sends a result that carries only successful=false, through the same path and with the same
	 * swallowed failures.
	 */
	public static boolean sendFailMessageToQueue(  ){
		
		final String methodName = "sendFailMessageToQueue";
		logger.entering(CLS, methodName);

		Result result = new Result();
		result.setSuccessful(false);
		sendMessageToOutQueue( result );
        
		logger.exiting(CLS, methodName);
     
		return true;
	}

}

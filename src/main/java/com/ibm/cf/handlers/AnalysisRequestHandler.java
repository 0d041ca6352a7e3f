package com.ibm.cf.handlers;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.analysis.message.AnalysisResponse;
import com.ibm.cf.analysis.message.InteractiveAcknowledgement;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/**
 * Handler for the <code>Analysis</code> service. It sends analysis
 * requests and, for interactive requests, gathers the responses.
 */
public class AnalysisRequestHandler {

    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n\nPID 5725-P56\n\n(C) Copyright Northwind 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind.\n\n";

    /**
     * Class name for logging purposes.
     */
    private static final String CLS = AnalysisRequestHandler.class.getName();

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(
        AnalysisRequestHandler.class.getPackage().getName());

    /**
     * Public constructor.
     */
    public AnalysisRequestHandler() {
    }

    /**
     * Run the flow associated with the object. It will send the request
     * to the <code>CF.ANALYSIS.REQUEST</code> queue.
     * If the import pattern is <code>INTERACTIVE</code> and
     * <code>waitTime</code> is positive, the implementation will wait up
     * to <code>waitTime</code> seconds for the analytic responses to be
     * obtained.
     * @param request The request to process (cannot be <code>null</code>).
     * @param waitTime The timeout value (in seconds). A value of 0 or less
     * means no responses are gathered.
     * @return An instance of {@link HttpAnalysisResponse} containing
     * the result of the analysis.
     * @throws Exception An unexpected error occurred.
     */
    public HttpAnalysisResponse run(AnalysisRequest request, 
                                    long waitTime) throws Exception {
        final String methodName = "run";

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, methodName,
                new Object[] { request, waitTime });
        }

        boolean interactive = ImportPattern.INTERACTIVE.equals(request.getImportPattern());
        // Only interactive requests name a response queue; the queue read by gatherResponses is
        // this same one.
        request.setResponseEndpoint(interactive ? "CF.INT.RESPONSE" : null);

        Connection connection = null;
        String correlationId;
        HttpAnalysisResponse response = null;
        try {
            InitialContext ic = new InitialContext();
            QueueConnectionFactory queueCF = (QueueConnectionFactory) ic.lookup(
                "java:comp/env/jms/CounterFraudCF");
            connection = queueCF.createConnection();

            correlationId = sendInitialRequest(connection, request);
            // A non-interactive request, or a wait of zero or less, returns success as soon as the
            // send works, with no analysis result.
            if (interactive && waitTime > 0) {
                response = gatherResponses(connection, correlationId, waitTime);
            } else {
                response = new HttpAnalysisResponse();
                response.setErrorCode(0);
            }
        } finally {
            // Closing the connection in finally releases it even when the send or gathering
            // throws.
            JmsUtils.close(connection);
        }
        
        logger.exiting(CLS, methodName, response);
        return response;
    }
  
    /**
     * Send initial request to the <code>CF.ANALYSIS.REQUEST</code> queue.
     * @param conn The JMS connection.
     * @param request The initial message to send.
     * @return The id of the sent message, used as correlation id.
     * @throws CFException An error occurred.
     */
    @SuppressWarnings("nls")
    private String sendInitialRequest(
            Connection conn, AnalysisRequest request) throws CFException {
        final String methodName = "sendInitialRequest";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, methodName, new Object[] {conn, request});
        }

        Session session = null;
        MessageProducer producer = null;
        String result = null;
        try {
            // Lookup queue
            InitialContext ic = new InitialContext();
            Queue analysisQueue = (Queue) ic.lookup("/CF.ANALYSIS.REQUEST");
    
            session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = session.createProducer(analysisQueue);
            
            TextMessage message = session.createTextMessage(
                CFXmlObject.marshal(request));
            producer.send(message);
            // The provider gives the message id only after send, and the replies use it as their
            // correlation id.
            result = message.getJMSMessageID();
        } catch (JMSException e) {
            CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
                new Object[] {e.getLocalizedMessage()}, e);
            logger.throwing(CLS, methodName, cfe);
            throw cfe;
        } catch (Exception e) {
            CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
                new Object[] {e.getLocalizedMessage()}, e);
            cfe.log(logger, CLS, methodName);
            logger.throwing(CLS, methodName, cfe);
            throw cfe;
        } finally {
            JmsUtils.close(producer);
            JmsUtils.close(session);
        }
    
        logger.exiting(CLS, methodName, result);
        return result;
    }
  
    /**
     * Gather all the responses from the <code>Analytic Engine</code>
     * that will be part of the response. Each response is associated
     * with one analytic service that was requested (one analysis per analytic).
     * Responses whose run id is not listed in the acknowledgement are ignored.
     * @param connection The JMS connection.
     * @param correlationId The correlation id matching all responses that
     * should be taken into account.
     * @param waitTime The maximum time to wait for responses (in seconds). 
     * @return An instance of {@link HttpAnalysisResponse} containing
     * the result of the analysis.
     */
    @SuppressWarnings("nls")
    private HttpAnalysisResponse gatherResponses(
            Connection connection, String correlationId,
            long waitTime) throws Exception {
        final String methodName = "gatherResponses";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, methodName,
                new Object[] { connection, correlationId, waitTime });
        }

        // If the wait ends before any acknowledgement arrives, the error code stays 1 and the
        // caller sees a failure.
        HttpAnalysisResponse response = new HttpAnalysisResponse();
        /*
         * Default value is to return a failure. If everything works as
         * expected, this value will be changed.
         */
        response.setErrorCode(1);
        Session session = null;
        MessageConsumer consumer = null;
        /*
         * Once the current time is after the end time, the code
         * stops processing messages.
         */
        long requestEndTime = System.currentTimeMillis() + (waitTime * 1000);
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            InitialContext ic = new InitialContext();
            Queue queue = (Queue) ic.lookup("/CF.INT.RESPONSE");
            // Only messages whose correlation id equals the id of the sent request are delivered,
            // so responses to other requests stay on the queue.
            String selector = "JMSCorrelationID = '" + correlationId + "'";
            consumer = session.createConsumer(queue, selector);
            // Start the connection
            connection.start();
            
            boolean ackReceived = false;
            int countExpected = 0;
            int countReceived = 0;
            /*
             * Keep track of all run ids received
             */
            Set<Long> runIds = new TreeSet<Long>();
            /*
             * Map of saved (result) messages per run id.
             * Cache them until acknowledgement is received.
             */
            Map<Long, String> savedResponses = new HashMap<Long, String>();
            while ((System.currentTimeMillis() < requestEndTime) && 
                    (!ackReceived || (ackReceived && countReceived < countExpected))) {
                // The remaining time is computed again on each pass so the total wait never
                // exceeds waitTime; receive(0) would block with no timeout, so a value of zero or
                // less leaves the loop first.
                long timeToWait = requestEndTime - System.currentTimeMillis();
                if (timeToWait <= 0) {
                    break;
                }
                // A null return means the timeout passed with no message; the loop check then ends
                // the wait.
                Message message = consumer.receive(timeToWait);
                if (message == null) {
                    continue;
                }
                // Received a response
                String messageText = getMessageText(message);
                String type = message.getStringProperty("cf_type");
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLS, methodName,
                        "Received message with type {0}, correlation id = {1}", //$NON-NLS-1$
                        new Object[] {type, message.getJMSCorrelationID()});
                }
                if ("ack".equals(type)) {
                    /*
                     * Mark acknowledgement as received
                     */
                    ackReceived = true;
                    InteractiveAcknowledgement ack = 
                        CFXmlObject.unmarshal(messageText, InteractiveAcknowledgement.class);
                    /*
                     * Update accumulated acknowledgment values
                     */
                    response.setErrorCode(ack.getErrorCode());
                    response.setErrorCount(ack.getErrorCount());
                    response.setRecordCount(ack.getRecordCount());
                    /*
                     * If an error was indicated, return immediately
                     */
                    if (response.getErrorCode() != 0) {
                        // A nonzero error code from the acknowledgement ends gathering at once,
                        // and that code is what the caller receives.
                        break;
                    }
                    // The loop ends once countReceived reaches this value; results whose run id is
                    // not in the acknowledgement are never counted, so a missing result makes the
                    // method wait out the whole timeout.
                    countExpected = ack.getAnalyticCount();
                    /*
                     * Save collection of run ids to process.
                     */
                    runIds.addAll(ack.getAnalysisRunIDs());
                    /*
                     * Process responses received earlier
                     */
                    for (Iterator<Map.Entry<Long, String>> iter = savedResponses.entrySet().iterator();
                            iter.hasNext();) {
                        Map.Entry<Long, String> entry = iter.next();
                        if (runIds.contains(entry.getKey())) {
                            AnalysisResponse tmp = CFXmlObject.unmarshal(
                                entry.getValue(), AnalysisResponse.class);
                            response.addAnalysisResponse(tmp);
                            countReceived++;
                        } else {
                            logger.logp(Level.FINEST, CLS, methodName,
                                "Received unexpected message containing runId = {0}", //$NON-NLS-1$
                                new Object[] {entry.getKey()});
                        }
                    }
                    // Cached results are processed once; after this, results are checked against
                    // the run ids as they arrive.
                    savedResponses.clear();
                } else if ("result".equals(type)) {
                    /*
                     * Process analytic response
                     */
                    Long runId = message.getLongProperty("cf_run_id");
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLS, methodName,
                            "Received message for run id = {0}, correlation id = {1}", //$NON-NLS-1$
                            new Object[] {runId, message.getJMSCorrelationID()});
                    }
                    // Results can arrive before the acknowledgement that lists the valid run ids,
                    // so they are cached by run id and only counted once that acknowledgement is
                    // received.
                    if (ackReceived) {
                        if (runIds.contains(runId)) {
                            AnalysisResponse tmp = CFXmlObject.unmarshal(messageText, AnalysisResponse.class);
                            response.addAnalysisResponse(tmp);
                            countReceived++;
                        } else {
                            logger.logp(Level.FINEST, CLS, methodName,
                                "Received unexpected message containing runId = {0}", //$NON-NLS-1$
                                new Object[] {runId});
                        }
                    } else {
                        /*
                         * Cache result for future processing.
                         */
                        savedResponses.put(runId, messageText);
                    }
                }
            }
            /*
             * Update accumulated response total
             */
            response.setAnalyticCount(Integer.valueOf(countReceived));
        } finally {
            JmsUtils.close(consumer);
            JmsUtils.close(session);
        }
        logger.exiting(CLS, methodName, response);
        return response;
    }
    
    /**
     * Get the message text.
     * @param message The message to parse.
     * @return The message content.
     * @throws Exception An error occurred while trying to get the message.
     */
    private String getMessageText(Message message) throws Exception {
        String messageText = null;
        if (message instanceof TextMessage) {
            messageText = ((TextMessage) message).getText();
        } else if (message instanceof BytesMessage) {
            BytesMessage bytesMessage = (BytesMessage) message;
            long length = bytesMessage.getBodyLength();
            // The cast to int assumes the body is under 2 GB. Any other message type gives null
            // text.
            byte[] value = new byte[(int) length];
            bytesMessage.readBytes(value);
            messageText = new String(value, "UTF-8");
        }
        return messageText;
    }

}

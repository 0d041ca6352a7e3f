package com.ibm.cf.spssadaptor;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.spssadaptor.invoke.model.Result;
import com.ibm.cf.spssadaptor.invoke.model.SPSSInvoke;
import com.ibm.cf.spssadaptor.utils.MessagePasser;
import com.ibm.cf.spssadaptor.utils.NamespaceResolver;
import com.ibm.cf.spssadaptor.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.xml.bind.JAXBException;
import javax.xml.soap.Detail;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;

/**
 * Message driven bean which allows for invocation of PASW jobs.  It is invoked by sending a SPSSInvoke message object as TextMessage or BytesMessage on the "/CF.SPSS" JMS queue.
 */

@MessageDriven(
    activationConfig = {
        @ActivationConfigProperty(
            propertyName = "destinationType", propertyValue = "javax.jms.Queue"
        )
    },
    mappedName = "/CF.SPSS"
)
public class SPSSInvokeAdaptor implements MessageListener {
    public static final String COPYRIGHT =
    		"\n\nLicensed Materials - Property of Example Corp\n\n" +
    		"PID 5725-P56" + "\n\n" +
    		"(C) Copyright Example Corp. " + "2013, 2015" +
    		"  All Rights Reserved\n\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with\n" +
    		"Example Corp.\n\n";
    // Keyed for logging
    private final static String CLS = SPSSInvokeAdaptor.class.getName();
    // xpath to evaluate typical response
    private static final String EXECUTION_ID_PATH =
        "//c:submitJobWithOptionsResponse/c:jobExecutionID";
    private static final String OBJECT_NOT_FOUND_EXCEPTION =
        "a:objectNotFoundException";
    private static final String SCHEDULING_EXCEPTION =
        "a:schedulingException";	//when cads JMS bus is down
    private static final String INVALID_HOST_MESSAGE =
        "java.nio.channels.UnresolvedAddressException"; //invalid host
    private static final String CLUSTER_STARTED =
        "Cluster started, but execution object not found."; //waiting for cads
    private static final String NOT_AUTHENTICATED =
        "soapenv:NOT_AUTHENTICATED"; //invalid authentication
    private static final String SERVER = "soapenv:Server";
    private static final String UTF8 = "UTF-8";

    // xpath expression for job status
    private static final String UUID_TAG = "uuid";
    private static final String EXECUTION_DETAILS_PATH =
        "//c:getExecutionDetailsResponse/d:executionDetails";
    // tags for job status
    private static final String EXECUTION_STATE_TAG = "executionState";
    private static final String ENDED = "ended";
    private static final String RUNNING = "running";
    private static final String QUEUED = "queued";
    private static final String EXECUTION_SUCCESS_TAG = "executionSuccess";
    private static final String TRUE_STRING = "true";

    private static Logger logger = Logger.getLogger(
        SPSSInvokeAdaptor.class.getPackage().getName());
    // XPath evaluators are not thread-safe, so each thread gets its own; the c:, d: and a: prefixes
    // in the XPath expressions resolve through its namespace context.
    private static final ThreadLocal<XPath> xpath = ThreadLocal.withInitial(() -> {
        XPath evaluator = XPathFactory.newInstance().newXPath();
        evaluator.setNamespaceContext(new NamespaceResolver());
        return evaluator;
    });
    // This flag is static, so it is shared by every bean instance in the JVM. It is set to true
    // only once the configuration has loaded, so a later instance retries a failed load.
    private static boolean initialized = false; //prevents double initialization
    private static long jobPollInterval;

    /**
     * Loads the job poll interval.
     */
    @PostConstruct
    public void initialize() {
    	
        // The poll interval is loaded by the first construction that succeeds. Every later instance
        // reuses the static value.
        if (!initialized) {
            try {
                jobPollInterval =
                    SPSSConfigurationStore.getInstance().getCadsJobPollInterval();
                initialized = true;
            } catch (CFException e) {
            		//configuration cannot be accessed, notify the calling adapter
                MessagePasser.sendFailMessageToQueue();
            }
        }
    }

    /**
     * onMessage
     * starts the job described by the message
     * polls the job status until it finishes or times out
     * directs the output accordingly
     */
    public void onMessage(Message message) {
    	
        final String methodName = "onMessage";
        logger.entering(CLS, "onMessage"); //tell logger that we have started method

        try {
        		//read incoming message and unmarshal it
            SPSSInvoke spssIN = readInputMessage(message);
            // The run timeout is read as milliseconds because it is added to
            // System.currentTimeMillis() below. For example, "60000" allows one minute of polling.
            // A non-numeric value throws NumberFormatException, which the generic catch turns into
            // a fail message.
            long jobMaxWaitTime = Long.parseLong(spssIN.getRunTimeout());//maxWaitTime of run
            
            //sending Job Request
            logger.log(Level.FINER, "Sending SOAP request to start job...");
            SOAPMessage jobRequest =
                SOAPMessenger.createJobSOAPRequest(spssIN, SPSSConfigurationStore.getInstance());
            SOAPMessage jobResponse = SOAPMessenger.sendSOAPRequest(jobRequest, SPSSConfigurationStore.getInstance());
            if (jobResponse == null) {
                return; // the messenger has sent the fail message
            }
            logger.log(Level.FINER, "SOAP response received.");
            //check for fault
            if (jobResponse.getSOAPBody().hasFault()){
                logger.log(Level.FINER, "Processing fault in SOAP response...");
                processJobRequestFault(jobResponse);
            } else { //job successfully received by PASW
                Node jobExecIDNode = (Node)xpath.get().evaluate(EXECUTION_ID_PATH, jobResponse.getSOAPBody(), XPathConstants.NODE);
                // The text of the jobExecutionID element is the ID used in all later status
                // requests.
                String executionID = jobExecIDNode.getValue(); //retrieving job ID after extracting from message
               
                //sending Request to Check Job Status
                logger.log(Level.FINER, "Sending SOAP request to fetch job details...");
                SOAPMessage jobDetailsRequest = SOAPMessenger.createStatusSOAPRequest(executionID, SPSSConfigurationStore.getInstance());
                SOAPMessage jobDetailsResponse = SOAPMessenger.sendSOAPRequest(jobDetailsRequest, SPSSConfigurationStore.getInstance()); //receive status of job
                if (jobDetailsResponse == null) {
                    return; // the messenger has sent the fail message
                }
                logger.log(Level.FINER, "SOAP response recieved.");
                //check for fault
                if (jobDetailsResponse.getSOAPBody().hasFault()){
                    logger.log(Level.FINER, "Processing fault in SOAP response...");
                    processStatusRequestFault(jobDetailsResponse);
                } else { //return job status
                	logger.log(Level.FINER, "Checking to see if job has finished running..."); //job monitoring
                	
                    // The deadline is computed only after the submit and the first status request
                    // have returned. The time spent on those calls is therefore not counted
                    // against the run timeout.
                    SOAPMessage finalDetailsResponse =
                        processJobDetailsResponse(jobDetailsResponse,
                        SPSSConfigurationStore.getInstance(), System.currentTimeMillis() + jobMaxWaitTime);
                    if (finalDetailsResponse == null) {
                        return; // a fail message has been sent
                    }
                    
                    //processing job info
                    logger.log(Level.FINER, "Processing job details...");
                    Result jobResult =
                        processFinalDetails(finalDetailsResponse);
                    logger.log(Level.FINER, "Finished processing job details.");

                    //forward the job result
                    if (jobResult != null) { // else a fail message has been sent
                        MessagePasser.sendMessageToOutQueue(jobResult);
                    }
                }
            }
        } catch (CFException e) {
        	//just send failure response back to calling adapter
            MessagePasser.sendFailMessageToQueue();
        } catch (Exception e) {
            /* in order to prevent calling adapter from waiting
            * indefinitely for message to arrive, try to send
            * error message to the queue
            */
            logger.logp(Level.WARNING, CLS, "onMessage",
            		CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
                    new Object[] {e.getLocalizedMessage()}), e);
            // This catch ensures the calling adapter gets a reply for any unexpected exception
            // instead of waiting indefinitely.
            MessagePasser.sendFailMessageToQueue();
        }
        logger.exiting(CLS, "onMessage");
    }

    /**
     * Logs the fault of a job status response and sends a fail message
     * @param jobDetailsResponse
     */
    private static void processStatusRequestFault(SOAPMessage jobDetailsResponse) {
        String methodName = "processStatusRequestFault";
        SOAPFault fault = null;

        try {
            fault = jobDetailsResponse.getSOAPBody().getFault();
        } catch (SOAPException e) {
            logger.logp(Level.SEVERE, CLS, methodName, CFReason.INVALID_SOAP_MESSAGE.getLocalizedMessage(Locale.getDefault(), null),
                jobDetailsResponse);
            MessagePasser.sendFailMessageToQueue();
            return;
        }

        String faultCode = fault.getFaultCode();
        // Fault codes are compared as literal prefixed strings. A fault that uses a different
        // namespace prefix matches no branch and is only answered with the fail message.
        if (SERVER.equals(faultCode)) {
            Detail details = fault.getDetail();
            // The first child of the detail element is taken to be the exception element. If that
            // child is a text node, its name is "#text", so no specific reason is logged.
            org.w3c.dom.Node exceptionNode = details.getFirstChild();
            String exceptionType = exceptionNode.getNodeName();
            if (OBJECT_NOT_FOUND_EXCEPTION.equals(exceptionType)) {
                logger.logp(Level.FINER, CLS, methodName, CFReason.INVALID_JOB_EXECUTION_ID.getLocalizedMessage(Locale.getDefault(), null));
            }
            //if scheduling exception
            else if (SCHEDULING_EXCEPTION.equals(exceptionType)) {
                org.w3c.dom.Node schExcepMessage =
                    exceptionNode.getFirstChild();
                String message = schExcepMessage.getNodeValue();
                // Within a scheduling exception, the exact message text separates the case of the
                // cluster waiting for CADS from every other case.
                if (CLUSTER_STARTED.equals(message)) {
                    logger.logp(Level.FINEST, CLS, methodName, CFReason.CADS_JMS_BUS_DOWN.getLocalizedMessage(Locale.getDefault(), null));
                } else {
                    logger.logp(Level.FINEST, CLS, methodName, CFReason.INCORRECT_JOB_EXECUTION_ID_LENGTH.getLocalizedMessage(Locale.getDefault(), null));
                }
            }
        } else if (NOT_AUTHENTICATED.equals(faultCode)) {
            logger.logp(Level.FINEST, CLS, methodName, CFReason.INCORRECT_AUTHENTICATION.getLocalizedMessage(Locale.getDefault(), null));
        }
        // A fail message is sent for every status fault. The branches above only choose which
        // reason is logged.
        MessagePasser.sendFailMessageToQueue();
    }

    /**
     * Logs the fault of a job request response and sends a fail message
     * @param jobResponse the SOAPResponse
     */
    private static void processJobRequestFault(SOAPMessage jobResponse) {
        String methodName = "processJobRequestFault";
        SOAPFault fault = null;

        try {
            fault = jobResponse.getSOAPBody().getFault();
        } catch (SOAPException e) {
            logger.logp(Level.SEVERE, CLS, methodName, CFReason.INVALID_SOAP_MESSAGE.getLocalizedMessage(Locale.getDefault(), null),
                jobResponse);
            MessagePasser.sendFailMessageToQueue();
            return;
        }

        String faultCode = fault.getFaultCode();
        if (NOT_AUTHENTICATED.equals(faultCode)) {
            logger.logp(Level.FINEST,
            		CLS,
            		methodName,
            		CFReason.INCORRECT_AUTHENTICATION.getLocalizedMessage(Locale.getDefault(), null));
        } else if (SERVER.equals(faultCode)) {
            String faultString = fault.getFaultString();
            // An invalid host is logged, but processing continues. The detail element is still
            // inspected afterwards.
            if (INVALID_HOST_MESSAGE.equals(faultString)) {
                logger.logp(Level.SEVERE, CLS, methodName, CFReason.INVALID_HOST_OR_PORT.getLocalizedMessage(Locale.getDefault(), null));
            }
            Detail details = fault.getDetail();
            org.w3c.dom.Node exceptionNode = details.getFirstChild();
            String exceptionType = exceptionNode.getNodeName();
            logger.info(exceptionType);
            if (OBJECT_NOT_FOUND_EXCEPTION.equals(exceptionType)) {
                logger.logp(Level.SEVERE,
                		CLS,
                		methodName,
                		CFReason.UNABLE_TO_FIND_RESOURCE.getLocalizedMessage(Locale.getDefault(), null));
            } else if (SCHEDULING_EXCEPTION.equals(exceptionType)) {
                logger.logp(Level.FINEST, CLS, methodName, CFReason.CADS_JMS_BUS_DOWN.getLocalizedMessage(Locale.getDefault(), null));
            }
        }
        // A fail message is sent for every fault on the job request, whatever the fault code.
        MessagePasser.sendFailMessageToQueue();
    }

    /**
     * Reads the contents of a queue message.
     *
     * @param message The queue message.
     * @return SPSSInvoke java object representing message data
     * @exception javax.jms.JMSException
     * @throws CFException thrown if payload cannot be read or parsed.
     */
    private static SPSSInvoke readInputMessage(Message message) throws JMSException, CFException {
        final String methodName = "readMessage";

        String messageText = null;

        // Get the text.
        try {
            // Only TextMessage and BytesMessage bodies are accepted. Any other JMS message type
            // raises a CFException.
            if (message instanceof TextMessage) {
                messageText = ((TextMessage) message).getText();
            } else if (message instanceof BytesMessage) {
                // Convert the bytes in the message into a string.
                BytesMessage bytesMessage = (BytesMessage) message;
                long length = bytesMessage.getBodyLength();
                // The body length is cast to int, so it is assumed to fit in a single array.
                byte[] value = new byte[(int) length];
                bytesMessage.readBytes(value);
                try {
                    // Byte bodies are always decoded as UTF-8, whatever encoding the sender used.
                    messageText = new String(value, UTF8);
                } catch (UnsupportedEncodingException e) {
                    CFReason.FAIL_READ_MSG_TEXT_ENCODING.log(
                        new Object[] { }, e, logger, Level.WARNING, CLS, methodName);
                    throw new CFException(
                        CFReason.FAIL_READ_MSG_TEXT_ENCODING, null, e);
                }
            } else {
                logger.logp(Level.WARNING,
                		CLS,
                		"readMessage",
                		CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.getLocalizedMessage(Locale.getDefault(), null));
                throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD);
            }
            // The text must unmarshal to SPSSInvoke. A JAXB failure is reported below, together
            // with the raw message text.
            SPSSInvoke inMessage = XmlUtils.unmarshal(messageText, SPSSInvoke.class);
            return inMessage;
        } catch (JAXBException e) {
            logger.logp(Level.WARNING,
            		CLS,
            		"readMessage",
                    CFReason.UNABLE_TO_PARSE_MESSAGE.getLocalizedMessage(Locale.getDefault(), new String[] {messageText}),
                    e);
            // The raw message text is attached to the exception, so the log shows the payload that
            // could not be parsed.
            throw new CFException(CFReason.UNABLE_TO_PARSE_MESSAGE, new String[] {messageText}, e);
        }
    }

	//<editor-fold defaultstate="collapsed" desc="processJobDetailsResponse(SOAPMessage jobDetailsResponse, SPSSConfigurationStore configStore, long jobExpirationTime)">
	/**
	 * Recursively checks the status of a job until it has either terminated or it has been running longer than the permitted duration
	 * @param jobDetailsResponse - the job status response to check
	 * @param configStore SPSSConfigurationStore instance for obtaining credentials
	 * @param jobExpirationTime - time in milliseconds after which polling stops
	 * @return SOAPMessage - the final details of the job when it has finished running, null when a fail message has been sent
	 */
	private static SOAPMessage processJobDetailsResponse(SOAPMessage jobDetailsResponse, SPSSConfigurationStore configStore,
			long jobExpirationTime) {
	
		final String methodName = "processJobDetailsResponse";
	
		NamedNodeMap jobExecutionAttributes = null;
		try{
			//extracting execution details attributes from root node - jobExecutionAttributes contains tag execution state
			Node executionDetailsNode = (Node)xpath.get().evaluate(EXECUTION_DETAILS_PATH, jobDetailsResponse.getSOAPBody(), XPathConstants.NODE);
			jobExecutionAttributes = executionDetailsNode.getAttributes();
		} catch (XPathExpressionException e){
			logger.logp(Level.SEVERE,
					CLS,
					methodName,
					CFReason.INVALID_XPATH.getLocalizedMessage(Locale.getDefault(), null),
					new Object[]{EXECUTION_DETAILS_PATH, jobDetailsResponse});
			MessagePasser.sendFailMessageToQueue();
			return null;
		} catch (SOAPException e){
			logger.logp(Level.SEVERE,
					CLS,
					methodName,
					CFReason.INVALID_SOAP_MESSAGE.getLocalizedMessage(Locale.getDefault(), null),
					jobDetailsResponse);
			MessagePasser.sendFailMessageToQueue();
			return null;
		};

		// The executionState attribute is expected on every details response. Its value selects
		// the return, continue-polling or non-running branch.
		String jobExecution = jobExecutionAttributes.getNamedItem(EXECUTION_STATE_TAG).getNodeValue();

		// Only "ended", "queued" and "running" are recognised, and the comparison is
		// case-sensitive. Any other state is returned at once, and processFinalDetails reports it
		// as a failure.
		if (jobExecution.equals(ENDED)){ //job is finished
			logger.logp(Level.FINE, CLS, methodName, "Job has finished.");
			return jobDetailsResponse;
		} else if (jobExecution.equals(QUEUED) || jobExecution.equals(RUNNING)){
			long currentTime = System.currentTimeMillis();
			// The deadline is checked only before sleeping. A poll can still start up to one full
			// interval after the deadline. For example, with a 5000 ms interval and 100 ms left,
			// the code sleeps 5000 ms and then sends one more status request.
			if (currentTime < jobExpirationTime) { //wait and poll again if still running
				try {
					Thread.sleep(jobPollInterval);
				} catch (InterruptedException e){
					logger.logp(Level.FINE,
							CLS,
							methodName,
							CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), null));
					MessagePasser.sendFailMessageToQueue();
					return null;
				}
				// The uuid attribute of the current details is reused as the execution ID for the
				// next status request, so every poll targets the same job.
				String jobID = jobExecutionAttributes.getNamedItem(UUID_TAG).getNodeValue();
				SOAPMessage newJobDetailsResponse = null;
				try {
					// Each poll adds one stack frame, because the next check is a recursive call.
					// For example, a 3600000 ms timeout with a 5000 ms interval can reach about
					// 720 nested calls.
					SOAPMessage newJobDetailsRequest = SOAPMessenger.createStatusSOAPRequest(jobID, configStore); //new check for status with same job instance ID
					newJobDetailsResponse = SOAPMessenger.sendSOAPRequest(newJobDetailsRequest, configStore);
				} catch (CFException e){
					MessagePasser.sendFailMessageToQueue();
					return null;
				}
				if (newJobDetailsResponse == null) {
					return null; // the messenger has sent the fail message
				}
				//recursive call - recursively checking for status until job has finished
				return processJobDetailsResponse(newJobDetailsResponse, configStore, jobExpirationTime);
			} else { 
				//run timeout reached - return job details
				logger.logp(Level.FINE, CLS, methodName, "Job is still running...");
				// The job is still running here. The latest details are returned, and
				// processFinalDetails reports a timeout.
				return jobDetailsResponse;
			}
		} else { //something wrong with job
			logger.logp(Level.FINE, CLS, methodName, "Job is not running.");
			return jobDetailsResponse;
		}
	}//</editor-fold>

	/**
	 * Extracts the result from either timeout, success, or failure from the final status of the job object received from PASW
	 *
	 * @param finalDetailsResponse SOAPMessage sent from PASW containing final status of job
	 * @return Result object filled with attributes of success and message (if applicable), null when a fail message has been sent
	 */
	private static Result processFinalDetails(SOAPMessage finalDetailsResponse) {
		String methodName = "processFinalDetails";
		Result result = new Result();
		Node executionDetailsNode = null;
		
		try {
			executionDetailsNode = (Node)xpath.get().evaluate(EXECUTION_DETAILS_PATH, finalDetailsResponse.getSOAPBody(), XPathConstants.NODE);
		} catch (XPathExpressionException e){
			logger.logp(Level.SEVERE,
					CLS,
					methodName,
					CFReason.INVALID_XPATH.getLocalizedMessage(Locale.getDefault(), null),
					new Object[]{EXECUTION_DETAILS_PATH, finalDetailsResponse});
			MessagePasser.sendFailMessageToQueue();
			return null;
		} catch (SOAPException e){
			logger.logp(Level.SEVERE, CLS, methodName, CFReason.INVALID_SOAP_MESSAGE.getLocalizedMessage(Locale.getDefault(), null),
					finalDetailsResponse);
			MessagePasser.sendFailMessageToQueue();
			return null;
		};
			NamedNodeMap jobExecutionAttributes = executionDetailsNode.getAttributes();
			String jobExecution = jobExecutionAttributes.getNamedItem(EXECUTION_STATE_TAG).getNodeValue();

			// The job counts as successful only when its state is "ended" and executionSuccess is
			// exactly "true". Every other combination yields an unsuccessful Result.
			if (jobExecution.equals(ENDED)){ //job finished running
				String jobSuccess = jobExecutionAttributes.getNamedItem(EXECUTION_SUCCESS_TAG).getNodeValue();
				if (jobSuccess.equals(TRUE_STRING)){ //job has completed successfully within time limit
					result.setSuccessful(true); 	
				} else { //job has finished, but with errors
					result.setSuccessful(false);
					logger.logp(Level.INFO, CLS, methodName, CFReason.SPSS_JOB_FAILURE.getLocalizedMessage(Locale.getDefault(), null),
							finalDetailsResponse);
				}
			} else if (jobExecution.equals(RUNNING) || jobExecution.equals(QUEUED)) { //job still running
				result.setSuccessful(false);
				logger.logp(Level.INFO, CLS, methodName, CFReason.SPSS_JOB_TIMEOUT.getLocalizedMessage(Locale.getDefault(), null),
						finalDetailsResponse);
			} else {//job not running
				result.setSuccessful(false);
				logger.logp(Level.INFO, CLS, methodName, CFReason.SPSS_JOB_FAILURE.getLocalizedMessage(Locale.getDefault(), null),
						finalDetailsResponse);
			}
		return result;
	}
}

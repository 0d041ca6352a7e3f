/*
 * Builds and sends the two SOAP requests the adaptor exchanges with the remote process-management
 * service: one submits a job with its parameter values, and the other asks for an execution's
 * details. Both builders start from an empty message, declare the wsse, rem and prms prefixes on
 * the envelope, add a username-token security header filled from the credential pair in
 * SPSSConfigurationStore, and then fill the body. sendSOAPRequest posts a built message to the
 * endpoint URL held by the same store. All three methods are static and keep no state. On a SOAP
 * failure each one logs, sends a failure message through MessagePasser and returns null or the
 * partly built message instead of throwing.
 */
package com.ibm.cf.spssadaptor;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.spssadaptor.invoke.model.Params;
import com.ibm.cf.spssadaptor.invoke.model.SPSSInvoke;
import com.ibm.cf.spssadaptor.utils.MessagePasser;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class SOAPMessenger {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n" +
										   "PID 5725-P56\n\n" +
										   "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\n" +
										   "US Government Users Restricted Rights - Use, duplication or\n" +
										   "disclosure restricted by GSA ADP Schedule Contract with\n" +
										   "Acme Corp.\n\n";

	private final static String CLS = SOAPMessenger.class.getName();
	private final static Logger logger = Logger.getLogger(SOAPMessenger.class.getPackage().getName());

	/**
	 * Parameter names sent in every job request, ahead of the caller's own job parameters.
	 */
	private static final String ANALYSIS_RUN_ID = "analysisRunID";
	private static final String CONTEXT_STEREOTYPE = "contextStereotype";
	/**
	 * Prefixes and their namespace URIs. The later addChildElement calls name only a prefix, so
	 * they rely on these being declared on the envelope first.
	 */
	private static final String WSSE = "wsse";
	private static final String REM = "rem";
	private static final String PRMS = "prms";
	private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String REM_NS = "http://xml.spss.com/prms/remote";
	private static final String PRMS_NS = "http://xml.spss.com/prms";
	/**
	 * Local element names used under those prefixes. Security, UsernameToken, Username and
	 * Password make up the header, and the rest make up the two request bodies.
	 */
	private static final String SECURITY_TAG = "Security";
	private static final String USERNAME_TOKEN_TAG = "UsernameToken";
	private static final String USERNAME_TAG = "Username";
	private static final String PASSWORD_TAG = "Password";
	private static final String SUBMIT_JOB_WITH_OPTIONS_TAG = "submitJobWithOptions";
	private static final String JOB_LOCATION_URI_TAG = "jobLocationURI";
	private static final String JOB_OPTIONS_TAG = "jobOptions";
	private static final String PARAMETER_VALUES_TAG = "parameterValues";
	private static final String PARAMETER_VALUE_TAG = "parameterValue";
	private static final String NOTIFICATION_ENABLED_TAG = "notificationEnabled";
	private static final String GET_EXECUTION_DETAILS_TAG = "getExecutionDetails";
	private static final String EXECUTION_ID_TAG = "executionID";
	private static final String DELIVERY_TYPE_TAG = "deliveryType";
	/**
	 * Text sent as the delivery type in every status request.
	 */
	private static final String DELIVERY_TYPE = "STRING";
	/**
	 * Attribute names set on each parameterValue element.
	 */
	private static final String NAME_ATTRIBUTE_TAG = "name";
	private static final String VALUE_ATTRIBUTE_TAG = "value";

    /**
	 * Method sendSOAPRequest
	 * @param request
	 * @param configInstance
	 * @return SOAPMessage - Response message
	 * @throws CFException
	 */
    public static SOAPMessage sendSOAPRequest(SOAPMessage request, SPSSConfigurationStore configInstance) throws CFException {
        // A new connection is created for each request, and the endpoint is read from the
        // configuration store on every call.
        final String methodName = "sendSOAPRequest";
        logger.entering(CLS, methodName);
    	SOAPMessage soapResponse = null;
    	try {
            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection soapConnection = soapConnectionFactory.createConnection();
    		// call blocks until the service replies, and that reply becomes the return value. The
    		// configured URL is passed in its string form.
    		soapResponse = soapConnection.call(request, configInstance.getCadsWebServicesURL().toString());
    		soapConnection.close();
        } catch (UnsupportedOperationException e) {
        	// Reached when the SOAP implementation cannot create connections. The failure is
        	// logged as an unknown error and reported to the queue, and null is returned.
        	logger.logp(Level.SEVERE, CLS, methodName, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), (Object[])null));
         	MessagePasser.sendFailMessageToQueue();
        } catch (SOAPException e) {
        	// Any SOAP error while connecting or calling is reported as a host or port problem,
        	// with the request attached to the log record as its parameter. The method then
        	// returns null.
        	logger.logp(Level.SEVERE, CLS, methodName, CFReason.INVALID_HOST_OR_PORT.getLocalizedMessage(Locale.getDefault(), (Object[])null), request);
         	MessagePasser.sendFailMessageToQueue();
        }catch(CFException e){
        	// Within the try block, only the endpoint lookup on the configuration store declares
        	// CFException. It is logged and rethrown unchanged.
        	logger.throwing(CLS, methodName, e);
        	throw e;
        }
        logger.exiting(CLS, methodName);
        return soapResponse;
    }

    /**
	 * Method createJobSOAPRequest
	 * @param spssInvoke
	 * @param configInstance
	 * @return SOAPMessage
	 * @throws CFException
	 */
    public static SOAPMessage createJobSOAPRequest(SPSSInvoke spssInvoke, SPSSConfigurationStore configInstance) throws CFException {
    	final String methodName = "createJobSOAPRequest";
        logger.entering(CLS, methodName);

    	// Stays null if the factory itself fails, and in that case null is what the caller
    	// receives.
    	SOAPMessage soapMessage = null;

    	try {
    		// Creating the Message
    		MessageFactory messageFactory = MessageFactory.newInstance();
    		soapMessage = messageFactory.createMessage();

    		// Retrieving the envelope
    		SOAPPart soapPart = soapMessage.getSOAPPart();
    		SOAPEnvelope envelope = soapPart.getEnvelope();

    		// Adding namespaces
    		envelope.addNamespaceDeclaration(WSSE, WSSE_NS);
    		envelope.addNamespaceDeclaration(REM, REM_NS);
    		envelope.addNamespaceDeclaration(PRMS, PRMS_NS);

    		// Adding username-password token to the message
    		SOAPHeader soapHeader = envelope.getHeader();
    		// The header is nested as Security, then UsernameToken, then Username and Password,
    		// all under the wsse prefix.
    		SOAPElement soapHeaderElemSecurity = soapHeader.addChildElement(SECURITY_TAG, WSSE);
    		SOAPElement soapHeaderElemUsernameToken = soapHeaderElemSecurity.addChildElement(USERNAME_TOKEN_TAG, WSSE);

    		// Retrieving the username and password
    		String[] credentials = configInstance.getCadsWebServicesUserPassToken();

    		// Adding username and password
    		SOAPElement soapHeaderElemUsername = soapHeaderElemUsernameToken.addChildElement(USERNAME_TAG, WSSE);
    		// Index 0 holds the user name and index 1 the password. When the credentials could not
    		// be read, both are empty strings, so the header is still built, with empty values.
    		soapHeaderElemUsername.addTextNode(credentials[0]);
    		SOAPElement soapHeaderElemPassword = soapHeaderElemUsernameToken.addChildElement(PASSWORD_TAG, WSSE);
    		soapHeaderElemPassword.addTextNode(credentials[1]);

    		// Retrieving the Body
    		SOAPBody soapBody = envelope.getBody();

    		// Adding a submitJobWithOptions node to the body
    		SOAPElement soapBodyElemSubmitJob = soapBody.addChildElement(SUBMIT_JOB_WITH_OPTIONS_TAG, REM);

    		// Adding the job's path to the body
    		SOAPElement soapBodyElemJobLocation = soapBodyElemSubmitJob.addChildElement(JOB_LOCATION_URI_TAG, REM);
    		// The job's path becomes the text of jobLocationURI, directly under
    		// submitJobWithOptions.
    		soapBodyElemJobLocation.addTextNode(spssInvoke.getPath());

    		// Adding the job options tag to the body
    		SOAPElement soapBodyElemJobOptions = soapBodyElemSubmitJob.addChildElement(JOB_OPTIONS_TAG, PRMS);

    		// Adding the parameter values tag to the body
    		SOAPElement soapBodyElemParamVals = soapBodyElemJobOptions.addChildElement(PARAMETER_VALUES_TAG, PRMS);

    		// Adding the analysis ID tag to the body
    		SOAPElement soapBodyElemParamValAnalysisRunID = soapBodyElemParamVals.addChildElement(PARAMETER_VALUE_TAG,
    				PRMS);
    		// analysisRunID and contextStereotype always come first, as the first two
    		// parameterValue entries, before any job parameter.
    		soapBodyElemParamValAnalysisRunID.setAttribute(NAME_ATTRIBUTE_TAG, ANALYSIS_RUN_ID);
    		soapBodyElemParamValAnalysisRunID.setAttribute(VALUE_ATTRIBUTE_TAG, spssInvoke.getAnalysisRunId());

    		// Adding context stereotype to the body
    		SOAPElement soapBodyElemParamValContext = soapBodyElemParamVals.addChildElement(PARAMETER_VALUE_TAG, PRMS);
    		soapBodyElemParamValContext.setAttribute(NAME_ATTRIBUTE_TAG, CONTEXT_STEREOTYPE);
    		soapBodyElemParamValContext.setAttribute(VALUE_ATTRIBUTE_TAG, spssInvoke.getContext());

    		// Pull the parameters from the SPSS Invoke object, and adding them as parameter values tags
    		List<Params> params = spssInvoke.getJobParams().getParams();
    		// Each job parameter adds one more parameterValue. Values are trimmed and names are
    		// not. A parameter that reuses one of the two fixed names is added as a further entry
    		// rather than replacing it. For example, name "region" with value " east " yields
    		// name="region" value="east".
    		for (Params param : params) {
    			SOAPElement soapBodyElemParamVal = soapBodyElemParamVals
    					.addChildElement(PARAMETER_VALUE_TAG, PRMS);
    			soapBodyElemParamVal.setAttribute(NAME_ATTRIBUTE_TAG, param.getName());
    			soapBodyElemParamVal.setAttribute(VALUE_ATTRIBUTE_TAG, param.getValue().trim());
    		}

    		// Adding the notification to the body
    		SOAPElement soapBodyElemNotificationEnabled = soapBodyElemJobOptions
    				.addChildElement(NOTIFICATION_ENABLED_TAG, PRMS);
    		// notificationEnabled sits beside parameterValues inside jobOptions and is always set
    		// to true.
    		soapBodyElemNotificationEnabled.addTextNode("true");

    		// Saving SOAP message with added values
    		soapMessage.saveChanges();
    	}catch (CFException cfe) {
        	// CFException here comes from the credential lookup. It is logged and rethrown
        	// unchanged.
        	logger.throwing(CLS, methodName, cfe);
        	throw cfe;
    	} catch (SOAPException e) {
        	// After logging and reporting, the method returns whatever message was built so far,
        	// which is null only if message creation itself failed.
        	logger.logp(Level.SEVERE, CLS, methodName, CFReason.SOAP_CREATION_ERROR.getLocalizedMessage(Locale.getDefault(), (Object[])null));
         	MessagePasser.sendFailMessageToQueue();
    	}
    	logger.exiting(CLS, methodName);
    	return soapMessage;
    }

    /**
	 * Method createStatusSOAPRequest
	 * @param executionID
	 * @param configInstance
	 * @return SOAPMessage - outgoing message
	 * @throws CFException
	 */
    public static SOAPMessage createStatusSOAPRequest(String executionID, SPSSConfigurationStore configInstance) throws CFException {
    	final String methodName = "createStatusSOAPRequest";
        logger.entering(CLS, methodName);
    	// Envelope and header are built exactly as in createJobSOAPRequest; only the body differs.
    	SOAPMessage soapMessage = null;

    	try {
    		// Creating the Message
    		MessageFactory messageFactory = MessageFactory.newInstance();
    		soapMessage = messageFactory.createMessage();

    		// Retrieving the envelope
    		SOAPPart soapPart = soapMessage.getSOAPPart();
    		SOAPEnvelope envelope = soapPart.getEnvelope();

    		// Adding namespaces
    		envelope.addNamespaceDeclaration(WSSE, WSSE_NS);
    		envelope.addNamespaceDeclaration(REM, REM_NS);
    		envelope.addNamespaceDeclaration(PRMS, PRMS_NS);

    		// Adding username-password token to the message
    		SOAPHeader soapHeader = envelope.getHeader();
    		SOAPElement soapHeaderElemSecurity = soapHeader.addChildElement(SECURITY_TAG, WSSE);
    		SOAPElement soapHeaderElemUsernameToken = soapHeaderElemSecurity.addChildElement(USERNAME_TOKEN_TAG, WSSE);

    		// Retrieving the username and password
    		String[] credentials = configInstance.getCadsWebServicesUserPassToken();

    		// Adding username and password
    		SOAPElement soapHeaderElemUsername = soapHeaderElemUsernameToken.addChildElement(USERNAME_TAG, WSSE);
    		soapHeaderElemUsername.addTextNode(credentials[0]);
    		SOAPElement soapHeaderElemPassword = soapHeaderElemUsernameToken.addChildElement(PASSWORD_TAG, WSSE);
    		soapHeaderElemPassword.addTextNode(credentials[1]);

    		// Retrieving the body
    		SOAPBody soapBody = envelope.getBody();

    		// Adding a get execution details node to the body
    		SOAPElement soapBodyElemExecDetails = soapBody.addChildElement(GET_EXECUTION_DETAILS_TAG, REM);

    		// Adding the execution ID to the body
    		SOAPElement soapBodyElemExecutionID = soapBodyElemExecDetails.addChildElement(EXECUTION_ID_TAG, REM);
    		// The body is getExecutionDetails, holding the executionID text and a deliveryType of
    		// STRING. The ID is added as given, without trimming.
    		soapBodyElemExecutionID.addTextNode(executionID);

    		// Adding the delivery type to the body
    		SOAPElement soapBodyElemDeliveryType = soapBodyElemExecDetails.addChildElement(DELIVERY_TYPE_TAG, PRMS);
    		soapBodyElemDeliveryType.addTextNode(DELIVERY_TYPE);

    		// Saving SOAP message with added values
    		soapMessage.saveChanges();
    	} catch (SOAPException e) {
        	// A SOAP failure here is logged at FINEST rather than SEVERE. The queue is still
        	// notified, and the partly built message or null is returned.
        	logger.logp(Level.FINEST, CLS, methodName, CFReason.SOAP_CREATION_ERROR.getLocalizedMessage(Locale.getDefault(), (Object[])null));
         	MessagePasser.sendFailMessageToQueue();
    	} catch (CFException cfe) {
        	logger.throwing(CLS, methodName, cfe);
        	// Credential-lookup failures propagate unchanged after logging.
        	throw cfe;
    	}
    	logger.exiting(CLS, methodName);
    	return soapMessage;
    }
}

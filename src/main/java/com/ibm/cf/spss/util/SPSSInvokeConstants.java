/*
 * String constants for the SOAP messages of a remote job service: namespace prefixes and URIs, the
 * element names of a username-token security header, element and attribute names for submitting a
 * job with options and for asking for execution details, fault code texts, and XPath expressions
 * that pick values out of the responses.
 */
package com.ibm.cf.spss.util;

public class SPSSInvokeConstants {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
    /**
     * Each prefix here pairs with the namespace URI of the same stem below, so WSSE goes with
     * WSSE_NS, REM with REM_NS and PRMS with PRMS_NS.
     */
    public static final String WSSE = "wsse";
    public static final String REM = "rem";
    public static final String PRMS = "prms";
	
    public static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    public static final String REM_NS = "http://xml.spss.com/prms/remote";
    public static final String PRMS_NS = "http://xml.spss.com/prms";

    public static final String SECURITY_TAG = "Security";
    public static final String USERNAME_TOKEN_TAG = "UsernameToken";
    public static final String USERNAME_TAG = "Username";
    public static final String PASSWORD_TAG = "Password";
	
    public static final String SUBMIT_JOB_WITH_OPTIONS_TAG = "submitJobWithOptions";
    public static final String JOB_LOCATION_URI_TAG = "jobLocationURI";
    public static final String JOB_OPTIONS_TAG = "jobOptions";
    public static final String PARAMETER_VALUES_TAG = "parameterValues";
    public static final String PARAMETER_VALUE_TAG = "parameterValue";
    public static final String NOTIFICATION_ENABLED_TAG = "notificationEnabled";
	
    public static final String GET_EXECUTION_DETAILS_TAG = "getExecutionDetails";
    public static final String EXECUTION_ID_TAG = "executionID";
    public static final String DELIVERY_TYPE_TAG = "deliveryType";
    /**
     * Text value that goes with DELIVERY_TYPE_TAG.
     */
    public static final String DELIVERY_TYPE = "STRING";

    public static final String NAME_ATTRIBUTE_TAG = "name";
    public static final String VALUE_ATTRIBUTE_TAG = "value";

    /**
     * Plain XML boolean text, kept as a string so it can be written straight into element content.
     */
    public static final String ENABLED = "true";
    /**
     * These fault codes keep their namespace prefix as part of the text, so a match on them holds
     * only while the response uses the same prefixes.
     */
    public static final String NOT_AUTHENTICATED = "soapenv:NOT_AUTHENTICATED";
    public static final String SERVER = "soapenv:Server";
    /**
     * Fully qualified name of a Java exception class, not a readable message.
     */
    public static final String INVALID_HOST_MESSAGE = "java.nio.channels.UnresolvedAddressException";
    public static final String OBJECT_NOT_FOUND_EXCEPTION = "a:objectNotFoundException";
    public static final String SCHEDULING_EXCEPTION = "a:schedulingException";
    public static final String CLUSTER_STARTED = "Cluster started, but execution object not found.";

    /**
     * The prefixes c and d are not among the three defined above, so whatever evaluates these
     * XPath expressions must bind c and d to namespaces itself.
     */
    public static final String EXECUTION_ID_PATH = "//c:submitJobWithOptionsResponse/c:jobExecutionID";
    public static final String EXECUTION_DETAILS_PATH = "//c:getExecutionDetailsResponse/d:executionDetails";

    public static final String EXECUTION_STATE_TAG = "executionState";
    public static final String EXECUTION_SUCCESS_TAG = "executionSuccess";

    public static final String UUID_TAG = "uuid";
}

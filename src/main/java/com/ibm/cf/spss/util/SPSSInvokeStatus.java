/*
 * Reads values out of SOAP response bodies with one shared XPath whose prefixes are resolved by
 * NamespaceResolver. It reads the execution id from a submit response, and the state, uuid and
 * success flag from the attributes of an executionDetails element in a status response. The three
 * public status readers each go through getExecutionDetails, which returns that element's
 * attribute map or null. The private overloads then pick one attribute from the map, and
 * EXECUTION_STATE turns the state text into a constant through a map keyed by each constant's
 * lowercase label.
 */
package com.ibm.cf.spss.util;

import com.ibm.cf.CFReason;
import com.ibm.cf.spssadaptor.utils.NamespaceResolver;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;

public final class SPSSInvokeStatus {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright Examplesoft Corp. 2013, 2017  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"Examplesoft Corp.\n\n"; //$NON-NLS-1$

	private SPSSInvokeStatus() {
	};

	/**
	 * Labels must match the executionState attribute text exactly, case included; DUMMY's label is
	 * the fallback used when no details are present.
	 */
	public enum EXECUTION_STATE {

		DUMMY("dummy"), INITIALIZING("initializing"), QUEUED("queued"), RUNNING(
				"running"), ENDED("ended"), CASCADING("cascading"), ERROR(
				"error"), CASCADE_ERROR("cascade_error"), CANCELING("canceling"), CANCELED(
				"canceled"), CANCEL_PENDING_CASCADE("cancel_pending_cascade"), CASCADE_CANCELED(
				"cascade_canceled"), JOINING("joining"), NEVER_JOINED(
				"never_joined");

		private String executionState;

		private EXECUTION_STATE(String executionState) {
			this.executionState = executionState;
		}

		@Override
		public String toString() {
			return executionState;
		}

		/**
		 * Built once from every constant's label, so getExecutionState returns null for any text
		 * not listed, for example "Running" with a capital R.
		 */
		private final static Map<String, EXECUTION_STATE> EXECUTION_STATE_MAP;
		static {
			Map<String, EXECUTION_STATE> map = new ConcurrentHashMap<String, EXECUTION_STATE>();
			for (EXECUTION_STATE state : EXECUTION_STATE.values())
				map.put(state.toString(), state);
			EXECUTION_STATE_MAP = Collections.unmodifiableMap(map);
		}

		public static EXECUTION_STATE getExecutionState(String state) {
			return EXECUTION_STATE_MAP.get(state);
		}
	}

	private static String CLS = SPSSInvokeStatus.class.getClass().getName();
	private static Logger _logger = Logger.getLogger(SPSSInvokeStatus.class
			.getClass().getPackage().getName());

	/**
	 * One XPath instance, given its namespace context once in the static block, serves every
	 * lookup in this class.
	 */
	private static XPath xpath = XPathFactory.newInstance().newXPath();
	static {
		xpath.setNamespaceContext(new NamespaceResolver());
	}

	/**
	 * Returns the trimmed text of the first jobExecutionID under a submitJobWithOptionsResponse
	 * anywhere in the body, or null when none is found or the expression fails.
	 */
	public static String getExecutionId(SOAPBody soapBody) {

		final String METHOD_NAME = "getExecutionId";
		_logger.entering(CLS, METHOD_NAME, new Object[] { soapBody });

		String executionId = null;

		try {

			// get execution id of the spss job
			Node executionIdNode = (Node) xpath.evaluate(
					"//c:submitJobWithOptionsResponse/c:jobExecutionID", soapBody,
					XPathConstants.NODE);
			// If the element is missing, evaluate returns null and no execution id is read.
			if (executionIdNode != null)
				executionId = executionIdNode.getValue();

		} catch (XPathExpressionException ex) {
			_logger.logp(Level.FINEST, CLS, METHOD_NAME,
					CFReason.INVALID_XPATH.getLocalizedMessage(Locale
							.getDefault(), null), new Object[] {
							"//c:submitJobWithOptionsResponse/c:jobExecutionID", soapBody });
		}

		_logger.exiting(CLS, METHOD_NAME);

		return executionId == null ? null : executionId.trim();
	}

	public static EXECUTION_STATE getExecutionState(SOAPBody soapBody) {
		return getExecutionState(getExecutionDetails(soapBody));
	}

	public static String getExecutionJobId(SOAPBody soapBody) {
		return getExecutionJobId(getExecutionDetails(soapBody));
	}

	public static boolean getExecutionSuccess(SOAPBody soapBody) {
		return getExecutionSuccess(getExecutionDetails(soapBody));
	}

	/**
	 * With no details the text falls back to dummy, so a missing executionDetails element yields
	 * DUMMY rather than null. The polling loop treats DUMMY as a finished job.
	 */
	private static EXECUTION_STATE getExecutionState(
			NamedNodeMap executionAttributes) {

		String executionState = "dummy";

		if (executionAttributes != null)
			executionState = executionAttributes.getNamedItem("executionState")
					.getNodeValue();

		return EXECUTION_STATE.getExecutionState(executionState);
	}

	private static String getExecutionJobId(NamedNodeMap executionAttributes) {

		String jobId = null;

		if (executionAttributes != null)
			jobId = executionAttributes.getNamedItem("uuid").getNodeValue();

		return jobId.trim();
	}

	/**
	 * Boolean.parseBoolean is true only for "true" ignoring case, so any other text gives false,
	 * and so does a null attribute map.
	 */
	private static boolean getExecutionSuccess(
			NamedNodeMap executionAttributes) {

		boolean jobSuccess = false;

		if (executionAttributes != null)
			jobSuccess = Boolean.parseBoolean(executionAttributes
					.getNamedItem("executionSuccess").getNodeValue().trim());

		return jobSuccess;
	}

	/**
	 * Returns null when the XPath expression itself is invalid or the executionDetails node is
	 * absent.
	 */
	private static NamedNodeMap getExecutionDetails(SOAPBody soapBody) {

		final String METHOD_NAME = "evaluateExecutionDetails";
		_logger.entering(CLS, METHOD_NAME, new Object[] { soapBody });

		NamedNodeMap executionAttributes = null;

		try {

			// get status of the spss job execution
			Node executionStatusNode = (Node) xpath.evaluate(
					"//c:getExecutionDetailsResponse/d:executionDetails",
					soapBody, XPathConstants.NODE);

			// get SPSS job status attributes
			if (executionStatusNode != null)
				executionAttributes = executionStatusNode.getAttributes();

		} catch (XPathExpressionException ex) {
			_logger.logp(
					Level.FINEST,
					CLS,
					METHOD_NAME,
					CFReason.INVALID_XPATH.getLocalizedMessage(Locale
							.getDefault(), null),
					new Object[] {
							"//c:getExecutionDetailsResponse/d:executionDetails",
							soapBody });
		}

		_logger.exiting(CLS, METHOD_NAME);

		return executionAttributes;
	}

}

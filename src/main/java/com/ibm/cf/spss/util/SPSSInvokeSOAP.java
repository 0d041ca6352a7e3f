/*
 * Builds SOAP requests that submit a job and query its execution details, sends them to the
 * endpoint URL from SPSSInvokeProperties, and reports whether the job finished successfully. The
 * constructor builds the submit message once. executeSPSSJob sends it, reads the execution id with
 * SPSSInvokeStatus, sends a first status query and hands that response to pollForJobStatus.
 * Polling runs a SPSSInvokeSOAPCall on a single-thread executor, which re-queries once per poll
 * interval while the job is queued or running, and a timeout above zero bounds the wait. Every
 * request carries a WS-Security username token header, and SOAP and execution failures are logged
 * at FINEST and become a false result instead of being thrown.
 */
package com.ibm.cf.spss.util;

import com.ibm.cf.CFReason;
import com.ibm.cf.batch.spss.pojo.SPSSJob;
import com.ibm.cf.batch.spss.pojo.SPSSJobParam;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.Detail;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;

public class SPSSInvokeSOAP {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright Examplesoft Corp. 2013, 2017  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"Examplesoft Corp.\n\n"; //$NON-NLS-1$

	protected final String CLS = this.getClass().getName();
	protected Logger _logger = Logger.getLogger(getClass().getPackage().getName());

	private SPSSJob spssJob = null;
	/**
	 * Submit request built once in the constructor. It stays null when building fails, and then
	 * runSOAPMessage returns null and executeSPSSJob returns false without contacting the
	 * endpoint.
	 */
	private SOAPMessage spssJobSOAP = null;

	/**
	 * Seconds to wait for polling to finish; zero or a negative value means getTimeout() > 0 fails
	 * and the wait has no limit.
	 */
	private long timeoutInSeconds = 0;

	/**
	 * Builds the submit message eagerly, so each executeSPSSJob call sends this same message
	 * object; a SOAPException while building is only logged.
	 */
	public SPSSInvokeSOAP(SPSSJob spssJob) {

		final String METHOD_NAME = "SPSSInvokeSOAP";
		_logger.entering(CLS, METHOD_NAME, new Object[] { spssJob });

		try {
			this.spssJob = spssJob;
			spssJobSOAP = buildJobSOAPMessage(this.spssJob);
		} catch (SOAPException ex) {
			_logger.logp(Level.FINEST, CLS, METHOD_NAME,
					CFReason.SOAP_CREATION_ERROR.getLocalizedMessage(Locale
							.getDefault(), null));
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	public long getTimeout() {
		return timeoutInSeconds;
	}

	public void setTimeout(long timeoutInSeconds) {
		this.timeoutInSeconds = timeoutInSeconds;
	}

	/**
	 * Runs submit, then the first status query, then polling. It returns true only when the last
	 * status response reports executionSuccess as true. A null response, a fault, a missing
	 * execution id or a failed status build each leave the result false.
	 */
	public boolean executeSPSSJob() {

		final String METHOD_NAME = "executeSPSSJob";
		_logger.entering(CLS, METHOD_NAME);

		boolean result = false;

		try {

			// execute the spss job
			SOAPMessage spssJobResponse = SPSSInvokeSOAPRun
					.runSOAPMessage(spssJobSOAP);

			// A fault response was already logged inside runSOAPMessage, so here it is simply
			// skipped.
			if ((spssJobResponse != null)
					&& !spssJobResponse.getSOAPBody().hasFault()) {

				// A response without a jobExecutionID element gives a null id, which the check
				// below turns into a false result.
				String executionId = SPSSInvokeStatus
						.getExecutionId(spssJobResponse.getSOAPBody());

				SOAPMessage spssJobStatusMessage = null;
				if (executionId != null) {

					// execute the spss job status
					try {
						spssJobStatusMessage = buildJobStatusMessage(executionId);
					} catch (SOAPException ex) {
						_logger.logp(Level.FINEST, CLS, METHOD_NAME,
								CFReason.SOAP_CREATION_ERROR
										.getLocalizedMessage(Locale
												.getDefault(), null));
					}

					// The first status request is sent here on the calling thread; every later
					// status request is sent from the polling task's thread.
					if (spssJobStatusMessage != null) {
						// monitor the job status
						result = pollForJobStatus(SPSSInvokeSOAPRun
								.runSOAPMessage(spssJobStatusMessage));
						if (!result)
							_logger.logp(Level.FINEST,
									CLS,
									METHOD_NAME,
									CFReason.SPSS_JOB_FAILURE
											.getLocalizedMessage(Locale
													.getDefault(), null),
									spssJobStatusMessage);
					}
				}
			}

		} catch (SOAPException ex) {
			// The SOAPException can come from reading a response body here or from
			// pollForJobStatus, which does not catch body-access failures.
			_logger.logp(Level.FINEST, CLS, METHOD_NAME,
					CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale
							.getDefault(),
							new Object[] { ex.getLocalizedMessage() }), ex
							.getCause());
		}

		_logger.exiting(CLS, METHOD_NAME);

		return result;
	}

	/**
	 * Runs the polling loop on its own thread so the wait can be bounded. With a timeout of 30,
	 * task.get waits up to 30 seconds; on expiry the TimeoutException is logged, the result stays
	 * false, and the finally block waits one poll interval before shutdownNow interrupts the
	 * polling thread.
	 */
	private boolean pollForJobStatus(SOAPMessage soapStatusMessage)
			throws SOAPException {

		final String METHOD_NAME = "pollForJobStatus";
		_logger.entering(CLS, METHOD_NAME, new Object[] { soapStatusMessage });

		boolean jobResults = false;

		if ((soapStatusMessage != null)
				&& (!soapStatusMessage.getSOAPBody().hasFault())) {

			// runnable future task
			final ExecutorService executor = Executors
					.newSingleThreadExecutor();
			final Future<Boolean> task = executor
					.submit(new SPSSInvokeSOAPCall(soapStatusMessage));

			try {

				// stop the executor queueing a new task
				executor.shutdown();

				// wait for the result of the submitted job handling
				if (getTimeout() > 0) {
					jobResults = task.get(timeoutInSeconds, TimeUnit.SECONDS);
					task.cancel(true);
				} else
					jobResults = task.get();

			} catch (InterruptedException | ExecutionException
					| TimeoutException | SecurityException ex) {

				// Each of these failures, including an exception thrown inside the polling task,
				// is logged under the timeout reason and leaves jobResults false.
				_logger.logp(Level.FINEST, CLS, METHOD_NAME,
						CFReason.SPSS_JOB_TIMEOUT.getLocalizedMessage(Locale
								.getDefault(), null), ex.getCause());

			} finally {

				try {
					// The earlier shutdown lets the executor end once its one task is done; if it
					// has not ended within one poll interval, in milliseconds, shutdownNow
					// interrupts the worker.
					if (!executor.awaitTermination(
							SPSSInvokeProperties.INSTANCE
									.getSPSSPollIntervale(),
							TimeUnit.MILLISECONDS))
						executor.shutdownNow();
				} catch (InterruptedException ex) {
					executor.shutdownNow();
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);

		return jobResults;
	}

	/**
	 * Each call creates its own factory and a fresh message, so no message state is shared between
	 * requests.
	 */
	private static SOAPMessage buildEmptySOAPMessage() throws SOAPException {

		// general soap message factory
		MessageFactory messageFactory = MessageFactory.newInstance();

		return messageFactory.createMessage();
	}

	/**
	 * Produces submitJobWithOptions with the job location and its parameter options; saveChanges
	 * runs after all elements are added so the message reflects the finished content before it is
	 * sent.
	 */
	private static SOAPMessage buildJobSOAPMessage(SPSSJob spssJob)
			throws SOAPException {

		// generate the soap message
		SOAPMessage soapMessage = buildEmptySOAPMessage();

		SOAPEnvelope soapEnvelope = buildSOAPEnvelope(soapMessage.getSOAPPart());

		SOAPBody soapBody = soapEnvelope.getBody();

		// add body contents
		SOAPElement soapBodySubmitJob = soapBody.addChildElement(
				"submitJobWithOptions", "rem");
		SOAPElement soapBodyJobLocation = soapBodySubmitJob.addChildElement(
				"jobLocationURI", "rem");
		soapBodyJobLocation.addTextNode(spssJob.getJobPath());
		addSOAPOptions(soapBodySubmitJob, spssJob.getJobParams());

		soapMessage.saveChanges();

		return soapMessage;
	}

	/**
	 * Produces getExecutionDetails for one execution id, with deliveryType STRING. It serves both
	 * the first query and each poll, where the id comes from the uuid attribute of the previous
	 * status response.
	 */
	private static SOAPMessage buildJobStatusMessage(String executionId)
			throws SOAPException {

		// generate the soap message
		SOAPMessage soapMessage = buildEmptySOAPMessage();

		SOAPEnvelope soapEnvelope = buildSOAPEnvelope(soapMessage.getSOAPPart());

		SOAPBody soapBody = soapEnvelope.getBody();

		// add body contents
		SOAPElement soapExecutionDetails = soapBody.addChildElement(
				"getExecutionDetails", "rem");
		SOAPElement soapExecutionId = soapExecutionDetails.addChildElement(
				"executionID", "rem");
		soapExecutionId.addTextNode(executionId);
		SOAPElement soapDeliveryType = soapExecutionDetails.addChildElement(
				"deliveryType", "prms");
		soapDeliveryType.addTextNode("STRING");

		soapMessage.saveChanges();

		return soapMessage;
	}

	/**
	 * The rem and prms prefixes used by both body builders are declared here on the envelope, so
	 * each builder gets its envelope from this method before adding body elements.
	 */
	private static SOAPEnvelope buildSOAPEnvelope(SOAPPart soapPart)
			throws SOAPException {

		// get the soap envelope
		SOAPEnvelope envelope = soapPart.getEnvelope();

		// add namespaces
		envelope.addNamespaceDeclaration("wsse",
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
		envelope.addNamespaceDeclaration("rem",
				"http://xml.spss.com/prms/remote");
		envelope.addNamespaceDeclaration("prms",
				"http://xml.spss.com/prms");

		// add header contents
		addSOAPHeader(envelope);

		return envelope;
	}

	/**
	 * Adds a UsernameToken whose credentials come from SPSSInvokeProperties as an array, index 0
	 * the username and index 1 the password, each placed as a plain text node.
	 */
	private static void addSOAPHeader(SOAPEnvelope soapEnvelope)
			throws SOAPException {

		// get the soap header
		SOAPHeader soapHeader = soapEnvelope.getHeader();

		// add security element
		SOAPElement soapHeaderSecurity = soapHeader.addChildElement("Security",
				"wsse");
		SOAPElement soapHeaderUsernameToken = soapHeaderSecurity
				.addChildElement("UsernameToken", "wsse");

		// get the credentials for the header
		String[] credentials = SPSSInvokeProperties.INSTANCE
				.getSPSSUserPassToken();

		// add username and password token
		SOAPElement soapHeaderUsername = soapHeaderUsernameToken
				.addChildElement("Username", "wsse");
		SOAPElement soapHeaderPassword = soapHeaderUsernameToken
				.addChildElement("Password", "wsse");

		soapHeaderUsername.addTextNode(credentials[0]);
		soapHeaderPassword.addTextNode(credentials[1]);

	}

	/**
	 * Each job parameter becomes one parameterValue element with name and trimmed value
	 * attributes, in list order. An empty list still yields an empty parameterValues element, and
	 * notificationEnabled is always set to true.
	 */
	private static void addSOAPOptions(SOAPElement soapElement,
			List<SPSSJobParam> jobParams) throws SOAPException {

		SOAPElement soapJobOptions = soapElement.addChildElement("jobOptions",
				"prms");
		SOAPElement soapParamVals = soapJobOptions.addChildElement(
				"parameterValues", "prms");

		for (SPSSJobParam jobParam : jobParams) {

			SOAPElement soapParamVal = soapParamVals.addChildElement(
					"parameterValue", "prms");

			soapParamVal.setAttribute("name", jobParam.getParamKey());
			soapParamVal.setAttribute("value", jobParam.getParamValue().trim());

		}

		SOAPElement soapNotificationEnabled = soapJobOptions.addChildElement(
				"notificationEnabled", "prms");
		soapNotificationEnabled.addTextNode("true");
	}

	/**
	 * Sends one request synchronously and returns the raw response, or null when the request is
	 * null or sending fails.
	 */
	private static class SPSSInvokeSOAPRun {

		private static String CLS = SPSSInvokeSOAPRun.class.getClass()
				.getName();
		private static Logger _logger = Logger.getLogger(SPSSInvokeSOAPRun.class
				.getClass().getPackage().getName());

		public static SOAPMessage runSOAPMessage(SOAPMessage request) {

			final String METHOD_NAME = "executeSOAPMessage";
			_logger.entering(CLS, METHOD_NAME, new Object[] { request });

			SOAPMessage response = null;

			try {

				if (request != null) {

					// Send SOAP Message to SOAP Server
					SOAPConnectionFactory factory = SOAPConnectionFactory
							.newInstance();
					// Each request opens its own connection, and the endpoint URL is read from
					// SPSSInvokeProperties on every call.
					SOAPConnection connection = factory.createConnection();

					// get the SPSS End Point URL
					response = connection.call(request, SPSSInvokeProperties.INSTANCE
							.getSPSSURL().toString());

					connection.close();

					// log any SOAP faults
					if (response.getSOAPBody().hasFault()) {
						try {
							logSOAPFault(response.getSOAPBody().getFault(),
									METHOD_NAME);
						} catch (SOAPException ex) {
							_logger.logp(Level.FINEST, CLS, METHOD_NAME,
									CFReason.INVALID_SOAP_MESSAGE
											.getLocalizedMessage(Locale
													.getDefault(), null),
									response);
						}
					}
				}

			} catch (UnsupportedOperationException ex) {
				_logger.logp(Level.FINEST, CLS, METHOD_NAME,
						CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale
								.getDefault(), null));
			} catch (SOAPException ex) {
				// A SOAPException from creating the connection, sending, or reading the body is
				// reported as an invalid host or port.
				_logger.logp(Level.FINEST, CLS, METHOD_NAME,
						CFReason.INVALID_HOST_OR_PORT.getLocalizedMessage(Locale
								.getDefault(), null));
			} catch (Exception ex) {
				_logger.logp(Level.FINEST, CLS, METHOD_NAME,
						CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale
								.getDefault(), null));
			}

			_logger.exiting(CLS, METHOD_NAME);

			return response;
		}

		/**
		 * Maps known fault shapes to a logged reason: fault code soapenv:NOT_AUTHENTICATED, or
		 * soapenv:Server, whose detail's first child names the server-side exception. A Server
		 * fault can log twice, once for an unresolved-address fault string and again from its
		 * detail.
		 */
		private static void logSOAPFault(SOAPFault soapFault,
				String METHOD_NAME) throws SOAPException {

			if (soapFault != null) {

				String faultCode = soapFault.getFaultCode();
				if (faultCode != null) {

					if ("soapenv:NOT_AUTHENTICATED".equals(faultCode)) {

						// Incorrect authentication for job status monitoring
						_logger.logp(Level.FINEST, CLS, METHOD_NAME,
								CFReason.INCORRECT_AUTHENTICATION
								.getLocalizedMessage(Locale.getDefault(), null));

					}

					else if ("soapenv:Server".equals(faultCode)) {

						String faultString = soapFault.getFaultString();
						if ((faultString != null)
								&& "java.nio.channels.UnresolvedAddressException"
								.equals(faultString)) {

							_logger.logp(Level.FINEST, CLS, METHOD_NAME,
									CFReason.INVALID_HOST_OR_PORT
											.getLocalizedMessage(Locale
													.getDefault(), null));

						}

						Detail details = soapFault.getDetail();
						if (details != null) {

							Node exceptionNode = details.getFirstChild();
							if (exceptionNode != null) {

								String exceptionType = exceptionNode
										.getNodeName();
								if (exceptionType != null) {

									// Invalid initial SPSS job path
									if ("a:objectNotFoundException"
											.equals(exceptionType)) {

										_logger.logp(
												Level.FINEST,
												CLS,
												METHOD_NAME,
												CFReason.UNABLE_TO_FIND_RESOURCE
														.getLocalizedMessage(
																Locale
																.getDefault(),
																null));

									}

									// Invalid execution id provided for job
									// status monitoring
									else if ("a:schedulingException"
											.equals(exceptionType)) {

										// For a schedulingException, the exception node's first
										// child is read as text. Only one exact message maps to
										// CADS_JMS_BUS_DOWN, and any other text is logged as an
										// incorrect execution id; a missing child also logs
										// CADS_JMS_BUS_DOWN.
										Node schedulingNode = exceptionNode
												.getFirstChild();
										if (schedulingNode != null) {

											String schedulingType = schedulingNode
													.getNodeValue();
											if (schedulingType != null) {

												// Invalid SPSS configuration or
												// busy CADS
												if ("Cluster started, but execution object not found."
														.equals(schedulingType))
													_logger.logp(
															Level.FINEST,
															CLS,
															METHOD_NAME,
															CFReason.CADS_JMS_BUS_DOWN
																	.getLocalizedMessage(Locale
																			.getDefault(),
																			null));

												// Incorrect execution id
												else
													_logger.logp(
															Level.FINEST,
															CLS,
															METHOD_NAME,
															CFReason.INCORRECT_JOB_EXECUTION_ID_LENGTH
																	.getLocalizedMessage(Locale
																			.getDefault(),
																			null));

											}
										} else
									// Invalid SPSS configuration
									_logger.logp(
											Level.FINEST,
											CLS,
											METHOD_NAME,
											CFReason.CADS_JMS_BUS_DOWN
											.getLocalizedMessage(Locale
													.getDefault(),
													null));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Polling task: from the first status response it sleeps one poll interval and re-queries
	 * while the state is QUEUED or RUNNING. It stops on ENDED, on any other or unknown state, or
	 * on a null or fault response. The result is the executionSuccess attribute of the last
	 * non-fault response, or false when there is none.
	 */
	private class SPSSInvokeSOAPCall implements Callable<Boolean> {

		private SOAPMessage statusMessage = null;

		public SPSSInvokeSOAPCall(SOAPMessage soapMessage) {
			statusMessage = soapMessage;
		}

		@Override
		public Boolean call() throws InterruptedException, SOAPException {

			boolean jobFinished = false;
			Boolean jobResults = Boolean.FALSE;

			// continuously poll the status of the spss job execution
			if ((statusMessage != null)
					&& (!statusMessage.getSOAPBody().hasFault())) {

				SOAPMessage latestStatusMessage = statusMessage;

				// An interrupt from shutdownNow ends the loop at this check, or throws
				// InterruptedException out of the sleep below and out of call.
				while (!Thread.currentThread().isInterrupted() && !jobFinished) {

					if ((latestStatusMessage == null)
							|| (latestStatusMessage.getSOAPBody().hasFault())) {
						jobFinished = true;
						continue;
					}

					// check the current state of the spss job
					SPSSInvokeStatus.EXECUTION_STATE state = SPSSInvokeStatus
							.getExecutionState(latestStatusMessage.getSOAPBody());

					// get out if spss job has finished
					if (SPSSInvokeStatus.EXECUTION_STATE.ENDED == state)
						jobFinished = true;

					// continue if job not finished
					else if ((SPSSInvokeStatus.EXECUTION_STATE.QUEUED == state)
							|| (SPSSInvokeStatus.EXECUTION_STATE.RUNNING == state)) {
						// wait for the poll interval time to elapse
						TimeUnit.MILLISECONDS
						.sleep(SPSSInvokeProperties.INSTANCE
								.getSPSSPollIntervale());

						// retrieve the job id of the execution
						String jobId = SPSSInvokeStatus
								.getExecutionJobId(latestStatusMessage
										.getSOAPBody());

						// rerun status check
						latestStatusMessage = SPSSInvokeSOAPRun
								.runSOAPMessage(buildJobStatusMessage(jobId));
					} else
						// any other spss job execution state, so let's just break out
						jobFinished = true;
				}

				// finally obtain the result of the spss job
				if ((latestStatusMessage != null)
						&& (!latestStatusMessage.getSOAPBody().hasFault()))
					jobResults = SPSSInvokeStatus.getExecutionSuccess(latestStatusMessage
							.getSOAPBody());
			}

			return jobResults;
		}
	}

}

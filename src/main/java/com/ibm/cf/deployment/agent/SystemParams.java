/*
 * Builds the Properties passed to an executor. It first copies every property from the request,
 * then lets the executor for the request's type add what it requires, so the executor runs with
 * the request's values already present. Any failure is logged and rethrown unchecked.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.DeployAgentRequest;

import java.util.Properties;
import java.util.logging.Level;

public class SystemParams {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = SystemParams.class.getName();
	private static final CFMLogger LOGGER = CFMLogger.getLogger(SystemParams.class.getPackage().getName());	

	/**
	 * Copies one request property under a different key, and only when the value is non-null,
	 * because Properties rejects null values.
	 */
	private static void setPropertyFromRequest(String propertyName, DeployAgentRequest deployAgentRequest
										, Properties properties, String agentPropertyName ) {		
		String value = deployAgentRequest.getProperty(propertyName);
		if (value != null) properties.put(agentPropertyName, value);
	}
	
	public static Properties get(DeployAgentRequest deployAgentRequest) {
	
		final String methodName = "get";
		LOGGER.entering(CLS, "get");
		Properties properties = new Properties();
		try {
			deployAgentRequest.getAllProperties(properties);
			String executorClassName = null;
			if (deployAgentRequest.getType() != null) {
				executorClassName = DeploymentAgent.getExecutorClassName(deployAgentRequest.getType());
			}  

			// An unknown or missing type skips the executor step, leaving only the request's own
			// properties.
			if (executorClassName != null) {
				AgentExecutor agentExecutor = DeploymentAgent.getExecutor(executorClassName);
				agentExecutor.getRequiredProperties(deployAgentRequest, properties);
			}
		} catch(Exception e) {
			LOGGER.logp(Level.SEVERE, CLS, "get", e.getLocalizedMessage() );
			// The failure is wrapped so callers need not declare checked exceptions. SystemCheck
			// catches it and reports it as an ERROR entry.
			throw new RuntimeException(e);
		}
		
		LOGGER.exiting(CLS, "get");
		return properties;
	}

}

/*
 * Runs deployment for ODM assets. systemCheck reports success without looking at its inputs.
 * deploy passes the locale, properties and asset list to a new ODMWorker and returns that worker's
 * result. getRequiredProperties adds nothing to the properties. No state is kept between calls
 * apart from the static class name and logger used for entry and exit tracing.
 */
package com.ibm.cf.deployment.agent.odm;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.PropertyBag;
import com.ibm.cf.deployment.SystemStatusDetails;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class ODMAgentExecutor implements AgentExecutor {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Holdings\n"
			+ "\nPID 5725-P56\n" + "\n(C) Copyright Acme Holdings 2013, 2017  All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Holdings.\n" + "\n";
	/**
	 * Class name logged with each method name in the entering and exiting trace calls.
	 */
	private static final String CLS = ODMAgentExecutor.class.getName();
	private static final CFMLogger LOGGER = CFMLogger.getLogger(ODMAgentExecutor.class.getPackage().getName());
	
	@Override
	public boolean systemCheck(
		Locale locale, 
		Properties properties, 
		List<SystemStatusDetails> systemStatusDetailsList
	) {
		final String methodName = "systemCheck";
		LOGGER.entering(CLS,methodName);
		
		boolean res = true;
		
		LOGGER.exiting(CLS,methodName);
		
		return res;
	}
	
	@Override
	public boolean deploy(
		Locale locale, 
		Properties properties, 
		List<DeployableAssetStatus> deployableAssetStatusList
	) {
		final String methodName = "deploy";
		LOGGER.entering(CLS,methodName);

		LOGGER.exiting(CLS, methodName);
		// A new worker is built for each call, so nothing from one deploy carries over into the
		// next.
		return new ODMWorker(locale, properties, deployableAssetStatusList).doWork();
	}

	@Override
	public void getRequiredProperties(PropertyBag propertyBag, Properties properties) throws Exception {
		final String methodName = "getRequiredProperties";
		LOGGER.entering(CLS,methodName);

		// With a null bag or null properties the method returns before it logs its exit.
		if(propertyBag == null || properties == null) {
			return;
		}

		LOGGER.exiting(CLS,methodName);
	}

}

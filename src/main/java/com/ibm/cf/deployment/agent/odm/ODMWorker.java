/*
 * Holds the inputs of one deploy call, and doWork walks the asset list, passing over assets that
 * report themselves skipped. ODMAgentExecutor creates one instance per deploy, and the fields are
 * final, so each worker serves a single list. The result stays true whatever the list holds.
 */
package com.ibm.cf.deployment.agent.odm;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.DeployableAssetStatus;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class ODMWorker {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Holdings\n"
			+ "\nPID 5725-P56\n" + "\n(C) Copyright Acme Holdings 2013, 2017  All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Holdings.\n" + "\n";
	private static final String CLS = ODMWorker.class.getName();
	private static final CFMLogger LOGGER = CFMLogger.getLogger(ODMWorker.class.getPackage().getName());

	final Locale m_locale;
	final Properties m_properties;
	final List<DeployableAssetStatus> m_deployableAssetStatusList;

	protected ODMWorker(
		Locale locale, 
		Properties properties, 
		List<DeployableAssetStatus> deployableAssetStatusList
	) {
		m_locale = locale;
		m_properties = properties;
		m_deployableAssetStatusList = deployableAssetStatusList;
	}
	
	protected boolean doWork() {
		final String methodName = "doWork";
		LOGGER.entering(CLS,methodName);
		boolean result = true;

		// An empty list returns true at once; a null list throws NullPointerException at this
		// loop.
		for(DeployableAssetStatus asset : m_deployableAssetStatusList){
			if(asset.isSkipped()){
				continue;
			}
		}

		LOGGER.exiting(CLS, methodName);
		return result;
	}

}

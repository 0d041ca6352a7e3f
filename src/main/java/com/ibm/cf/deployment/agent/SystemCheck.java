/*
 * Runs the pre-deployment configuration check for one request and appends its findings to a list
 * owned by the caller. The first entry is always an INFO line with the host name and build
 * version. It then resolves the request's type to an executor class and lets that executor add its
 * own entries. The boolean result is true only if an executor was found, its systemCheck returned
 * true, and nothing threw.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.BuildNumber;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.utils.HostName;

import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

public class SystemCheck {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = SystemCheck.class.getName();
	private static final CFMLogger LOGGER = CFMLogger.getLogger(SystemCheck.class.getPackage().getName());	
	
	public static boolean checkRequiredConfig(Locale locale, DeployAgentRequest deployAgentRequest, List<SystemStatusDetails> systemStatusDetailsList) {

		final String methodName = "checkRequiredConfig";
		LOGGER.entering(CLS, "checkRequiredConfig");
		
		boolean result = true;

		// This entry is added before any lookup, so even a failed check tells the client which
		// host and build answered.
		systemStatusDetailsList.add(SystemStatusDetails.get("INFO",
									"Host :" + HostName.getLocalHostName() + "\n" +
									BuildNumber.getVersion()));
		
		String executorClassName = null;
		if (deployAgentRequest.getType() != null) {
			executorClassName = DeploymentAgent.getExecutorClassName(deployAgentRequest.getType());
		}  

		// A null class name covers both a missing type and a type with no registered executor.
		// Either case yields an ERROR entry and false, without trying to load anything.
		if (executorClassName == null) {
			result = false;
			systemStatusDetailsList.add(SystemStatusDetails.get("ERROR",
		 			CFReason.DM_ERROR_FAILED_TO_EXECUTE_SYSTEM_CHECK.getLocalizedMessage(locale, new String[]{executorClassName})));

			String msg = CFReason.DM_ERROR_FAILED_TO_EXECUTE_SYSTEM_CHECK.getLocalizedMessage(locale, new String[]{executorClassName});
			LOGGER.logp(Level.SEVERE, CLS, "checkRequiredConfig", msg);

			LOGGER.exiting(CLS, "checkRequiredConfig");
			return result;
		}

		try {
			AgentExecutor agentExecutor = DeploymentAgent.getExecutor(executorClassName);
			
			// If SystemParams fails, it throws a RuntimeException, and the catch below turns that
			// into an ERROR entry as well.
			Properties properties = SystemParams.get(deployAgentRequest);
			// A false result from systemCheck turns the overall result to false.
			if (!agentExecutor.systemCheck(locale, properties, systemStatusDetailsList)) {
				result = false;
			}
		} catch (Exception e) {
			
			// An exception here does not remove entries that the executor already appended before
			// failing.
			result = false;
			
			systemStatusDetailsList.add(SystemStatusDetails.get("ERROR",
					CFReason.DM_ERROR_FAILED_TO_EXECUTE_SYSTEM_CHECK.getLocalizedMessage(locale, new String[]{executorClassName, e.getLocalizedMessage()})));
		
			String msg = CFReason.DM_ERROR_FAILED_TO_EXECUTE_SYSTEM_CHECK.getLocalizedMessage(locale, new String[]{executorClassName, e.getLocalizedMessage()});
			LOGGER.logp(Level.SEVERE, CLS, "checkRequiredConfig", msg);
		
		}

		LOGGER.exiting(CLS, "checkRequiredConfig");
		return result;
	}


}

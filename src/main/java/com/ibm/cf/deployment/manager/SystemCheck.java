/*
 * Validates the deployment manager's configuration and reports the outcome as a boolean plus an
 * ordered list of status messages. checkRequiredSystemProperties is the only public entry point.
 * It reads the system properties and walks a comma-separated list of agent types, sending each one
 * to a dedicated check (IIB, ODM), to the generic REST agent check, or skipping it. Every check
 * appends INFO or ERROR entries to the caller's list through logMessage, which also writes them to
 * the package logger, so the list records the steps in the order they ran. Each check keeps going
 * past a failed property so that all problems get reported, but it runs its live test (broker
 * verification, agent REST call, ODM query) only when the earlier checks passed.
 */
package com.ibm.cf.deployment.manager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.deployment.BuildNumber;
import com.ibm.cf.deployment.Constants;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.SystemStatus;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.agent.DeploymentAgent;
import com.ibm.cf.deployment.agent.IIBAgent;
import com.ibm.cf.deployment.agent.ODMAgent;
import com.ibm.cf.deployment.utils.HostName;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

/**
 * The class supports deployment manager operations related to checking the validity
 * of the system configuration
 */
public class SystemCheck 
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";
	/**
	 * Source class name passed to every entering, exiting and logp call in this class.
	 */
	private static final String CLS = SystemCheck.class.getName();
	/**
	 * The logger is named after the package rather than the class.
	 */
	private static final Logger LOGGER = Logger.getLogger(SystemCheck.class.getPackage().getName());
	/**
	 * Resolved once when the class is loaded, then inserted into error and alias messages so they
	 * name the machine that ran the check.
	 */
	private static final String LOCALHOST = HostName.getLocalHostName();

	/**
	 * Common method for checking all type of agents
	 * 
	 * @param locale
	 * @param agentType
	 * @param msgs 
	 * @param sysProps
	 * @return true if check was successful
	 * @throws DAOException
	 * @throws LoginException 
	 */
	private static boolean checkAnAgent( Locale locale,
			String agentType,
			List<SystemStatusDetails> msgs,
			Properties sysProps) throws DAOException, LoginException
	{
        String methodName = "checkAnAgent";
		LOGGER.entering(CLS, "checkAnAgent");
		
		// Result starts true and is only ever cleared. The URL and the alias are both checked even
		// when the first is missing, so each absent property gets its own ERROR entry.
		boolean result = true;
		
		/**
		 * check that the URL (and alias) is defined
		 */
		String agentUrl = null;
		String agentAlias = null;
		
		// The property name is built from the agent type and a suffix. A value that is null or
		// only whitespace counts as undefined, and the stored URL is trimmed.
		String prop = DeploymentManager.getAgentRESTxxPropertyName(agentType, "URL");
		
		String propValue = sysProps.getProperty(prop); 
		if (propValue == null || propValue.trim().isEmpty()) {
		    result = false;
		    logMessage( methodName,
		                "ERROR", 
		                CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, prop), msgs );
		} else {
            agentUrl = propValue.trim();
            logMessage( methodName,
                        "INFO", 
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, prop, agentUrl), msgs );
		}

		
		prop = DeploymentManager.getAgentRESTxxPropertyName(agentType, "J2CALIAS");
        // The alias is checked whether or not the URL was found, and it is resolved only when it
        // is present.
        propValue = sysProps.getProperty(prop); 
        if (propValue == null || propValue.trim().isEmpty()) {
            result = false;
            logMessage( methodName,
                        "ERROR", 
                        CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, prop), msgs );
        } else {
            agentAlias = propValue.trim();
            logMessage( methodName,
                        "INFO", 
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, prop, agentAlias), msgs );
            /**
             * check that the J2C authenticator alias is defined
             */
            try {
                // Any exception from resolving the alias, not only a missing alias, is reported as
                // an undefined alias, and it blocks the REST check below.
                String userName = new J2CAuthAlias(agentAlias).getUserName();
                logMessage( methodName,
                            "INFO", 
                            CFReason.DM_INFO_J2ALIAS_USER.getLocalizedMessage(locale, LOCALHOST, agentAlias, userName), msgs );
            } catch (Exception e) {
                result = false;
                logMessage( methodName,
                            "ERROR", 
                            CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS.getLocalizedMessage(locale, LOCALHOST, agentAlias), msgs );
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            }
        }
                    

		// The remote check runs only when the URL and alias were both found and the alias
		// resolved. Without this guard, agentUrl or agentAlias could still be null here.
		if (result) {
			/**
			 * check that the agent is up and running
			 */
			try {
			    /**
			     * Send a system_check request to the agent:
			     * { requestType : 'system_check',
			     *   type        : agent type,
			     *   sysProps    : system properties
			     * }
			     */
			    DeployAgentRequest di = new DeployAgentRequest();
                di.setRequestType("system_check");
                di.setType(agentType);
                // The request body carries the system properties from DeploymentManager, not the
                // sysProps argument that this method read its URL and alias from.
                di.setSysProps(DeploymentManager.getSystemProperties());
			    ObjectMapper mapper = new ObjectMapper();
			    String json = mapper.writeValueAsString(di);
			    // Normalize URL
			    agentUrl = DeploymentAgent.normalizedRESTURL(agentUrl);
	            RESTClient restClient = new RESTClient(agentUrl, agentAlias);
			    // Only the language part of the locale is sent, so a fr_CA locale sends fr.
			    restClient.setHeader("Accept-Language", locale.getLanguage());
	            // Only a missing context property falls back to the default, and an empty value is
	            // kept as is. With the default, the POST path is
	            // CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/system/check relative to the
	            // normalized URL.
	            String restContext = sysProps.getProperty(DeploymentManager.getAgentRESTxxPropertyName(agentType, "CONTEXT"));
	            if (restContext == null) {
	                restContext = "CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/";
	            }
			    SystemStatus agentCheck = restClient.issueRESTPost(restContext + "system/check", json, SystemStatus.class);

			    /**
			     * The "ok" and the "items" elements are coincident with the SystemStatus class structure. 
			     */
			    result = (agentCheck == null) ? false : agentCheck.getOk();
			    List<SystemStatusDetails> l = (agentCheck == null) ? null : agentCheck.getItems();
			    // The agent's detail items are appended after this method's own entries. A null or
			    // empty list adds nothing.
			    if (l != null && l.size() > 0) {
			        msgs.addAll(l);
			    }
			} catch (Exception e) {
				// Serialization, connection and response errors all end up here. The URL in the
				// message is the normalized form if normalization had already run.
				result = false;
	            logMessage( methodName, 
	                        "ERROR",
	                        CFReason.DM_ERROR_AGENT_SYSTEM_CHECK_FAILED.getLocalizedMessage(locale, LOCALHOST, agentUrl), msgs );
				LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
			}
		}
		
        LOGGER.exiting(CLS, "checkAnAgent");
		return result;
	}
	
	/**
	 * The method checks that the system properties are configured and are consistent
	 * with the agents configurations
	 * @param locale
	 * @param msgs
	 * @return true if check was successful
	 */
	public static boolean checkRequiredSystemProperties(
			Locale locale,
			List<SystemStatusDetails> msgs
	) {
        String methodName = "checkRequiredSystemProperties";
	    LOGGER.entering(CLS, "checkRequiredSystemProperties");
	    
        // Result only moves from true to false, so one failing agent type does not stop later
        // types from being checked.
        boolean result = true;
        
        // The build version is always the first entry that this method adds to msgs.
        String version = BuildNumber.getVersion();
        logMessage( methodName,
                    "INFO", 
                    version, msgs );
    
        Properties sysProps = SystemParams.get(false);
        
        try {
            
            /**
             * Get the agent types from the properties, so that only these
             * types of agents are checked.
             */
            String agentTypes = sysProps.getProperty("CF.DM.AGENT_TYPES");
            // Only an absent property falls back to the default list. With the default, IIB goes
            // to checkIIB, SPSS to checkAnAgent, SQL is skipped, ODM goes to checkODM and LO is
            // skipped.
            if (agentTypes == null) {
                // Default agent types
                agentTypes = "IIB,SPSS,SQL,ODM,LO";
            }
            // Entries are not trimmed. A list written as "IIB, ODM" yields " ODM", which matches
            // no named branch and goes to checkAnAgent. An empty property gives one empty entry,
            // which also goes there.
            String[] agentTypeList = agentTypes.split(",");

            /**
             * For each agent type, check it individually.
             */
            for (String agentType : agentTypeList) {

                // Type names are matched case-insensitively.
                if     (agentType.equalsIgnoreCase("SQL")  ||
                        agentType.equalsIgnoreCase("LO")   ||
                        agentType.equalsIgnoreCase("WAR")  ||
                        agentType.equalsIgnoreCase("MDB")) {
                    
                    /*
                     * These agent types are not checked here
                     */
                
                } else if (agentType.equalsIgnoreCase("IIB")) {
                    
                    /**
                     * check the IIB agent
                     */
                    if (!checkIIB(locale, msgs, sysProps)) {
                        result = false;
                    }
                    
                } else if (agentType.equalsIgnoreCase("ODM")) {

                    /**
                     * Check the ODM agent
                     */
                    if (!checkODM(locale, msgs, sysProps)) {
                        result = false;
                    }
                } else {
                    
                    // Any other type is treated as a generic REST deploy agent, and its URL, alias
                    // and optional context properties are derived from the type name.
                    if (!checkAnAgent(locale, agentType, msgs, sysProps)) {
                        result = false;
                    }
            
                 }
            }            
        } catch (Exception e) {
            // An exception that escapes a check, such as a DAOException or LoginException from
            // checkAnAgent or checkIIB, ends the loop, so agent types after it are not checked at
            // all.
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_SYSTEM_CHECK_FAILED.getLocalizedMessage(locale, LOCALHOST), msgs);
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            result = false;
        }

        LOGGER.exiting(CLS, "checkRequiredSystemProperties");
        return result;
	}

    /**
     * General check for IIB properties and MB broker
     * 
     * @param locale
     * @param msgs
     * @param props
     * @return true if check was successful
     * @throws DAOException
     * @throws LoginException
     */
    private static boolean checkIIB(Locale locale, List<SystemStatusDetails> msgs, Properties props) throws DAOException, LoginException {
        String methodName = "checkIIB";
        LOGGER.entering(CLS, "checkIIB");
        
        // Every property below is checked and logged even after an earlier failure, so the caller
        // sees all problems at once. The broker test at the end needs all of them to pass.
        boolean result = true;
        
        /**
         * Check directory existence
         */
        String pathMQHome = (String)props.get("CF.MQ.HOME");
        if (pathMQHome != null && new File(pathMQHome).exists()) {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.HOME", pathMQHome), msgs );  
        } else {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_INVALID_PATH.getLocalizedMessage(locale, LOCALHOST, "CF.MQ.HOME", pathMQHome), msgs );
        }
        
        String pathMQSIHome = (String)props.get("CF.MQSI.HOME");
        if (pathMQSIHome != null && new File(pathMQSIHome).exists()) {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.HOME", pathMQSIHome), msgs );  
        } else {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_INVALID_PATH.getLocalizedMessage(locale, LOCALHOST, "CF.MQSI.HOME", pathMQSIHome), msgs );
        }

        String pathMQSIJREHome = (String)props.get("CF.MQSI.JRE.HOME");
        if (pathMQSIJREHome != null && new File(pathMQSIJREHome).exists()) {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.JRE.HOME", pathMQSIJREHome), msgs );  
        } else {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_INVALID_PATH.getLocalizedMessage(locale, LOCALHOST, "CF.MQSI.JRE.HOME", pathMQSIJREHome), msgs );
        }
        
        /**
         * Check string values
         */
        String host;
        // An empty host fails, but a host made only of spaces passes because the value is not
        // trimmed here.
        host = (String)props.get("CF.MQ.HOST");
        if (host == null || host.length() == 0) {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.HOST"), msgs );
        } else {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.HOST", host), msgs );
        }

        /**
         * Check numeric values
         */
        int mqPort = 2414;
        // The default is replaced only by a successful parse. A null or non-numeric value throws
        // NumberFormatException, which is caught below and reported as an invalid number. The
        // range is not checked, so 0 or 99999 pass.
        String mqPortStr = (String)props.get("CF.MQ.PORT");
        try {
            mqPort = Integer.parseInt(mqPortStr);
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.PORT", mqPortStr), msgs );
        } catch (Exception e) {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_INVALID_NUMERIC_VALUE.getLocalizedMessage(locale, "CF.MQ.PORT", mqPortStr), msgs );
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
        }

        // mqsiPort keeps the Constants default when parsing fails. A parse failure also clears
        // result, so the broker test never runs with that default.
        int mqsiPort = Constants.DEFAULT_MQSI_BROKER_PORT;
        String mqsiPortStr = (String)props.get("CF.MQSI.PORT");
        try {
            mqsiPort = Integer.parseInt(mqsiPortStr);
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.PORT", mqsiPortStr), msgs );
        } catch (Exception e) {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_INVALID_NUMERIC_VALUE.getLocalizedMessage(locale, "CF.MQSI.PORT", mqsiPortStr), msgs );
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
        }
        
        
        /**
         * Other MQ environment parameters
         */
        String qMgr = (String)props.get("CF.MQ.QMGR");
        if (qMgr == null || qMgr.length() == 0) {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.QMGR"), msgs );
        } else {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQ.QMGR", qMgr), msgs );
        }

        // getProperty, unlike the get calls above, also looks in the default table of the
        // Properties object.
        String exeGroup = props.getProperty("CF.MQSI.EXECUTION.GROUP");
        if (exeGroup == null || exeGroup.length() == 0) {
            result = false;
            logMessage( methodName,
                        "ERROR",
                        CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.EXECUTION.GROUP"), msgs );
        } else {
            logMessage( methodName,
                        "INFO",
                        CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.EXECUTION.GROUP", exeGroup), msgs );
        }
        
        // The broker file is optional. It is logged as INFO even when null and never affects
        // result.
        String brokerFile = props.getProperty("CF.MQSI.BROKER.FILE");
        logMessage( methodName,
                    "INFO",
                    CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.MQSI.BROKER.FILE", brokerFile), msgs );

        /**
         * Check MB broker
         */
        if (result) {
            // Broker verification is the live step and runs only if every earlier IIB check
            // passed. Its output string goes into the INFO message, and any exception it throws
            // marks the check as failed.
            try {
                String output = IIBAgent.verifySettings(
                    pathMQHome, 
                    pathMQSIHome, 
                    pathMQSIJREHome, 
                    host, 
                    mqsiPort, 
                    qMgr, 
                    exeGroup, 
                    brokerFile, 
                    3*10, 
                    SystemParams.getMyClassesDir(SystemCheck.class), 
                    null);
                
                logMessage( methodName,
                            "INFO", 
                            CFReason.DM_INFO_MQ_VERIFIED.getLocalizedMessage(locale, output), msgs );
            } catch (Exception e) {
                result = false;
                logMessage( methodName,
                            "ERROR", 
                            CFReason.DM_ERROR_MQBROKER_CHECK_FAILED.getLocalizedMessage(locale, LOCALHOST), msgs );
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            }
        }
        
        LOGGER.exiting(CLS, "checkIIB");
        
        return result;
    }

    /**
     * Check connection to ODM host
     * 
     * @param locale
     * @param msgs
     * @param props
     * @return true if check was successful
     */
    private static boolean checkODM(Locale locale, List<SystemStatusDetails> msgs, Properties props) {
        String methodName = "checkODM";
        LOGGER.entering(CLS, "checkODM");
        
        // As in the other checks, the live ODM query below runs only if the property checks and
        // the alias lookup leave result true.
        boolean result = true;

        // Only the URL and the alias are required here. User and password are optional.
        String[] propNames = new String[]{
            "CF.DM.ODM.RES.URL", 
            "CF.DM.ODM.RES.J2CALIAS" 
        };
        
        /**
         * Check to verify that specified ODM parameters are non-null and non-empty
         */
        for(String propName : propNames) {
            String s = props.getProperty(propName);
            // Null and empty values are reported with different messages, and whitespace-only
            // values pass this check.
            if (s == null) {
                result = false;
                logMessage( methodName,
                            "ERROR", 
                            CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, propName), msgs );
            } else if (s.length() == 0) {
                result = false;
                logMessage( methodName,
                            "ERROR", 
                            CFReason.DM_ERROR_INVALID_STRING_VALUE.getLocalizedMessage(locale, propName, "<empty string>"), msgs );
            } else {
                logMessage( methodName,
                            "INFO", 
                            CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, propName, s), msgs );
            }
        }
        
        /**
         * Get ODM URL and user information
         */
        String resUrl = props.getProperty("CF.DM.ODM.RES.URL");
        // These reads repeat the loop's lookups. Whenever result is still true, resUrl and
        // resAlias are non-null and non-empty.
        String resAlias = props.getProperty("CF.DM.ODM.RES.J2CALIAS");
        String resUser = props.getProperty("CF.DM.ODM.RES.USER");
        String resPw = props.getProperty("CF.DM.ODM.RES.PW");
        
        if (result) {
            /** Check that the J2C Authenticator Alias is defined */
            if (resUser == null && resPw == null) {
                try {
                    String userName = new J2CAuthAlias(resAlias).getUserName();
                    logMessage( methodName,
                                "INFO", 
                                CFReason.DM_INFO_J2ALIAS_USER.getLocalizedMessage(locale, LOCALHOST, resAlias, userName), msgs );
                } catch (Exception e) {
                    result = false;
                    logMessage( methodName,
                            "ERROR", 
                            CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS.getLocalizedMessage(locale, LOCALHOST, resAlias), msgs );
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                }
            }
        }
        
        /**
         * Verify the RuleApps count can be retrieved
         */
        if (result) {
            try {
                // Only CFException is caught here. Any other exception escapes to
                // checkRequiredSystemProperties and stops the remaining agent checks.
                int count = ODMAgent.getRuleAppsCount(resUrl, resAlias, resUser, resPw);
                // When no user is set, %s prints null, for example GET <url>,null,RuleApps
                // count=4.
                String output = String.format("GET %s,%s,RuleApps count=%d", resUrl, resUser, count);
                logMessage( methodName, 
                            "INFO", 
                            CFReason.DM_INFO_ODM_VERIFIED.getLocalizedMessage(locale, output), msgs );
            } catch (CFException e) {
                result = false;
                logMessage( methodName, 
                            "ERROR",
                            CFReason.DM_ERROR_CONNECTION_FAILED.getLocalizedMessage(locale, LOCALHOST, resUrl, resAlias), msgs );
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            }
        }
        
        LOGGER.exiting(CLS, "checkODM");
        return result;
    }

    /**
     * Logs message and adds it to msgs array
     * 
     * @param methodName
     * @param type
     * @param message
     * @param msgs
     */
    private static void logMessage(String methodName, String type, String message, List<SystemStatusDetails> msgs) {
        
        // The type is matched case-sensitively. WARNING maps to WARNING and ERROR to SEVERE.
        // Anything else, including a lowercase error, maps to INFO.
        Level level = Level.INFO;
        if (type.equals("WARNING")) {
            level = Level.WARNING;
        } else if (type.equals("ERROR")) {
            level = Level.SEVERE;
        } else {
            level = Level.INFO;
        }
        LOGGER.logp(level, CLS, methodName, message);
        // The raw type string, not the Level, goes into the status entry. msgs must be mutable
        // because every check appends to it in call order.
        msgs.add(SystemStatusDetails.get (type, message)); 

    }
}

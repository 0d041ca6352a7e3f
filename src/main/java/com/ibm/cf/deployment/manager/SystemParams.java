package com.ibm.cf.deployment.manager;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.SystemPropertyConstants;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.dao.config.QueueManagerDAO;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.deployment.utils.HostName;
import com.ibm.cf.mq.MQUtils10;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;

/**
 * Static helpers that read the Deployment Manager settings from the system properties.
 *
 */
public class SystemParams {

    /**
     * The copyright information
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" + "(C) Copyright Example Corp. 2013, 2015  " +
                                           "All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted " +
                                           "by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    private final static String CLS = SystemParams.class.getName();
    private final static Logger LOGGER = Logger.getLogger(SystemParams.class.getName());
    /**
     * The host name is resolved once, when the class loads, and only appears in log messages.
     */
    private final static String LOCALHOST = HostName.getLocalHostName();

    @SuppressWarnings("deprecation")
    private static void getPropertyForAnAgent(final String agentType, Properties props, boolean throwEx) throws Exception {
        final String methodName = "getPropertyForAnAgent";
        LOGGER.entering(CLS, methodName);

        // First, Agent REST service URL
        String strProperty = DeploymentManager.getAgentRESTxxPropertyName(agentType, "URL");
        SystemPropertyStereoTypePOJO sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(strProperty);
        // The value is checked for null and empty but not trimmed, so a whitespace-only URL is
        // accepted.
        if (sysPropStereoPojo != null && sysPropStereoPojo.getValue() != null && !sysPropStereoPojo.getValue().isEmpty()) {
            String value = sysPropStereoPojo.getValue();
            props.put(strProperty, sysPropStereoPojo.getValue());
            CFReason.DM_INFO_SYS_PROP.log(new String[] { strProperty, value }, LOGGER, CLS, methodName);
        } else {
            CFReason.DM_ERROR_UNDEFINED_SYS_PROP.log(new String[] { strProperty }, LOGGER, CLS, methodName);
            // With throwEx false, a missing URL is only logged and the context and alias are still
            // read.
            if (throwEx)
                throw new DAOException(CFReason.DM_ERROR_UNDEFINED_SYS_PROP, new String[] { strProperty });
        }

        // Second, Agent REST service URL context
        strProperty = DeploymentManager.getAgentRESTxxPropertyName(agentType, "CONTEXT");
        sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(strProperty);
        if ((sysPropStereoPojo != null) && (sysPropStereoPojo.getValue() != null) && (!sysPropStereoPojo.getValue().isEmpty())) {
            String value = sysPropStereoPojo.getValue();
            // A trailing slash lets callers append a resource path directly, e.g. "svc/jaxrs"
            // becomes "svc/jaxrs/".
            if (!value.endsWith("/"))
                value += "/";
            props.put(strProperty, value);
            CFReason.DM_INFO_SYS_PROP.log(new String[] { strProperty, value }, LOGGER, CLS, methodName);
        } else {
            // A missing context is not an error; the built-in context path is used and logged as
            // information.
            props.put(strProperty, "CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/");
            CFReason.DM_INFO_SYS_PROP.log(new String[] { strProperty, "CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/" }, LOGGER, CLS, methodName);
        }

        // At last, the J2C alias for username and password for the Agent REST service
        strProperty = DeploymentManager.getAgentRESTxxPropertyName(agentType, "J2CALIAS");
        sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(strProperty);
        if (sysPropStereoPojo != null && sysPropStereoPojo.getValue() != null && !sysPropStereoPojo.getValue().isEmpty()) {
            // Only the alias is trimmed before use.
            String alias = sysPropStereoPojo.getValue().trim();
            props.put(strProperty, alias);
            CFReason.DM_INFO_SYS_PROP.log(new String[] { strProperty, alias }, LOGGER, CLS, methodName);

            // Put the username and password in properties
            try {
                final String userProp = DeploymentManager.getAgentRESTxxPropertyName(agentType, "USER");
                final String pwProp = DeploymentManager.getAgentRESTxxPropertyName(agentType, "PW");
                // User and password keys are named per agent type, like the URL and context keys.
                J2CAuthAlias authAlias = new J2CAuthAlias(alias);
                PasswordCredential pwc = authAlias.getCredentials();
                String username = pwc.getUserName();
                props.put(userProp, username);
                props.put(pwProp, new String(pwc.getPassword()));
                CFReason.DM_INFO_J2ALIAS_USER.log(new String[] { LOCALHOST, alias, username }, LOGGER, CLS, methodName);
            } catch (Exception e) {
                CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS_FOR_PROPERTY.log(new String[] { LOCALHOST, alias, strProperty }, e, LOGGER, CLS, methodName);
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                // With throwEx false, the alias entry stays in props but the user and password
                // entries are absent.
                if (throwEx)
                    throw new CFException(CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS_FOR_PROPERTY, new String[] { LOCALHOST, alias, strProperty }, e);
            } // try
        } else {
            CFReason.DM_ERROR_UNDEFINED_SYS_PROP.log(new String[] { strProperty }, LOGGER, CLS, methodName);
            if (throwEx)
                throw new DAOException(CFReason.DM_ERROR_UNDEFINED_SYS_PROP, new String[] { strProperty });
        } // if

        LOGGER.exiting(CLS, methodName);
    } // getPropertyForAnAgent

    @SuppressWarnings("deprecation")
    /**
     * Obtains the system properties.  Connects to the database to retrieve all the agent properties
     * @param throwEx If an exception is found, this flag determine whether it is thrown or not
     * @return The List of properties found.
     */
    public static Properties get(boolean throwEx) {
        final String methodName = "get";
        LOGGER.entering(CLS, methodName);

        Properties res = new Properties();

        try {
            // First, we need to get the agent type list that this DM server has to deal with
            String propLookup = "CF.DM.AGENT_TYPES";
            SystemPropertyStereoTypePOJO sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(propLookup);
            String agentTypes = null;
            // A missing or empty CF.DM.AGENT_TYPES falls back to the built-in type list.
            if (sysPropStereoPojo != null && sysPropStereoPojo.getValue() != null && !sysPropStereoPojo.getValue().isEmpty()) {
                agentTypes = sysPropStereoPojo.getValue();
            } else {
                agentTypes = "IIB,SPSS,SQL,ODM,LO";
                SystemPropertyPOJO p = new SystemPropertyPOJO();
                p.setName("Deploy Manager supported types");
                p.setDescription("The deployment types supported by Deployment Manager.");
                p.setStereotype(propLookup);
                p.setValue(agentTypes);
            } // if
            res.put(propLookup, agentTypes);
            CFReason.DM_INFO_SYS_PROP.log(new String[] { propLookup, agentTypes }, LOGGER, CLS, methodName);

            // Entries are split on commas without trimming, so "IIB, SPSS" yields " SPSS", which
            // matches no special case and goes to the generic agent path as given.
            String[] agentTypeList = agentTypes.split(",");
            if (agentTypeList != null) {
                // For each agent type, we need to get the properties for the REST service endpoints
                for (String t : agentTypeList) {
                    // These types need no REST service properties and are skipped entirely.
                    if (t.equalsIgnoreCase("SQL") || t.equalsIgnoreCase("LO") || t.equalsIgnoreCase("WAR") || t.equalsIgnoreCase("MDB"))
                        continue;

                    if (t.equalsIgnoreCase("IIB")) { // for IIB, there are more properties for shell commands and remote file copy
                        getPropertyForIIB(res, throwEx);
                    } else if (t.equalsIgnoreCase("ODM")) {
                        getPropertyForODM(res, throwEx);
                    } else {
                        getPropertyForAnAgent(t, res, throwEx);
                    } // if
                } // for
            } // if
        } catch (Exception e) {
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            // Every failure is rethrown wrapped, so throwEx only decides whether the helpers
            // raise. A failed lookup of the agent types always escapes.
            throw new RuntimeException(e);
        } // try

        LOGGER.exiting(CLS, methodName);
        return res;
    } // get

    @SuppressWarnings("deprecation")
    private static void getPropertyForIIB(Properties props, boolean throwEx) throws Exception {
        String methodName = "getPropertyForIIB";
        LOGGER.entering(CLS, methodName);

        try {
            String MQHome = QueueManagerDAO.getMQHomePath();
            // Only MQ home and the queue manager name are null-checked. Properties.put throws
            // NullPointerException on a null value, so a null from the other getters lands in the
            // generic catch below.
            if (MQHome != null)
                props.put("CF.MQ.HOME", MQHome);
            props.put("CF.MQSI.PORT", getMQSIPort());
            props.put("CF.MQSI.HOME", getMQSIPathHome());
            props.put("CF.MQSI.JRE.HOME", getMQSIJREPathHome());
            props.put("CF.MQ.HOST", getMQHost());
            props.put("CF.MQ.PORT", getMQPort());
            props.put("CF.MQSI.BROKER.FILE", getMQSIBrokerFile());
            String QMgr = QueueManagerDAO.getQueueManagerName();
            if (QMgr != null)
                props.put("CF.MQ.QMGR", QMgr);
            props.put("CF.MQSI.EXECUTION.GROUP", getMQExecutionGroup());
        } catch (DAOException e) {
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            // With throwEx false, the method returns quietly; entries put before the failure stay
            // and the later ones are missing.
            if (throwEx)
                throw e;
        } catch (Exception e) {
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            if (throwEx)
                throw e;
        } // end try

        LOGGER.exiting(CLS, methodName);
    } // getPropertyForIIB

    @SuppressWarnings("deprecation")
    private static void getPropertyForODM(Properties props, boolean throwEx) throws Exception {
        String methodName = "getPropertyForODM";
        LOGGER.entering(CLS, methodName);

        // ODM RES user and password may be given as system properties; a J2C alias below overrides them
        String resUser = System.getProperty("CF.DM.ODM.RES.USER");
        String resPw = System.getProperty("CF.DM.ODM.RES.PW");
        // Both must be present; a user without a password, or the reverse, is ignored.
        if (resUser != null && resPw != null) {
            props.put("CF.DM.ODM.RES.USER", resUser);
            props.put("CF.DM.ODM.RES.PW", resPw);
        } // if

        // The URL is read before the alias, so a throw on a bad URL stops the alias and its
        // credentials from being read.
        String[] propNames = { "CF.DM.ODM.RES.URL", "CF.DM.ODM.RES.J2CALIAS" };
        for (String propLookup : propNames) {
            SystemPropertyStereoTypePOJO sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(propLookup);
            if (sysPropStereoPojo == null) { // if the property is not existing, we need to log it and throw if requested
                CFReason.DM_ERROR_UNDEFINED_SYS_PROP.log(new String[] { propLookup }, LOGGER, CLS, methodName);
                if (throwEx)
                    throw new DAOException(CFReason.DM_ERROR_UNDEFINED_SYS_PROP, new String[] { propLookup });
            } else {
                String value = sysPropStereoPojo.getValue();
                if (value == null) { // if value is NULL, we need to log it and throw if requested
                    CFReason.DM_ERROR_INVALID_STRING_VALUE.log(new String[] { propLookup, "(null)" }, LOGGER, CLS, methodName);
                    if (throwEx)
                        throw new DAOException(CFReason.DM_ERROR_INVALID_STRING_VALUE, new String[] { propLookup, "(null)" });
                } else {
                    // The value is trimmed before the emptiness check, so whitespace-only counts
                    // as empty here.
                    value = value.trim();
                    if (value.isEmpty()) { // if value is EMPTY, we need to log it and throw if requested
                        CFReason.DM_ERROR_INVALID_STRING_VALUE.log(new String[] { propLookup, "<empty string>" }, LOGGER, CLS, methodName);
                        if (throwEx)
                            throw new DAOException(CFReason.DM_ERROR_INVALID_STRING_VALUE, new String[] { propLookup, "<empty string>" });
                    } else {
                        props.put(propLookup, value);
                        CFReason.DM_INFO_SYS_PROP.log(new String[] { propLookup, value }, LOGGER, CLS, methodName);

                        // Only the alias entry triggers a credential lookup; the URL is stored as
                        // given after trimming.
                        if (propLookup.equalsIgnoreCase("CF.DM.ODM.RES.J2CALIAS")) {
                            try {
                                J2CAuthAlias authAlias = new J2CAuthAlias(value);
                                PasswordCredential pwc = authAlias.getCredentials();
                                String username = pwc.getUserName();
                                props.put("CF.DM.ODM.RES.USER", username);
                                props.put("CF.DM.ODM.RES.PW", new String(pwc.getPassword()));
                                CFReason.DM_INFO_J2ALIAS_USER.log(new String[] { LOCALHOST, propLookup, username }, LOGGER, CLS, methodName);
                            } catch (Exception e) {
                                CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS_FOR_PROPERTY.log(new String[] { LOCALHOST, value, propLookup }, e, LOGGER, CLS, methodName);
                                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                                // With throwEx false, the alias is kept in props and any user and
                                // password from the system properties stay in place.
                                if (throwEx)
                                    throw e;
                            }
                        }
                    } // end if
                } // end if
            } // end if
        } // end for

        LOGGER.exiting(CLS, methodName);
    } // getPropertyForODM

    @SuppressWarnings("deprecation")
    private static String getSystemPropertyCreateIfNotExists(String propLookup, String propName, String propDesc, String propValue) {
        final String methodName = "getSystemPropertyCreateIfNotExists";
        LOGGER.entering(CLS, methodName);

        SystemPropertyStereoTypePOJO sysPropStereoPojo = null;
        try {
            // A failed lookup is logged and treated like an absent row, so an insert of the
            // default is then tried.
            sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType(propLookup);
        } catch (DAOException e) {
            CFReason.DM_ERROR_UNDEFINED_SYS_PROP.log(new String[] { propLookup }, LOGGER, CLS, methodName);
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
        }

        // A default is written when there is no row (insert) or when the row's value is null or
        // empty (update). The default is returned only if that write succeeds.
        if (sysPropStereoPojo == null || sysPropStereoPojo.getValue() == null || sysPropStereoPojo.getValue().isEmpty()) {
            SystemPropertyPOJO p = new SystemPropertyPOJO();
            p.setName(propName);
            p.setDescription(propDesc);
            p.setStereotype(propLookup);
            p.setValue(propValue);
            try {
                if (sysPropStereoPojo == null)
                    SystemPropertyDAO.insert(null, p);
                else
                    SystemPropertyDAO.update(p);

                CFReason.DM_INFO_SYS_PROP.log(new String[] { propLookup, propValue }, LOGGER, CLS, methodName);
                return p.getValue();
            } catch (DAOException e) {
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            } catch (DAOInputException e) {
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            } catch (Exception e) {
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
            }
        } // if

        LOGGER.exiting(CLS, methodName);

        // This is reached when the stored value was usable or the write failed, so the result may
        // be null or empty.
        return sysPropStereoPojo == null ? null : sysPropStereoPojo.getValue();
    }

    /**
     * Finds the MQSI HOME directory on the system
     */
    public static String getMQSIPathHome() {
        return getSystemPropertyCreateIfNotExists("CF.MQSI.HOME", "CounterFraud MQ Integration Bus Home", //$NON-NLS-1$ //$NON-NLS-2$
            "Path to the home directory of WebSphere Integration Bus installed on the Messaging node", //$NON-NLS-1$
            MQUtils10.getDefaultMQSIPath());
    } // getMQSIPathHome

    /**
     * Finds the path to the JRE used by the Integration Bus
     */
    public static String getMQSIJREPathHome() {
        // The default JRE path is built from the MQSI home, so CF.MQSI.HOME is looked up, and
        // possibly created, before CF.MQSI.JRE.HOME.
        return getSystemPropertyCreateIfNotExists("CF.MQSI.JRE.HOME", "CounterFraud MQ Integration Bus JRE Home", //$NON-NLS-1$ //$NON-NLS-2$
            "Path to the JRE home directory of WebSphere Integration Bus installed on the Messaging node", //$NON-NLS-1$
            getMQSIPathHome() + SystemPropertyConstants.CF_MQSI_JRE_HOME_DEFAULT);
    } // getMQSIJREPathHome    

    /**
     * Finds the MQ queue manager host used for deploy manager communications
     * The default is 'localhost'
     */
    public static String getMQHost() {
        return getSystemPropertyCreateIfNotExists("CF.MQ.HOST", "CounterFraud MQ Queue Host", //$NON-NLS-1$ //$NON-NLS-2$
            "The name or IP address of the host where the default WebSphere MQ queue manager is listening on the Messaging node", //$NON-NLS-1$
            "localhost");
    } // getMQHost

    /**
     * Finds the port used to communicate between the Deploy Manager and the WebSphere MQ queue manager
     * The default is '1414'
     */
    public static String getMQPort() {
        return getSystemPropertyCreateIfNotExists("CF.MQ.PORT", "CounterFraud MQ Queue port", //$NON-NLS-1$ //$NON-NLS-2$
            "The port number of the default WebSphere MQ queue manager installed on the Messaging node", //$NON-NLS-1$
            "1414");
    } // getMQPort

    /**
     * Finds the port of the WebSphere Integration Node on the Messaging node
     * The default is '4414'
     */
    public static String getMQSIPort() {
        return getSystemPropertyCreateIfNotExists("CF.MQSI.PORT", "CounterFraud MQ Integration Node port", //$NON-NLS-1$ //$NON-NLS-2$
            "The port number of the default WebSphere MQ queue Integration Node installed on the Messaging node", //$NON-NLS-1$
            "4414");
    } // getMQSIPort

    /**
     * Finds the .broker file used to connect to the WebSphere MQ broker; "null" when none is set.
     */
    public static String getMQSIBrokerFile() {
        final String methodName = "getMQSIBrokerFile";
        LOGGER.entering(CLS, methodName);

        // The broker file starts as the text "null", not a Java null, and that text is returned
        // when the row is missing or any lookup step fails.
        String brokerFile = "null";
        SystemPropertyStereoTypePOJO sysPropStereoPojo = null;
        try {
            sysPropStereoPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MQSI.BROKER.FILE"); //$NON-NLS-1$
            if (sysPropStereoPojo != null) {
                // A row with a null value makes new File throw NullPointerException, which is
                // caught below and logged as a missing broker file, so the result stays "null".
                File f = new File(sysPropStereoPojo.getValue());
                // A missing path or a directory falls back to getSystemPropertyCreateIfNotExists.
                // An empty stored value names no existing file, so the row is rewritten to "null";
                // any other stored value is non-empty and comes back unchanged.
                if (!f.exists() || f.isDirectory()) {
                    brokerFile = getSystemPropertyCreateIfNotExists("CF.MQSI.BROKER.FILE", "CounterFraud MQ Integration Bus Broker File", //$NON-NLS-1$ //$NON-NLS-2$
                        "Fully quallified path to .broker file used to define custom properties used to connect to WebSphere MQ broker installed on the Messaging node (*not required in all environments*)", //$NON-NLS-1$
                        "null"); //$NON-NLS-1$
                } else {
                    brokerFile = sysPropStereoPojo.getValue();
                }
            }
        } catch (DAOException e) {
            // Property won't be found if not set up properly
            CFReason.DM_ERROR_UNDEFINED_SYS_PROP.log(new String[] { "CF.MQSI.BROKER.FILE" }, LOGGER, CLS, methodName); //$NON-NLS-1$           
        } catch (NullPointerException e) {
            // No file path set
            CFReason.DM_ERROR_IIB_BROKERXML_NOT_EXIST.log(new String[] { "CF.MQSI.BROKER.FILE" }, LOGGER, CLS, methodName); //$NON-NLS-1$           
        } catch (Exception e) {
            // Unknown error
            CFReason.UNKNOWN_ERROR.log(new String[] { "CF.MQSI.BROKER.FILE" }, LOGGER, CLS, methodName); //$NON-NLS-1$
        }

        LOGGER.exiting(CLS, methodName);

        return brokerFile;
    }

    /**
     * This is the execution group to use for BAR file deployments in WebSphere Integration Bus
     */
    public static String getMQExecutionGroup() {
        return getSystemPropertyCreateIfNotExists("CF.MQSI.EXECUTION.GROUP", "CounterFraud MQ Queue Broker execution group", //$NON-NLS-1$ //$NON-NLS-2$
            "The name of the execution group for BAR deployments", //$NON-NLS-1$
            "CFQM.BR.EG");
    } // getMQExecutionGroup

    /**
     * Given a class, this method returns the classes directory for that class
     * @param cls The class to get the classes directory for
     * @return The classes directory for the class or null if there is an error
     */
    public static String getMyClassesDir(Class<?> cls) {
        String methodName = "getMyClassesDir";
        LOGGER.entering(CLS, methodName);

        // Any of these may be null, for instance for a class without a code source, and then the
        // method returns null.
        ProtectionDomain domain = cls.getProtectionDomain();
        String res = null;
        if (domain != null) {
            CodeSource cs = domain.getCodeSource();
            if (cs != null) {
                URL url = cs.getLocation();
                try {
                    // Going through a URI decodes escapes such as "%20" into real path characters
                    // before the File is made.
                    URI uri = new URI(url.toString());
                    res = new File(uri).getAbsolutePath();
                    // The exiting log is skipped on this return path.
                    return res;
                } catch (URISyntaxException e) {
                    CFReason.INTERNAL_SERVER_ERROR.log(null, e, LOGGER, CLS, methodName);
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                }
            }
        }

        LOGGER.exiting(CLS, methodName);

        // Null when no protection domain or code source is found, or the location is not a valid
        // URI.
        return null;
    } // getMyClassesDir

}

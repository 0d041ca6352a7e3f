package com.ibm.cfm.junit;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * <p>
 * All CFM test classes should extend this class so that common definitions
 * and methods are readily available.
 */
public abstract class TestCase {

    // @formatter:off
    /**
     * Definition of copyright.
     */
    public final static String COPYRIGHT = "\n" + 
            "\n" + 
            "Licensed Materials - Property of Example Corp\n" + 
            "\n" + 
            "5725-P56\n" + 
            "\n" + 
            "(C) Copyright Example Corp. 2015  All Rights Reserved\n" + 
            "\n" + 
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" + 
            "\n"; 
    // @formatter:on

    //
    // Name of JVM boot parameters used for unit testing.
    //
    /**
     * Name of the host upon which the CFM server is running. If <b>null</b> then
     * the local hostname is used.
     */
    public static final String JVM_CFM_HOSTNAME = "cfm.hostname";

    /**
     * Name of the port number upon which the CFM server is running. If
     * <b>null</b> then the {@value #JVM_CFM_PORT_DEFAULT} is used.
     */
    public static final String JVM_CFM_PORT = "cfm.port";

    /**
     * Default port number is used if the JVM boot parameter
     * {@value #JVM_CFM_PORT} is null.
     */
    public static final String JVM_CFM_PORT_DEFAULT = "9443";

    /**
     * This indicates where CFM junit tests are to be found. Passwords (ie
     * {@value #JVM_CFM_PASSWORD} are also stored here (if they have not been
     * provided in the boot parameters. This parameter should not include a
     * trailing slash ('/'). If <b>null</b> then
     * <tt>{@value #JVM_CFM_JUNIT_DIR_DEFAULT}</tt> is used.
     */
    public static final String JVM_CFM_JUNIT_DIR = "cfm.junit.dir";

    /**
     * Default directory is used if the JVM boot parameter
     * {@value #JVM_CFM_JUNIT_DIR} is null.
     */
    public static final String JVM_CFM_JUNIT_DIR_DEFAULT = "/home/testuser/workspaces/cfm/dev_CFM_install/cfm/junit";

    /**
     * Password used for junit testing. This password is used for all ids used
     * in junit testing (ie it is used for the Admin, nonAdmin, etc ids). If
     * this is <b>null</b> then password is obtained
     * {@value userid}.properties located in the directory indicated by
     * {@value #JVM_CFM_JUNIT_DIR}.
     */
    public static final String JVM_CFM_PASSWORD = "cfm.password";

    /**
     * Extension of the per-user property files.
     */
    public static final String PROP_EXTENSION = ".properties";

    /**
     * Password property name
     */
    public static final String PROP_PASSWORD = "password";

    /**
     * Key name used to retrieve config.properties file name.
     */
    public static final String JVM_CFM_CONFIG = "cfm.config";

    /**
     * Default name of config.properties file to be used when system property
     * {@value #JVM_CFM_CONFIG} is not defined.
     */
    public static final String JVM_CFM_CONFIG_DEFAULT = "/home/testuser/workspaces/cfm/dev_CFM_isntall/cfm/junit/config.properties";

    /**
     * User configurable properties
     */
    private static final Properties config = new Properties();

    static {
        // A missing or unreadable config file is ignored, leaving the properties empty; every
        // getConfigProperty call then returns null or the supplied default.
        try {
            //
            // Load the config.properties file
            //
            config.load(new FileReader(getConfig()));
        } catch (Exception ignore) {
            // Ignore
        }
    }

    /**
     * Get named property from config.properties file
     * 
     * @param key
     * @return value
     * @throws IOException
     */
    public static String getConfigProperty(String key) throws IOException {
        // Returns null when the key is absent, including when the config file failed to load.
        return config.getProperty(key);
    }

    /**
     * Get named property from config.properties file, or a default value if not
     * defined.
     * 
     * @param key
     * @param defaultValue
     * @return value
     * @throws IOException
     */
    public static String getConfigProperty(String key, String defaultValue) throws IOException {
        // The default is returned whenever the key is absent, so a missing config file silently
        // yields defaults.
        return config.getProperty(key, defaultValue);
    }

    /**
     * Get the config.properties name.
     * 
     * @return config.properties name
     */
    public static String getConfig() {
        // The system property wins over the built-in path; an empty string property is returned as
        // is, not replaced by the default.
        return System.getProperty(JVM_CFM_CONFIG, JVM_CFM_CONFIG_DEFAULT);
    }

    /**
     * Get the Hostname.
     * 
     * @return Hostname
     * @throws UnknownHostException
     */
    public static String getHostname() throws UnknownHostException {
        // The local host lookup runs even when the system property is set, because the default
        // argument is evaluated first, so an unresolvable local host throws regardless.
        return System.getProperty(JVM_CFM_HOSTNAME, InetAddress.getLocalHost().getCanonicalHostName());
    }

    /**
     * Get the port number.
     * 
     * @return port number.
     */
    public static String getPort() {
        // The port is returned as a string, e.g. "9443", and is never checked to be numeric.
        return System.getProperty(JVM_CFM_PORT, JVM_CFM_PORT_DEFAULT);
    }

    /**
     * Get the directory name.
     * 
     * @return directory name
     */
    public static String getJunitDir() {
        // The value is joined with "/" by callers, so a trailing slash here gives a doubled
        // separator.
        return System.getProperty(JVM_CFM_JUNIT_DIR, JVM_CFM_JUNIT_DIR_DEFAULT);
    }

    /**
     * Get the password associated with the user id.
     * 
     * @param userid associated with password
     * @return password
     * @throws IOException
     */
    public static String getPassword(String userid) throws IOException {
        String password = null;
        // A null userid yields a null result without reading any property or file.
        if (userid != null) {
            //
            // Allow user to push password from bootstrap property
            //
            password = System.getProperty(JVM_CFM_PASSWORD, null);
            if (password != null) {
                // The boot password is returned as given, like the one read from the file below.
            }

            //
            // Otherwise, search for a corresponding password
            //
            else {
                String propsDir = getJunitDir();
                // getJunitDir always falls back to a default, so this check does not fail in
                // practice unless that default is null.
                if (propsDir != null) {
                    Properties props = new Properties();
                    // The file is named after the userid, e.g. "admin" reads
                    // "<dir>/admin.properties"; a missing file throws IOException to the caller.
                    props.load(new FileReader(propsDir + "/" + userid + PROP_EXTENSION));
                    // Returns null if the file exists but has no password entry.
                    password = props.getProperty(PROP_PASSWORD);
                }
            }
        }
        return password;
    }
}

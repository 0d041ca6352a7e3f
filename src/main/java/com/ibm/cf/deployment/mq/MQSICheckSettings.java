/*
 * Checks that a message broker can be reached and that a named execution group exists on it, and
 * reports the outcome as a process exit code. main reads up to six positional arguments and keeps
 * its defaults for missing, unparsable or "null" values before it calls checkSettings.
 * checkSettings builds connection parameters from a connection file or from host and port, obtains
 * a broker proxy, and returns 0 only when the broker has been populated and the group is found.
 * The finally block disconnects the proxy whenever one was obtained.
 */
package com.ibm.cf.deployment.mq;

import com.ibm.broker.config.proxy.BrokerConnectionParameters;
import com.ibm.broker.config.proxy.BrokerProxy;
import com.ibm.broker.config.proxy.ExecutionGroupProxy;
import com.ibm.broker.config.proxy.IntegrationNodeConnectionParameters;
import com.ibm.cf.deployment.Constants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks that a broker is reachable and that an execution group exists,
 * see {@link #checkSettings(String, int, String, String, String, long)}.
 */
public class MQSICheckSettings {

    /** Copyright statement. */
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n"
            + "PID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Corp.\n\n";

    private static final String CLS = MQSICheckSettings.class.getName();
    private static final Logger LOGGER = Logger.getLogger(MQSICheckSettings.class.getPackage().getName());

    /**
     * Indexes into main's argument array: timeout at 0, then host, port, queue manager, execution
     * group and connection file at 1 to 5.
     */
    private static final int POS_FILENAME = -1;
    private static final int POS_TIMEOUT = 0;
    private static final int POS_HOST = 1;
    private static final int POS_PORT = 2;
    private static final int POS_QMGR = 3;
    private static final int POS_EXEGROUP = 4;
    private static final int POS_CONNFILE = 5;

    /**
     * Returns 0 when the broker answers and exeGroup exists, and 1 otherwise; exceptions are
     * logged and turned into 1 rather than thrown.
     */
    public static int checkSettings(String host, int port, String qmgr, String exeGroup, String brokerFile, long timeoutInSecs) {
        final String methodName = "checkSettings";
        LOGGER.entering(CLS, "checkSettings");

         if (host == null) host = "localhost";
         if (port == 0) port = Constants.DEFAULT_MQSI_BROKER_PORT;
         if (qmgr == null) qmgr = "CFQM";
         if (exeGroup == null) exeGroup = "default";
         // A timeout of 0 or -5 becomes 30 seconds, and it is later multiplied by 1000, so 30
         // gives 30000 milliseconds.
         if (timeoutInSecs <= 0) timeoutInSecs = 30;

        String msg = String.format("Connecting to %s,%d,%s,%s,%s,%d ...", host, port, qmgr, exeGroup, brokerFile, timeoutInSecs);
        LOGGER.logp(Level.INFO, CLS, methodName, msg);

        BrokerProxy bProxy = null;
        BrokerConnectionParameters bConnParams = null;

        try {
            // Set before getInstance so the retry period is in place when the proxy is created
            // below.
            BrokerProxy.setRetryCharacteristics(timeoutInSecs*1000);

            msg = String.format("Connecting to %s at %s:%d ...", qmgr, host, port);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);

            // a connection file, when given, takes precedence over host and port
            IntegrationNodeConnectionParameters parameters;
            // The literal "null" in any letter case counts as no file, which matches what
            // parseNull hands over from main; "NULL" still connects by host and port.
            if (brokerFile == null || brokerFile.equalsIgnoreCase("null")) {
                parameters = new IntegrationNodeConnectionParameters(host, port);
            } else {
                parameters = new IntegrationNodeConnectionParameters(brokerFile);
            }

             msg = String.format("Retrieving the proxy instance ...");
             LOGGER.logp(Level.INFO, CLS, methodName, msg);
            bProxy = BrokerProxy.getInstance(parameters);


            String brokerName = bProxy.getName();
            msg = String.format("Broker name = %s", brokerName);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);

            // A proxy that reports it has not been populated by the broker is treated as an
            // unreachable broker, and this early return still runs the disconnect in finally.
            if (!bProxy.hasBeenPopulatedByBroker(true)) {
                msg = String.format("Broker %s is not responding", brokerName);
                LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
                return 1;
            }

             msg = String.format("%s: Discovering execution group '%s'", brokerName, exeGroup);
             LOGGER.logp(Level.INFO, CLS, methodName, msg);

            ExecutionGroupProxy eg = bProxy.getExecutionGroupByName(exeGroup);
            if (eg == null) {
                msg = String.format("%s: Execution group '%s' not found", brokerName, exeGroup);
                LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
                return 1;
            }

            msg = String.format("%s:%d,%s,%s,%s", host, port, qmgr, brokerName, exeGroup);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);
            return 0;

        } catch (Exception e) {
            // Any exception from connecting or querying is logged by its text and mapped to exit
            // code 1.
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, "checkSettings");
            return 1;

        } finally {
            // Runs on each return path; bProxy is still null when getInstance itself failed, so
            // nothing is disconnected then.
            if (bProxy != null) {
                bProxy.disconnect();
            }

             LOGGER.exiting(CLS, "checkSettings");
        }
    }


    /**
     * Returns the trimmed value, or the default when the value is null
     * or the literal text "null".
     */
    private static String parseNull(String v, String defaultV) {
        // The test ignores case after trimming, so " Null " yields the default while " host1 "
        // yields "host1".
        if (v == null || v.trim().toLowerCase().equals("null")) {
            return defaultV;
        } else {
            return v.trim();
        }
    }

    /**
     * Arguments are optional, and any missing trailing ones keep the defaults below; here the
     * execution group defaults to "CFQM.BR.EG", not the "default" that checkSettings uses.
     */
    public static void main(String[] args) {

        final String methodName = "main";

        int timeoutInSecs = 30;
        String host       = "localhost";
        int port          = Constants.DEFAULT_MQSI_BROKER_PORT;
        String qmgr       = "CFQM";
        String exeGroup   = "CFQM.BR.EG";
        String connFileName = null;

        if (args != null) {
            // timeout
            if (args.length > POS_TIMEOUT) {
                try {
                    // A non-numeric timeout is logged and ignored, so args {"abc"} still runs with
                    // 30 seconds.
                    timeoutInSecs = Integer.parseInt(args[POS_TIMEOUT]);
                } catch(Exception e) {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                }
            }

            // host name
            if (args.length > POS_HOST) {
                host = parseNull(args[POS_HOST], host);
            }
            // port number
            if (args.length > POS_PORT) {
                try {
                    port = Integer.parseInt(args[POS_PORT]);
                } catch(Exception e) {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
                }
            }
            // queue manager
            if (args.length > POS_QMGR) {
                qmgr = parseNull(args[POS_QMGR], qmgr);
            }
            // execution group
            if (args.length > POS_EXEGROUP) {
                exeGroup = parseNull(args[POS_EXEGROUP], exeGroup);
            }
            // connection file
            if (args.length > POS_CONNFILE) {
                // connFileName starts as null, so "null" or an absent argument leaves host and
                // port in charge.
                connFileName  = parseNull(args[POS_CONNFILE], connFileName);
            }
        }

        // launch the main method
        System.exit(checkSettings(host, port, qmgr, exeGroup, connFileName, timeoutInSecs));
    }
}

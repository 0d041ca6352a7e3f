/*
 * Deploys a BAR file to an execution group on a message broker and turns the result into a process
 * exit code. main requires the file name as its first argument, reads up to six optional settings
 * with fallbacks, and calls deployBar. deployBar connects through a connection file or through
 * host and port, gets the group through createExecutionGroup, deploys the file and logs each
 * deploy response. It returns 0 only on a success completion code, and every other path returns 1.
 */
package com.ibm.cf.deployment.mq;

import com.ibm.broker.config.proxy.BrokerConnectionParameters;
import com.ibm.broker.config.proxy.BrokerProxy;
import com.ibm.broker.config.proxy.CompletionCodeType;
import com.ibm.broker.config.proxy.DeployResult;
import com.ibm.broker.config.proxy.ExecutionGroupProxy;
import com.ibm.broker.config.proxy.IntegrationNodeConnectionParameters;
import com.ibm.broker.config.proxy.LogEntry;
import com.ibm.cf.deployment.Constants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deploys BAR Files to MQ Broker ...
 */
public class MQSIDeployBar {

    /** Copyright statement. */
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n"
            + "PID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Corp.\n\n";

    private static final String CLS = MQSIDeployBar.class.getName();
    private static final Logger LOGGER = Logger.getLogger(MQSIDeployBar.class.getPackage().getName());

    /**
     * Indexes into main's argument array: BAR file at 0, timeout at 1, then host, port, queue
     * manager, execution group and connection file at 2 to 6.
     */
    private static final int POS_FILENAME = 0;
    private static final int POS_TIMEOUT = 1;
    private static final int POS_HOST = 2;
    private static final int POS_PORT = 3;
    private static final int POS_QMGR = 4;
    private static final int POS_EXEGROUP = 5;
    private static final int POS_CONNFILE = 6;

    /**
     * Returns 0 only when the deploy completes with success; a broker that is not populated, a
     * null group, any other completion code or any exception gives 1. Null strings, port 0 and a
     * non-positive timeout are first replaced by defaults.
     */
    public static int deployBar(String host, int port, String qmgr, String exeGroup, String brokerFile, String barFileName, long timeoutInSecs) {
        final String methodName = "deployBar";
        LOGGER.entering(CLS, "deployBar");

        if (host == null) host = "localhost";
        if (port == 0) port = Constants.DEFAULT_MQSI_BROKER_PORT;
        if (qmgr == null) qmgr = "CFQM";
        if (exeGroup == null) exeGroup = "default";
        if (timeoutInSecs <= 0) timeoutInSecs = 30;

        String msg = String.format("Connecting to host=%s,port=%d,qmgr=%s,exeGroup=%s,brokerFile=%s,timeoutInSecs=%d ...", host, port, qmgr, exeGroup, brokerFile, timeoutInSecs);
        LOGGER.logp(Level.INFO, CLS, methodName, msg);

        BrokerProxy bProxy = null;
        BrokerConnectionParameters bConnParams = null;

        try {
        	// The timeout is given to the library in milliseconds, so 30 becomes 30000, and it is
        	// set before the proxy is created.
        	BrokerProxy.setRetryCharacteristics(timeoutInSecs*1000);

            msg = String.format("Connecting to %s,%s,%d ...", qmgr, host, port);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);

            // a connection file, when given, takes precedence over host and port
            IntegrationNodeConnectionParameters parameters;
            // A file argument of null or "null" in any case means the connection uses host and
            // port.
            if (brokerFile == null || brokerFile.equalsIgnoreCase("null")) {
        		parameters = new IntegrationNodeConnectionParameters(host, port);
        	} else {
        		parameters = new IntegrationNodeConnectionParameters(brokerFile);
        	}

            bProxy = BrokerProxy.getInstance(parameters);


        	String brokerName = bProxy.getName();
            msg = String.format("Broker name = %s", brokerName);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);

        	if (!bProxy.hasBeenPopulatedByBroker(true)) {
                msg = String.format("Broker %s is not responding.", brokerName);
                LOGGER.logp(Level.INFO, CLS, methodName, msg);
                return 1;
        	}

            msg = String.format("%s: Discovering execution group '%s'...", brokerName, exeGroup);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);

        	// The named group is requested through createExecutionGroup, and only a null result
        	// counts as failure here.
        	ExecutionGroupProxy eg = bProxy.createExecutionGroup(exeGroup);
        	if (eg == null) {
                msg = String.format("%s: Execution group '%s' not found", brokerName, exeGroup);
                LOGGER.logp(Level.INFO, CLS, methodName, msg);
        		return 1;
        	}

            msg = String.format("%s: Deploying %s...", brokerName, barFileName);
            LOGGER.logp(Level.INFO, CLS, methodName, msg);


        	try {
        		// The same timeout, in milliseconds, bounds the deploy call; the true flag is
        		// passed to the library as given.
        		DeployResult dr = eg.deploy(barFileName, true, timeoutInSecs*1000);

                msg = String.format("%s: %s ", brokerName, dr.getCompletionCode().toString());
                LOGGER.logp(Level.INFO, CLS, methodName, msg);


            	// log every deploy response returned by the broker
            	Enumeration<?> logEntries = dr.getDeployResponses();
            	// Each response is cast to LogEntry and its detail is logged before the completion
            	// code decides the result.
            	while(logEntries.hasMoreElements()){
            		LogEntry le = (LogEntry)logEntries.nextElement();
                    msg = String.format("%s", le.getDetail());
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);
            	}

            	// Only CompletionCodeType.success maps to 0; any other code is logged with the
            	// file name and gives 1.
            	if (dr.getCompletionCode().equals(CompletionCodeType.success)) {
            		return 0;

            	} else {
                    msg = String.format("Failed to deploy '%s', result=%s", barFileName, dr.getCompletionCode().toString());
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);
            		return 1;
            	}

        	} catch(IOException ioEx) {   // for eg.Deploy()
        		// An IOException from deploy ends here with 1 and never reaches the outer handler.
        		LOGGER.logp(Level.SEVERE, CLS, methodName, "IOException");
        		return 1;
        	}

        } catch (Exception e) {           // for bProxy
        	// Only the word "Exception" is logged, not the message; control then passes through
        	// finally to the closing return 1.
        	LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception");

        } finally {
            // Disconnects on each exit path, including the early returns inside the try.
            if (bProxy != null) {
            	bProxy.disconnect();
            }
        }
        return 1;
    }



    /**
     * Returns the trimmed value, or the default when the value is null
     * or the literal text "null".
     */
    private static String parseNull(String v, String defaultV) {
        if (v == null || v.trim().toLowerCase().equals("null")) {
            return defaultV;
        } else {
            return v.trim();
        }
    }

    public static void main(String[] args) {

        // Without arguments there is no BAR file to deploy, so the process exits with 1 before
        // args[0] is read.
        if (args == null || args.length < 1) {
            System.exit(1);
        }
       // For args {"app.bar"} the run uses 30 seconds, localhost, port 2414, queue manager CFQM,
       // group "default" and no connection file.
       final String barFileName = args[POS_FILENAME];

        int timeoutInSecs = 30;
        if (args.length > POS_TIMEOUT) {
             try {
                 // An unparsable timeout is silently ignored and 30 stays; a negative value is
                 // passed on, and deployBar turns it into 30.
                 timeoutInSecs = Integer.parseInt(args[POS_TIMEOUT]);
             } catch(Exception e) {

             }
         }

         String host = "localhost";
         if (args.length > POS_HOST) {
             host = parseNull(args[POS_HOST], host);
         }

         // The fallback port is the literal 2414, and a bad value such as "abc" is silently
         // ignored.
         int port = 2414;
         if (args.length > POS_PORT) {
             try {
                 port = Integer.parseInt(args[POS_PORT]);
             } catch(Exception e) {

             }
         }

         String qmgr = "CFQM";
         if (args.length > POS_QMGR) {
             qmgr = parseNull(args[POS_QMGR], qmgr);
         }

         String exeGroup = "default";
         if (args.length > POS_EXEGROUP) {
             exeGroup = parseNull(args[POS_EXEGROUP], exeGroup);
         }

         String connFileName = null;
         if (args.length > POS_CONNFILE) {
             connFileName  = parseNull(args[POS_CONNFILE], connFileName);
         }

        // exit code 0 on success, 1 on failure
         System.exit(deployBar(host, port, qmgr, exeGroup, connFileName, barFileName, timeoutInSecs));
     }


}

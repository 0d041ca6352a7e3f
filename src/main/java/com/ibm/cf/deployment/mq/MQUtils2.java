/*
 * Creates local queues on a queue manager by sending one PCF create-queue command per name through
 * a PCFAgent. The java.library.path property is saved before MQUtils10.setupMQPath receives the MQ
 * home path and that saved value. The finally block restores the property and disconnects the
 * agent, so the property gets its earlier value back even when creation fails.
 */
package com.ibm.cf.deployment.mq;

import com.ibm.cf.CFReason;
import com.ibm.cf.mq.MQUtils10;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.MQCFIN;
import com.ibm.mq.pcf.MQCFST;
import com.ibm.mq.pcf.PCFAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This utility class allows to control MQ to a particular extent.
 */
public class MQUtils2 {

    /** Copyright statement. */
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n"
            + "PID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Corp.\n\n";

    private static final String CLS = MQUtils2.class.getName();
    private static final Logger LOGGER = Logger.getLogger(MQUtils2.class.getPackage().getName());


    /**
     * Creates a local queue for each of the given names.
     * @param queueNames
     * @param qMgrName
     * @param pathMQHome
     * @throws Exception
     */
    public static void createQueue(String[] queueNames, String qMgrName, String pathMQHome) throws Exception {

        final String methodName = "createQueue";

        PCFAgent agent = null;

        MQCFH cfh = null;

        // preserve the value of the java.library.path
        String libPath = System.getProperty("java.library.path");

        try {
            MQUtils10.setupMQPath(pathMQHome, libPath);
            qMgrName = (qMgrName != null)? qMgrName : "DEFAULT";
            agent = new PCFAgent(qMgrName);
            // An empty array sends no commands; a null array throws inside the try, so it is
            // logged and rethrown like other failures.
            for (String q : queueNames) {
                if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLS, methodName, " about to create "+ q + ", qmgr=" + qMgrName);

                PCFParameter[] parameters = {
                        new MQCFST(MQConstants.MQCA_Q_NAME, q),
                        new MQCFIN(MQConstants.MQIA_Q_TYPE, MQConstants.MQQT_LOCAL)
                    };

                // Only the reason code from the first response header is logged, at FINE level; a
                // non-zero code raises no exception here.
                MQMessage[] responses = agent.send(MQConstants.MQCMD_CREATE_Q, parameters);
                if (responses != null) {
                    cfh = new MQCFH(responses[0]);
                    LOGGER.fine(String.valueOf(cfh.reason)); // if MQRC is not zero, then there could be an error
                }
            }

        } catch (Exception ioe) {
            // Every exception, whether from path setup, connecting or sending, is logged under
            // QUEUE_MANAGER_LOOKUP_ERROR and rethrown unchanged.
            CFReason.QUEUE_MANAGER_LOOKUP_ERROR.log(null, ioe, LOGGER, CLS, methodName);
            throw ioe;
        } finally {
            try {
                // The property is restored before disconnecting, and an MQException from
                // disconnect is swallowed so that any exception already thrown still reaches the
                // caller.
                System.setProperty("java.library.path", libPath);
                if (agent != null) agent.disconnect();
            } catch (MQException mqe) {}
        }
    }
}

/*
 * Walks the asset statuses that DeploymentAgent prepared for a local DID deployment and passes
 * each one to executeADataImportDefinition, recording per-asset and overall results on the shared
 * response. Assets that are not data import definitions are marked skipped and reported, not
 * counted as errors. A failing asset whose deployable has failOnError set makes the whole response
 * not ok and ends the walk. The progress messages gathered during the walk become the response
 * details.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.iuc.DataImportDefinition;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.DeployableDataImportDefinition;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DIDAgent {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    private static final String CLS = DIDAgent.class.getName();

    private static final Logger LOGGER = Logger.getLogger(DIDAgent.class.getPackage().getName());

    private final DeploymentAgent m_depAgent;

    private DeployAgentResponse m_depAgentResponse;

    /**
     * A new instance is built for each call, so the response and agent held in the fields belong
     * to one deployment only.
     */
    protected static DeployAgentResponse deploy(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
        return new DIDAgent(depAgentResponse, depAgent).doWork();
    }

    private DIDAgent(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
        m_depAgentResponse = depAgentResponse;
        m_depAgent = depAgent;
    }

    private DeployAgentResponse doWork() {
        String methodName = "doWork";
        LOGGER.entering(CLS, methodName);
        // A response that setup already marked not ok, for example after a failed artifact
        // extraction, is returned unchanged and no asset is touched.
        if (m_depAgentResponse.getOk()) {
            StringBuilder progress = new StringBuilder();
            try {
                List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse.getAssets();
                for (DeployableAssetStatus depAssetStatus : depAssetStatusList) {
                    // A false result marks just this asset not ok; the walk goes on with the
                    // remaining assets unless the deployable asks to fail on error.
                    if (!executeADataImportDefinition(depAssetStatus, progress)) {
                        depAssetStatus.setOk(false);
                        if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
                            m_depAgentResponse.setOk(false);
                            // Stopping here leaves the later assets with the statuses setup gave
                            // them.
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                // An unexpected exception is only logged; the response keeps whatever ok flag it
                // had at that point.
                CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, methodName);

            } finally {
                // Runs also after an exception, so the semicolon-separated messages gathered so
                // far replace the "Starting.." details that run wrote.
                m_depAgentResponse.setDetails(progress.toString());
            }
        }
        LOGGER.exiting(CLS, methodName);
        return m_depAgentResponse;
    }

    /**
     * Returns true when the asset counts as handled, which includes a skipped one; sbProgress is
     * the one builder shared by every call within a doWork.
     */
    private boolean executeADataImportDefinition(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress) {
        String methodName = "executeADataImportDefinition";
        LOGGER.entering(CLS, methodName);
        DeployableAsset depAsset = depAssetStatus.getObject();
        if (!(depAsset instanceof DeployableDataImportDefinition)) {
            CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(
                new String[] { depAsset.getName(), depAsset.getClass().getName() }, LOGGER, CLS, methodName);
            // The message is localized with the deployment manager's locale, read through the
            // package-visible m_dMGR field of the owning agent.
            String msg = CFReason.DM_ERROR_NOT_DATA_SCRIPT.getLocalizedMessage(
                m_depAgent.m_dMGR.getLocale(), new String[] { depAsset.getName(), depAsset.getClass().getName() });
            LOGGER.logp(Level.INFO, CLS, methodName, msg);
            depAssetStatus.setDetails(msg);
            // Skipped but still ok, so doWork does not treat it as a failure; only its message
            // goes into the progress.
            depAssetStatus.setSkipped(true);
            sbProgress.append(msg).append(";");
            return true;
        }

        DeployableDataImportDefinition depDIDObject = (DeployableDataImportDefinition) depAsset;
        DataImportDefinition dataImportDefinition = depDIDObject.getObject();
        
        File workFile = depAssetStatus.getWorkFile();
        try {
            // the data import itself is not performed here
            String csvfilename = dataImportDefinition.getCsvFileName();
        } catch (Throwable t) {
            // Applies the same failOnError rule as doWork to anything thrown while reading the
            // definition.
            if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
                m_depAgentResponse.setOk(false);
            }
            depAssetStatus.setOk(false);
            LOGGER.logp(Level.SEVERE, CLS, methodName, t.toString());
        }
        LOGGER.exiting(CLS, methodName);
        return false;
    }
}

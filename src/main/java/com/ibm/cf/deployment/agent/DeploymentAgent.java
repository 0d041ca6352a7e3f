/*
 * Runs the deployment of one deployable type in two roles. On the deployment manager side, an
 * instance collects assets through addAsset and then, in run, either posts them as XML inside a
 * JSON request to the remote agent REST service configured for its type, or extracts their
 * artifacts locally through setup and hands the prepared response to the agent class for that
 * type, finally reporting a status string to the manager. While the remote POST is in flight,
 * listSimpleStatus polls the remote service for a status snapshot instead of reading the local
 * response. On the agent side, the static deploy method picks an executor class by type, extracts
 * the request's assets into a work directory and runs the executor, keeping each response in a
 * shared map keyed by use case id and type so that getStatus can return it while it is still being
 * filled and cleanup can drop it.
 */
package com.ibm.cf.deployment.agent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.contentpack.iuc.FraudContext;
import com.ibm.cf.SystemPropertyConstants;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.AssetArtifact;
import com.ibm.cf.deployment.Constants.DeployStatus;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployRequest;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetRequest;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.PropertyBag;
import com.ibm.cf.deployment.manager.DeploymentManager;
import com.ibm.cf.deployment.utils.ZFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

/**
 * An instance is prepared by the constructor and addAsset before run is called; run stores its
 * outcome in m_status and m_depAgentResponse, which getStatus, getStatusString, toXML,
 * listSimpleStatus and toJSON report afterwards.
 */
public class DeploymentAgent implements Runnable {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    private static final String CLS = DeploymentAgent.class.getName();

    private static final Logger LOGGER = Logger.getLogger(DeploymentAgent.class.getPackage().getName());

    /**
     * Connection settings for the remote agent of this type, read once from the manager's
     * configuration by the constructor; the remote branch of run and getStatusSnapshot use them,
     * and toXML also reports the URL.
     */
    final String m_restURL;

    final String m_restUser;

    final String m_restPw;

    final String m_restAlias;

    final String m_restContext;

    /**
     * Filled by addAsset before run; getAssets returns this same list, and both the remote branch
     * of run and setup walk it in order.
     */
    List<DeployableAsset> m_depAssetList = new ArrayList<DeployableAsset>();

    List<FraudContext> m_fraudContextList = new ArrayList<FraudContext>();

    DeployableType m_type;

    String m_depType = null;

    DeploymentManager m_dMGR = null;

    String m_name = null;

    DeployStatus m_status = DeployStatus.STARTED;

    /**
     * Set only around the deploy POST in run; listSimpleStatus reads it to decide whether to ask
     * the remote service for a live snapshot, and the atomic type makes the change visible to a
     * caller on another thread.
     */
    AtomicBoolean m_invokingRESTService = new AtomicBoolean(false);

    /**
     * Null until run assigns it; toXML and listSimpleStatus check for null, while toJSON
     * serializes it as it is.
     */
    DeployAgentResponse m_depAgentResponse = null;

    // Retrieves the asset artifacts
    AssetArtifact m_assetArtifact = null;

    File m_file = null;

    /**
     * Trims the URL and appends a slash when one is missing, so " base" becomes "base/" and
     * "base/" stays as it is; null is returned unchanged.
     */
    public static String normalizedRESTURL(String url) {
        if (url != null) {
            url = url.trim();
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }
        return url;
    }

    /**
     * The agent name is the manager name, a colon and the type's string form, so a manager named
     * mgr and a type that prints as SQL give "mgr:SQL".
     */
    public DeploymentAgent(DeployableType dType, DeploymentManager dmgr) {
        String methodName = "constructor";
        LOGGER.entering(CLS, methodName);

        m_type = dType;
        m_depType = dType.toString();
        m_dMGR = dmgr;
        m_name = dmgr.getName() + ":" + m_depType;

        // Each REST setting is looked up under a property name built from the upper-cased type and
        // one suffix (URL, USER, PW, J2CALIAS or CONTEXT); only the URL is normalized.
        String uDepType = m_depType.toUpperCase();
        m_restURL = normalizedRESTURL(dmgr.getConfigProperty(DeploymentManager.getAgentRESTxxPropertyName(uDepType, "URL")));
        m_restUser = dmgr.getConfigProperty(DeploymentManager.getAgentRESTxxPropertyName(uDepType, "USER"));
        m_restPw = dmgr.getConfigProperty(DeploymentManager.getAgentRESTxxPropertyName(uDepType, "PW"));
        m_restAlias = dmgr.getConfigProperty(DeploymentManager.getAgentRESTxxPropertyName(uDepType, "J2CALIAS"));
        m_restContext = dmgr.getConfigProperty(DeploymentManager.getAgentRESTxxPropertyName(uDepType, "CONTEXT"));

        LOGGER.exiting(CLS, methodName);
    }

    public void addAsset(DeployableAsset asset) {
        m_depAssetList.add(asset);
    }

    public void addContext(FraudContext context) {
        m_fraudContextList.add(context);
    }

    public List<DeployableAsset> getAssets() {
        return m_depAssetList;
    }

    public List<FraudContext> getContexts() {
        return m_fraudContextList;
    }

    public DeployableType getDeployableType() {
        return m_type;
    }

    /**
     * The branch is chosen by type: the seven types listed below deploy in this process, and every
     * other type is sent to the remote agent service. Both branches end in the shared status
     * update at the bottom, which runs even after a failed deploy, because the catch blocks turn
     * failures into a not-ok response instead of rethrowing them.
     */
    public void run() {
        String methodName = "run";
        LOGGER.entering(CLS, methodName);
        if (!(m_type.equals(DeployableType.SQL) ||
            m_type.equals(DeployableType.IIB) ||
            m_type.equals(DeployableType.MDB) ||
            m_type.equals(DeployableType.ODM) ||
            m_type.equals(DeployableType.WAR) ||
            m_type.equals(DeployableType.DID) ||
            m_type.equals(DeployableType.LO)
        )) {
            // other agent types always run remotely
            m_depAgentResponse = new DeployAgentResponse();
            // The remote branch starts from a local ok response so that a marshalling failure
            // below has an object to mark; a successful POST replaces it with the remote service's
            // response.
            m_depAgentResponse.setOk(true);
            m_depAgentResponse.setDetails("Starting..");
            // means agent is remote
            CFReason.DM_INFO_USING_CONNECTION.log(new Object[] { m_restURL, m_restUser }, LOGGER, CLS, methodName);

            // Each asset's object is marshalled to an XML string and wrapped in a
            // DeployableAssetRequest, keeping the order of m_depAssetList.
            List<DeployableAssetRequest> aeReqPojos = new ArrayList<DeployableAssetRequest>(m_depAssetList.size());
            for (DeployableAsset ae : m_depAssetList) {
                try {
                    final DeployableAssetRequest aeReqPojo = new DeployableAssetRequest();
                    final String xmlString = CFXmlObject.marshal(ae.getObject());
                    aeReqPojo.setXML(xmlString);
                    aeReqPojos.add(aeReqPojo);
                } catch (Exception e) {
                    // A failure does not stop the loop: later assets are still marshalled, each
                    // failure overwrites the details so only the last message remains, and the
                    // POST below is skipped.
                    final String message = CFReason.DM_ERROR_COLLECTING_ARTIFACT_REQUESTS_FAILED.getLocalizedMessage(
                        m_dMGR.getLocale(), new Object[] { e.getLocalizedMessage() });
                    m_depAgentResponse.setOk(false);
                    m_depAgentResponse.setDetails(message);
                    m_status = DeployStatus.DEPLOYED_FAILED;
                    LOGGER.logp(Level.SEVERE, CLS, methodName, message);
                }
            }
            if (m_depAgentResponse.getOk())     {
                // The deploy request carries this agent's name as its id, the use case id, the
                // marshalled assets, the manager's system properties for agents and the CFARName
                // of the manager's deploy request.
                final DeployAgentRequest depAgentReq = new DeployAgentRequest();
                depAgentReq.setRequestType("deploy");
                depAgentReq.setType(m_depType);
                depAgentReq.setAgentId(m_name);
                depAgentReq.setIUCId(getDeploymentManager().getIUCId());
                depAgentReq.setAssets(aeReqPojos);
                depAgentReq.setSysProps(m_dMGR.getSystemPropertiesForAgent());
                depAgentReq.setCFARName(m_dMGR.getDeployRequest().getCFARName());
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    final String json = mapper.writeValueAsString(depAgentReq);

                    final RESTClient restClient = new RESTClient(m_restURL, m_restAlias);
                    restClient.setHeader("Accept-Language", m_dMGR.getLocale().getLanguage());
                    restClient.setCredentials(m_restUser, m_restPw);
                    // The context is joined to "deploy" exactly as configured, so a context of
                    // "cf/" yields "cf/deploy"; the normalized m_restURL serves as the client's
                    // base.
                    final String request = m_restContext + "deploy";
                    CFReason.DM_INFO_RESTURL_SYS_PROPERTIES.log(
                        new String[] { m_restURL, request, json }, LOGGER, CLS, methodName);
                    // The flag is set only while the POST is in flight, also when it throws.
                    m_invokingRESTService.set(true);
                    try {
                        // On success the remote service's response object replaces the local one;
                        // if the POST throws, the local "Starting.." response stays and the catch
                        // below marks it not ok.
                        m_depAgentResponse = restClient.issueRESTPost(request, json, DeployAgentResponse.class);
                    } finally {
                        m_invokingRESTService.set(false);
                    }
                    LOGGER.logp(Level.INFO, CLS, methodName, m_depAgentResponse.toString());
                } catch (Exception e) {
                    final String message = CFReason.DM_ERROR_FAILED_INVOKING_REST_DEPLOY_AGENT.getLocalizedMessage(
                        m_dMGR.getLocale(), new Object[] { e.getLocalizedMessage() });
                    m_depAgentResponse.setOk(false);
                    m_depAgentResponse.setDetails(message);
                    LOGGER.logp(Level.SEVERE, CLS, methodName, message);
                    m_status = DeployStatus.DEPLOYED_FAILED;
                }
            }
        } else {

            // means agent is local

            try {
                // setup extracts the artifacts and builds the per-asset statuses; a not-ok result
                // is kept as it is, and no type agent runs.
                m_depAgentResponse = setup();
                if (m_depAgentResponse.getOk()) {
                    // setup only writes messages into the details when it fails, so for an ok
                    // setup nothing is lost by overwriting them here.
                    m_depAgentResponse.setDetails("Starting..");
                    // local deploy by agent type
                    if (m_type.equals(DeployableType.SQL)) {
                        // IIB and MDB share one agent class; each agent class receives this
                        // instance, through which DIDAgent for example reads m_dMGR, and its
                        // returned response is the one kept.
                        m_depAgentResponse = SQLAgent.deploy(m_depAgentResponse, this);

                    } else if (m_type.equals(DeployableType.IIB) || m_type.equals(DeployableType.MDB)) {
                        m_depAgentResponse = IIBAgent.deploy(m_depAgentResponse, this);

                    } else if (m_type.equals(DeployableType.ODM)) {
                        m_depAgentResponse = ODMAgent.deploy(m_depAgentResponse, this);
                        
                    } else if (m_type.equals(DeployableType.LO)) {
                        m_depAgentResponse = LOAgent.deploy(m_depAgentResponse, this);
                    } else if (m_type.equals(DeployableType.DID)) {
                        m_depAgentResponse = DIDAgent.deploy(m_depAgentResponse, this);
                        
                    } else if (m_type.equals(DeployableType.WAR)) {
                        m_depAgentResponse = WARAgent.deploy(m_depAgentResponse, this);
                    }
                }
            } catch (RuntimeException e) {
                final String message = CFReason.DM_ERROR_FAILED_DEPLOY_IUC.getLocalizedMessage(
                    m_dMGR.getLocale(), new Object[] { getDeploymentManager().getIUCId() }) + ": " + e.getLocalizedMessage();
                // The field is still null when the exception came from setup on a first run,
                // because setup's result was never assigned.
                if (m_depAgentResponse == null) {
                    m_depAgentResponse = new DeployAgentResponse();
                }
                m_depAgentResponse.setOk(false);
                m_depAgentResponse.setDetails(message);
                LOGGER.logp(Level.SEVERE, CLS, methodName, message);
            } finally {
                // The artifact loader is closed whichever way the local deploy ended; the remote
                // branch never creates one.
                if (m_assetArtifact != null) {
                    m_assetArtifact.close();
                }
            }
        }
        // The final status is derived from the response alone, so it replaces any DEPLOYED_FAILED
        // set earlier and treats a null response as a failure.
        m_status = m_depAgentResponse != null && m_depAgentResponse.getOk()
            ? DeployStatus.DEPLOYED_OK
            : DeployStatus.DEPLOYED_FAILED;

        // Update the deployment status
        String curStatus = getStatusString();
        CFReason.DM_INFO_DEPLOYMENT_RESULT.log(new Object[] { curStatus, m_depAgentResponse }, LOGGER, CLS, methodName);
        // The manager receives a one-element list holding this agent's status string.
        m_dMGR.updateStatus(Arrays.asList(new String[] { curStatus }));
        LOGGER.exiting(CLS, methodName);
    }

    public DeployStatus getStatus() {
        return m_status;
    }

    public String getStatusString() {
        // Puts the type and the localized status in brackets, for example "[SQL,...]" for an agent
        // whose type is SQL, with the localized text of m_status after the comma.
        return String.format("[%s,%s]", m_depType, DeploymentManager.getLocalizedDeployStatus(m_dMGR.getLocale(), m_status));
    }

    /**
     * Writes one Agent element with name, type, status, details and URL attributes, and nests the
     * response's own XML when there is a response; without one, the details attribute holds
     * whatever toXMLString makes of null.
     */
    protected void toXML(StringBuilder builder) {
        builder
        .append("<Agent name=\"").append(StringUtils.toXMLString(m_name))
        .append("\" type=\"").append(m_depType).
        append("\" status=\"").append(StringUtils.toXMLString(m_status.toString())).
        append("\" details=\"").append(StringUtils.toXMLString(m_depAgentResponse == null ? null : m_depAgentResponse.getDetails())).
        append("\" url=\"").append(StringUtils.toXMLString(m_restURL)).
        append("\">\n");
        if (m_depAgentResponse != null) {
            m_depAgentResponse.toXML(builder);
        }
        builder.append("\n</Agent>\n");
    }

    /**
     * DEPLOYED_FAILED maps to ERROR, DEPLOYED_OK to OK, and any other status, such as the initial
     * STARTED, to INPROGRESS. The agent's own line is added first, then the lines of a response.
     */
    protected void listSimpleStatus(List<SystemStatusDetails> statuses) {
        String methodName = "listSimpleStatus";
        LOGGER.entering(CLS, methodName);

        String msgType = "INPROGRESS";
        if (m_status.equals(DeployStatus.DEPLOYED_FAILED)) {
            msgType = "ERROR";
        } else if (m_status.equals(DeployStatus.DEPLOYED_OK)) {
            msgType = "OK";
        }

        statuses.add(SystemStatusDetails.get(msgType, getStatusString()));

        // During the remote POST the local response holds only "Starting..", so the live statuses
        // are fetched from the remote service instead.
        if (m_invokingRESTService.get()) {
            DeployAgentResponse myResPOJO = getStatusSnapshot();
            if (myResPOJO != null) {
                myResPOJO.listStatuses(statuses);
            }
        } else {
            if (m_depAgentResponse != null) {
                m_depAgentResponse.listStatuses(statuses);
            }
        }
        LOGGER.exiting(CLS, methodName);
    }

    public void toJSON(StringBuilder builder) throws JsonProcessingException {
      // Wraps the serialized response in an object with a single agent field; a null response is
      // written as the JSON literal null.
      ObjectMapper mapper = new ObjectMapper();
      builder
      .append("{\"agent\":").append(mapper.writeValueAsString(m_depAgentResponse)).
      append("}\n");
      return;
   }

    public String getName() {
        return m_name;
    }

    /**
     * @return the file of this agent, may be null
     */
    public File getFile() {
        return m_file;
    }

    /**
     * @return lower cases
     */
    public String getType() {
        // The stored type string keeps the case of the type's string form; only this getter lowers
        // it, while getStatusString and toXML use it unchanged.
        return m_depType.toLowerCase();
    }

    /**
     * @return Deployment Manager for this agent
     */
    protected DeploymentManager getDeploymentManager() {
        return m_dMGR;
    }

    /**
     * Get the asset artifact loader for a supported operation
     *
     * @return AssetArtifact
     * @throws IOException
     * @throws XMLStreamException
     * @throws JAXBException
     */
    private AssetArtifact getAssetArtifactLoader() throws IOException, XMLStreamException, JAXBException
    {
       // Copies the fields of the manager's deploy request into a fresh DeployRequest and adds
       // this agent's type as its agent type.
       String methodName = "getAssetArtifactLoader";
       LOGGER.entering(CLS, methodName);

       String CFARName = m_dMGR.getDeployRequest().getCFARName();
       String CFARPath = m_dMGR.getDeployRequest().getCFARPath();
       String CFARExtractedPath = m_dMGR.getDeployRequest().getCFARExtractedPath();
       String guid = m_dMGR.getDeployRequest().getGuid();
       String iucName = m_dMGR.getDeployRequest().getIUCName();
       String CFARFilePath = m_dMGR.getDeployRequest().getFilePath();
       String CFARFolderPath = m_dMGR.getDeployRequest().getCFARFolderPath();
       String deployUser = m_dMGR.getDeployRequest().getDeployUser();
       DeployableType agentType = m_type;

       DeployRequest depRequest = new DeployRequest();
       depRequest.setCFARName(CFARName);
       depRequest.setCFARPath(CFARPath);
       depRequest.setCFARExtractedPath(CFARExtractedPath);
       depRequest.setGuid(guid);
       depRequest.setIUCName(iucName);
       depRequest.setFilePath(CFARFilePath);
       depRequest.setCFARFolderPath(CFARFolderPath);
       depRequest.setDeployUser(deployUser);
       depRequest.setAgentType(agentType.toString());

       // The loader is created once per agent; later calls return the same loader, and the request
       // built above is then not used.
       if (m_assetArtifact == null)
       {
           m_assetArtifact = new AssetArtifact(depRequest, DeploymentManager.getWorkDirectory());
       }
       LOGGER.exiting(CLS, methodName);
       return m_assetArtifact;
    }

    /**
     * Extracts the artifacts of the assets for locally deployed agent types.
     */
    private DeployAgentResponse setup() {
        // Returns a response instead of throwing: a loader failure yields a not-ok response with
        // no asset statuses, while per-asset extraction failures are collected so one bad path
        // does not hide the others.
        String methodName = "setup";
        LOGGER.entering(CLS, methodName);

        DeployAgentResponse depAgentRes = new DeployAgentResponse();

        try {
            m_assetArtifact = getAssetArtifactLoader();
        } catch (Exception e) {
            depAgentRes.setOk(false);

            String message = CFReason.DM_ERROR_FAILED_RETRIEVE_FILE_FOR_IUC.getLocalizedMessage(
                m_dMGR.getLocale(),
                new Object[] { getDeploymentManager().getIUCId() });
            depAgentRes.setDetails(message);

            LOGGER.logp(Level.SEVERE, CLS, methodName, message);
            return depAgentRes;
        }

        boolean ok = true;
        StringBuilder sb = new StringBuilder();

        List<DeployableAsset> depAssestList = getAssets();
        List<DeployableAssetStatus> depAssestStatusList = new ArrayList<DeployableAssetStatus>(depAssestList.size());
        // Assets whose path is null or blank get no status entry and do not make the result not
        // ok; with paths "a.sql", "" and "b.sql", only two statuses are returned.
        for (DeployableAsset depAsset : depAssestList) {
            DeployableAssetStatus depAssestStatus = new DeployableAssetStatus();
            depAssestStatus.setObject(depAsset);

            String path = depAssestStatus.getPath();
            if (path != null && !path.trim().isEmpty()) {
                try {
                    File f = m_assetArtifact.extractAsset(path.trim());
                    // A null file is turned into an exception so it goes through the same logging
                    // and details path as an extraction error.
                    if (f == null) {
                        throw new RuntimeException(String.format("Failed to retrieve %s", depAssestStatus));
                    }
                    depAssestStatus.setWorkFile(f);
                    depAssestStatusList.add(depAssestStatus);
                } catch (Exception e) {
                    // A failed extraction is logged and the asset is left out of the status list,
                    // but the loop goes on with the rest; its message goes into the details.
                    ok = false;

                    String message = CFReason.DM_ERROR_FAILED_RETRIEVE_ASSET_FOR_PATH.getLocalizedMessage(
                        m_dMGR.getLocale(),
                        new Object[] { depAssestStatus.getName(), path });
                    LOGGER.logp(Level.SEVERE, CLS, methodName, message);
                    sb.append(message).append(";");
                }
            }
        }
        // The status list holds only the assets extracted successfully, in their original order;
        // DIDAgent walks exactly this list through getAssets.
        depAgentRes.setOk(ok);
        depAgentRes.setDetails(sb.toString());
        depAgentRes.setAssets(depAssestStatusList);
        LOGGER.exiting(CLS, methodName);
        return depAgentRes;
    }

    /**
     * Retrieves the asset file for the given path.
     *
     * @param path of the asset
     * @return File the asset artifact, or null if the path is empty
     */
    protected File getAsset(String path) throws IOException, XMLStreamException, JAXBException {
        // Uses the same cached loader as setup; a null or blank path returns null without
        // extracting anything.
        m_assetArtifact = getAssetArtifactLoader();
        if (path != null && !path.trim().isEmpty()) {
            return m_assetArtifact.extractAsset(path.trim());
        }
        return null;
    }

    /**
     * Posts a status request with the same type and use case id as the deploy, which are the
     * fields responseKey uses, to the status endpoint under m_restContext; unlike the deploy
     * request it carries no agent id, assets or system properties.
     */
    private DeployAgentResponse getStatusSnapshot() {
        String methodName = "getStatusSnapshot";
        LOGGER.entering(CLS, methodName);

        DeployAgentResponse depAgentResponse = null;
        DeployAgentRequest depAgentRequest = new DeployAgentRequest();
        depAgentRequest.setRequestType("status");
        depAgentRequest.setType(m_depType);
        depAgentRequest.setIUCId(getDeploymentManager().getIUCId());

        try {
             ObjectMapper mapper = new ObjectMapper();
             final String json = mapper.writeValueAsString(depAgentRequest);

            final RESTClient restClient = new RESTClient(m_restURL, m_restAlias);
            restClient.setHeader("Accept-Language", m_dMGR.getLocale().getLanguage());
            restClient.setCredentials(m_restUser, m_restPw);
            final String request = m_restContext + "status";

            depAgentResponse = restClient.issueRESTPost(request, json, DeployAgentResponse.class);
        } catch (Exception e) {
            final String message = CFReason.DM_ERROR_FAILED_INVOKING_REST_DEPLOY_AGENT.getLocalizedMessage(
                m_dMGR.getLocale(), new Object[] { e.getLocalizedMessage() });
            CFReason.DM_ERROR_FAILED_INVOKING_REST_DEPLOY_AGENT.log(
                new Object[] { e.getLocalizedMessage() }, LOGGER, CLS, methodName);
            // A failed call comes back as a not-ok response carrying the localized message, so
            // listSimpleStatus lists the failure instead of nothing.
            depAgentResponse = new DeployAgentResponse();
            depAgentResponse.setOk(false);
            depAgentResponse.setDetails(message);
            LOGGER.logp(Level.SEVERE, CLS, methodName, message);
        }
        LOGGER.exiting(CLS, methodName);
        return depAgentResponse;
    }

    // ------------------------------------------------------------------------------------------
    // The deploy agent side: requests of the deploy agent REST service, run by an AgentExecutor
    // per type. The latest response of each use case and type is kept for status requests.
    // ------------------------------------------------------------------------------------------

    private static final Map<String, DeployAgentResponse> AGENT_RESPONSES = new ConcurrentHashMap<String, DeployAgentResponse>();

    /** The executors this agent has, by type; CF.DM.&lt;TYPE&gt;.EXECUTOR.CLASS names another. */
    private static final String[][] EXECUTORS = {
        { "IIB", "com.ibm.cf.deployment.agent.iib.IIBAgentExecutor" },
        { "ODM", "com.ibm.cf.deployment.agent.odm.ODMAgentExecutor" },
        { "SPSS", "com.ibm.cf.deployment.agent.spss.SPSSAgentExecutor" },
        { "SQL", "com.ibm.cf.deployment.agent.sql.SQLAgentExecutor" },
        { "WAS", "com.ibm.cf.deployment.agent.was.WASAgentExecutor" },
        { "BATCH", "com.ibm.cf.deployment.agent.was.WASAgentExecutor" } };

    /**
     * Key of the shared response map: the use case id, a colon and the upper-cased type, so id 42
     * with type "sql" gives "42:SQL"; a null type throws here, so callers need a type.
     */
    private static String responseKey(DeployAgentRequest request) {
        return request.getIUCId() + ":" + request.getType().toUpperCase();
    }

    /**
     * @return the executor class of the type, or null when there is none
     */
    public static String getExecutorClassName(String type) {
        // A system property named by formatting DM_AGENT_EXECUTOR_CLASS_FORMATTER with the type
        // takes precedence; the built-in table is consulted only when that property is absent,
        // blank or its lookup failed. For example " sql " is normalized to SQL and, with no
        // property, resolves to the table's SQL entry.
        String methodName = "getExecutorClassName";
        String uType = type.trim().toUpperCase();
        CFReason.DM_INFO_CHECK_DEPLOY_TYPE.log(new Object[] { uType }, LOGGER, CLS, methodName);
        String className = null;
        try {
            SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType(
                String.format(SystemPropertyConstants.DM_AGENT_EXECUTOR_CLASS_FORMATTER, uType));
            if (sp != null && sp.getValue() != null && !sp.getValue().trim().isEmpty()) {
                className = sp.getValue().trim();
            }
        } catch (Exception e) {
            LOGGER.logp(Level.WARNING, CLS, methodName, e.getLocalizedMessage());
        }
        // The loop condition stops at the first match; WAS and BATCH map to the same executor
        // class.
        for (int i = 0; className == null && i < EXECUTORS.length; i++) {
            if (EXECUTORS[i][0].equals(uType)) {
                className = EXECUTORS[i][1];
            }
        }
        if (className == null) {
            CFReason.DM_ERROR_NO_EXECUTOR_SPECIFIED.log(new Object[] { uType }, LOGGER, CLS, methodName);
        } else {
            CFReason.DM_INFO_AGENT_EXECUTOR_CLASS.log(new Object[] { uType, className }, LOGGER, CLS, methodName);
        }
        return className;
    }

    public static AgentExecutor getExecutor(String className) throws Exception {
        // Instantiates the class through its no-argument constructor; a missing class, an
        // inaccessible constructor or a class that is not an AgentExecutor surfaces as an
        // exception, which deploy turns into a not-ok response.
        return (AgentExecutor) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Copies a property of the request, when it has one, into the executor's properties.
     */
    public static void setPropertyFromRequest(String propertyName, PropertyBag propertyBag, Properties properties, String agentPropertyName) {
        // Only non-null values are copied, so an absent request property leaves an existing entry
        // in place; Properties, being a Hashtable, rejects null values in any case.
        String value = propertyBag.getProperty(propertyName);
        if (value != null) properties.put(agentPropertyName, value);
    }

    /**
     * The given properties win; a name missing from them is looked up as a system property, and a
     * lookup error is logged as a warning and yields null.
     */
    private static String getSystemProperty(Properties properties, String name) {
        String value = properties.getProperty(name);
        if (value == null) {
            try {
                SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType(name);
                value = sp == null ? null : sp.getValue();
            } catch (Exception e) {
                LOGGER.logp(Level.WARNING, CLS, "getSystemProperty", e.getLocalizedMessage());
            }
        }
        return value;
    }

    /**
     * Deploys the assets of the request with the executor of its type: the content pack artifact
     * is fetched from the deployment manager (CF.REST.APPSERVER.URL) into the work directory
     * (CF.DM.AGENT.WORK.DIRECTORY), each asset extracted from it and handed to the executor.
     */
    public static DeployAgentResponse deploy(Locale locale, DeployAgentRequest request) {
        String methodName = "deploy";
        LOGGER.entering(CLS, methodName);

        // The response is registered in the shared map before any work, so getStatus returns this
        // same object while it is being filled; a newer deploy of the same use case and type
        // replaces it.
        DeployAgentResponse response = new DeployAgentResponse();
        response.setDetails("Starting..");
        AGENT_RESPONSES.put(responseKey(request), response);

        String className = getExecutorClassName(request.getType());
        if (className == null) {
            response.setOk(false);
            response.setDetails(CFReason.DM_ERROR_DEPLOY_TYPE_NOT_SUPPORTED.getLocalizedMessage(locale, new Object[] { request.getType() }));
            LOGGER.exiting(CLS, methodName);
            return response;
        }

        AssetArtifact artifact = null;
        try {
            AgentExecutor executor = getExecutor(className);
            // Properties come from SystemParams for this request; the settings read below check
            // these first and fall back to system properties.
            Properties properties = SystemParams.get(request);
            // the application server of the manager, when the request does not name it, is the one this agent is set up with
            for (String name : new String[] { "CF.REST.APPSERVER.URL", "CF.REST.APPSERVER.J2CAlias" }) {
                if (getSystemProperty(properties, name) != null) {
                    properties.put(name, getSystemProperty(properties, name));
                }
            }
            // Without a configured work directory the system temp directory is used; mkdirs leaves
            // an existing directory as it is.
            String workDirectory = getSystemProperty(properties, "CF.DM.AGENT.WORK.DIRECTORY");
            if (workDirectory == null) {
                workDirectory = ZFileUtil.getSystemTempDir();
            }
            new File(workDirectory).mkdirs();
            artifact = new AssetArtifact(request, workDirectory, properties.getProperty("CF.REST.APPSERVER.URL"),
                properties.getProperty("CF.REST.APPSERVER.J2CAlias"));

            StringBuilder sb = new StringBuilder();
            boolean ok = true;
            // Unlike setup, a null path counts as a failure here, because the null file is turned
            // into an IOException.
            for (DeployableAssetRequest assetRequest : request.getAssets()) {
                DeployableAssetStatus status = new DeployableAssetStatus();
                status.setObject(assetRequest.getObject());
                String path = status.getPath();
                try {
                    File f = path == null ? null : artifact.extractAsset(path.trim());
                    if (f == null) {
                        throw new IOException(String.format("Failed to retrieve %s", status));
                    }
                    status.setWorkFile(f);
                    // Only extracted assets join the response's list, which getStatus callers can
                    // already see through the shared map.
                    response.getAssets().add(status);
                } catch (Exception e) {
                    ok = false;
                    String message = CFReason.DM_ERROR_FAILED_RETRIEVE_ASSET_FOR_PATH.getLocalizedMessage(locale,
                        new Object[] { status.getName(), path });
                    LOGGER.logp(Level.SEVERE, CLS, methodName, message);
                    sb.append(message).append(";");
                }
            }
            // The executor runs only when every asset was extracted; otherwise the response lists
            // the extracted assets but reports not ok with the extraction messages.
            if (ok) {
                // The executor's return value decides ok, and each asset it left not ok is
                // appended to the details in its string form.
                ok = executor.deploy(locale, properties, response.getAssets());
                for (DeployableAssetStatus status : response.getAssets()) {
                    if (!status.getOk()) {
                        sb.append(status.toString()).append(";");
                    }
                }
            }
            response.setOk(ok);
            response.setDetails(sb.toString());
        } catch (Exception e) {
            response.setOk(false);
            response.setDetails(CFReason.DM_ERROR_FAILED_DEPLOY_IUC.getLocalizedMessage(locale, new Object[] { request.getIUCId() })
                + ": " + e.getLocalizedMessage());
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
        } finally {
            // Closes the artifact whichever way the deploy ended; it is null when creating the
            // executor or the properties failed, and nothing is closed then.
            if (artifact != null) {
                artifact.close();
            }
        }
        CFReason.DM_INFO_DEPLOYMENT_RESULT.log(new Object[] { responseKey(request), response }, LOGGER, CLS, methodName);
        LOGGER.exiting(CLS, methodName);
        return response;
    }

    /**
     * The response of the latest deploy of the use case and type, as far as it has come; not ok
     * when there is none.
     */
    public static DeployAgentResponse getStatus(DeployAgentRequest request) {
        // Reads the shared map without removing the entry; with no entry, a not-ok response is
        // built whose message uses a null locale.
        DeployAgentResponse response = AGENT_RESPONSES.get(responseKey(request));
        if (response == null) {
            response = new DeployAgentResponse();
            response.setOk(false);
            response.setDetails(CFReason.DM_ERROR_FAILED_DEPLOY_IUC.getLocalizedMessage((Locale) null, new Object[] { request.getIUCId() }));
        }
        return response;
    }

    /**
     * Forgets the deploys of the use case (of the request's type, or of every type when it has
     * none) and removes the agent's work folders from the work directory.
     */
    public static void cleanup(DeployAgentRequest request) {
        String methodName = "cleanup";
        LOGGER.entering(CLS, methodName);
        String prefix = request.getIUCId() + ":";
        for (String key : AGENT_RESPONSES.keySet()) {
            // A null use case id clears every entry; otherwise a null type clears all entries
            // starting with the id and a colon, and a given type clears only its exact key. The
            // null-type test comes before responseKey because responseKey needs a type, and
            // removing during iteration of a ConcurrentHashMap key set is allowed.
            if (request.getIUCId() == null || (request.getType() == null ? key.startsWith(prefix) : key.equals(responseKey(request)))) {
                AGENT_RESPONSES.remove(key);
            }
        }
        // The work directory comes from the system property unless the request names one, which
        // then takes precedence; with neither, no files are removed.
        String workDirectory = getSystemProperty(new Properties(), "CF.DM.AGENT.WORK.DIRECTORY");
        if (request.getProperty("CF.DM.AGENT.WORK.DIRECTORY") != null) {
            workDirectory = request.getProperty("CF.DM.AGENT.WORK.DIRECTORY");
        }
        if (workDirectory != null) {
            ZFileUtil.cleanupDMGRDirectory(workDirectory);
        }
        LOGGER.exiting(CLS, methodName);
    }
}

/*
 * Deploys one industry use case from a content pack folder and reports deployment state from the
 * content_deploy audit table. startDeploy holds a static map keyed by the use-case GUID, so only
 * one deployment per GUID can be registered at a time. It builds a manager, which loads system
 * properties, reads the use-case metadata and groups the deployable assets into one agent per
 * type, then runs that manager on its own thread. run writes the fraud assessment contexts, opens
 * an audit row per asset, starts and joins the agent threads, registers flows and parent
 * relations, updates the audit rows and finally frees the GUID. Static helpers answer status
 * queries and check that the use cases this one depends on were deployed successfully.
 */
package com.ibm.cf.deployment.manager;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.FraudContext;
import com.ibm.cf.contentpack.iuc.FraudContexts;
import com.ibm.cf.contentpack.iuc.IUCDependencies;
import com.ibm.cf.contentpack.iuc.IUCDependency;
import com.ibm.cf.contentpack.iuc.IndustryUseCase;
import com.ibm.cf.dao.audit.ContentDeployDAO;
import com.ibm.cf.dao.audit.ContentDeployRefDAO;
import com.ibm.cf.dao.audit.pojo.ContentDeployPOJO;
import com.ibm.cf.dao.audit.pojo.ContentDeployRefPOJO;
import com.ibm.cf.dao.common.FraudAssessmentContextDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.AnalysisElementDAO;
import com.ibm.cf.dao.config.AnalysisElementRelationDAO;
import com.ibm.cf.dao.config.AssessmentActionDAO;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.AnalysisElementRelationPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.deployment.Constants;
import com.ibm.cf.deployment.Constants.DeployStatus;
import com.ibm.cf.deployment.DeployRequest;
import com.ibm.cf.deployment.DeployableAnalysisFlow;
import com.ibm.cf.deployment.DeployableAnalytic;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableLogicalObject;
import com.ibm.cf.deployment.SystemProperty;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.agent.DeploymentAgent;
import com.ibm.cf.deployment.exceptions.DeploymentAlreadyStarted;
import com.ibm.cf.deployment.exceptions.NotFoundException;
import com.ibm.cf.deployment.utils.LocalContentPack;
import com.ibm.cf.deployment.utils.TheContentPack;
import com.ibm.cf.deployment.utils.TheIndustryUseCase;
import com.ibm.cf.deployment.utils.Utilities;
import com.ibm.cf.deployment.utils.ZFileUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Deploys the assets of an industry use case. One agent thread is started per deployable type;
 * when all agents succeed, the deployed flows are registered in the database.
 * 
 */
public class DeploymentManager implements Runnable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Corp.\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";		

	/**
	 * Passed as the source class name to every log call in this class.
	 */
	private static final String CLS = DeploymentManager.class.getName();
	/**
	 * Logger.getLogger returns the same logger for the same name, so every class that asks for
	 * this package name shares this logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(DeploymentManager.class.getPackage().getName());	

	/**
	 * STARTED until run sets DEPLOYED_OK and then downgrades it on failure; startDeploy sets
	 * NO_AUTODEPLOYABLE when no agent was built. getStatusString reads it.
	 */
	private DeployStatus m_overAllStatus = DeployStatus.STARTED;
	/**
	 * Type and value of the single default assessment action that registerFlow inserts for each
	 * newly registered analysis element.
	 */
	private String m_defaultActionType = "folio";
	private String m_defaultAssessmentValue = "low";
	private Locale m_requestLocale;
	
	/**
	 * Severity plus localized message set by run at each outcome; null until run reaches the agent
	 * status check.
	 */
	protected SystemStatusDetails m_lastStatus = null;
	protected String m_name;

	protected Date m_startTime = null;
	protected Date m_endTime = null;
	private DeployRequest m_request = null;
	private IndustryUseCase m_iuc = null;
	
	/**
	 * The Properties given to startDeploy; supplies CF.DM.AGENT_TYPES to getAgents and answers
	 * getConfigProperty.
	 */
	private Properties m_sysProps;
	/**
	 * Loaded once in the constructor from the database and handed to agents through
	 * getSystemPropertiesForAgent.
	 */
	private List<SystemProperty> m_cfConfig_sysProps = null;
	
	/**
	 * One entry per use-case GUID from startDeploy until run's finally block or an early exit in
	 * startDeploy removes it; a second request for a GUID that is still present throws
	 * DeploymentAlreadyStarted.
	 */
	private static ConcurrentHashMap<String, DeploymentManager> m_dManagerMap = new ConcurrentHashMap<String, DeploymentManager>();
	/**
	 * Filled by getAgents with at most one agent per DeployableType.
	 */
	protected Map<DeployableType, DeploymentAgent> m_agentsByTypeMap = new HashMap<DeployableType, DeploymentAgent>(7);
	/**
	 * Each key asset is written by run as the source and its value as the target of a "parent"
	 * relation, once both have analysis element ids.
	 */
	protected Map<DeployableAsset, DeployableAsset> m_assetParentChildRelationships = null; 

	/**
	 * The order is required: getIUCMetadata sets m_iuc, which both m_name and getAgents
	 * dereference. When the GUID or its metadata file is not found, m_iuc stays null and building
	 * m_name throws a NullPointerException out of the constructor.
	 */
	private DeploymentManager(Locale requestLocale, DeployRequest request, Properties props) {
		final String methodName = "constructor";
		LOGGER.entering(CLS, methodName);

		m_requestLocale = requestLocale;
		m_request = request;
		m_sysProps = props;		
		
		// Database errors are logged inside getSystemProperties, which then returns the properties
		// collected so far, possibly none.
		m_cfConfig_sysProps = getSystemProperties();
		
		CFReason.DM_INFO_DEPLOYMENT_STATUS.log(new String[]{m_request.getDeployUser(), m_request.getCFARPath()}, LOGGER, CLS, methodName);
		getIUCMetadata();	
		// For example, use case "Claims", file "/packs/a.cfar" and user "admin" give
		// "DM:Claims:/packs/a.cfar:admin"; startDeploy also uses it as the thread name.
		m_name = "DM:" + m_iuc.getName() + ":" + m_request.getFilePath() + ":" + m_request.getDeployUser();

		getAgents();	
	}

	/**
	 * Drives one deployment end to end: contexts, audit rows, agent threads, then registration and
	 * status updates. Registration runs only when every agent reports DEPLOYED_OK. Audit rows are
	 * updated on both paths, because updateDeployStatus needs the content deploy ids that
	 * insertContentDeployTable set earlier.
	 */
	@Override
	public void run() {
		final String methodName = "run";
		LOGGER.entering(CLS, methodName);
		
		CFReason.DM_INFO_START_DEPLOY_WORK.log(new Object[]{}, LOGGER, CLS, methodName);
		// however the deployment ends, the same use case may then be deployed again
		try {
		// Set inside the try so the finally block still frees the GUID if anything below throws.
		// createFraudContexts logs its own errors and does not throw, so a context failure does
		// not stop the agents from starting.
		m_startTime = new Date();
		// Create Fraud Contexts based on metadata
		createFraudContexts();
				
		// Sized for one thread per agent.
		List<Thread> workerThreads = new ArrayList<Thread>(m_agentsByTypeMap.size());
		for(DeploymentAgent depAgent : m_agentsByTypeMap.values()) {
			CFReason.DM_INFO_START_AGENT_TYPE.log(new String[]{depAgent.getName()}, LOGGER, CLS, methodName);
			// Runs on this thread before the agent's thread starts, so every asset has its content
			// deploy id before its agent works on it. If it throws, run exits through the finally
			// block and agents started earlier keep running.
			insertContentDeployTable(depAgent);
			Thread t = new Thread(depAgent);
			t.setName(depAgent.getName());
			workerThreads.add(t);
			t.start();
		}

		// wait for all agents to finish
		for(Thread t: workerThreads) {
			try {
				CFReason.DM_INFO_THREAD_WAIT.log(new String[]{t.getName()}, LOGGER, CLS, methodName);
				// Joined in start order. When interrupted, the wait for this thread is abandoned
				// after logging and its agent's status is read as it stands at the check below.
				t.join();
				CFReason.DM_INFO_THREAD_DONE.log(new String[]{t.getName()}, LOGGER, CLS, methodName);
			} catch (InterruptedException e) {
				CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{t.getName()}, LOGGER, CLS, methodName);
				LOGGER.logp(Level.SEVERE, CLS, methodName, "InterruptedException");
			}
		}

		// Check status of all agents and then register
		m_overAllStatus = DeployStatus.DEPLOYED_OK;
		// The first agent that is not DEPLOYED_OK sets DEPLOYED_FAILED and ends the check. HashMap
		// iteration order is not defined, so when several agents failed, which type m_lastStatus
		// names is not fixed.
		for(DeploymentAgent depAgent:m_agentsByTypeMap.values()){
			CFReason.DM_INFO_CHECK_AGENT_STATUS.log(new String[]{depAgent.getStatusString()}, LOGGER, CLS, methodName);
			if (depAgent.getStatus() != DeployStatus.DEPLOYED_OK) {
				m_overAllStatus = DeployStatus.DEPLOYED_FAILED;
				m_lastStatus = SystemStatusDetails.get("ERROR", CFReason.DM_STATUS_AGENT_FAILED.getLocalizedMessage(m_requestLocale, new String[]{depAgent.getType()}));
				break;
			}
		}

		// Write out each flow
		if (m_overAllStatus == DeployStatus.DEPLOYED_OK) {
			try {
				// Analysis elements are only registered if all agents were successful
				for(DeploymentAgent agent : m_agentsByTypeMap.values() ) {
					// Only IIB and MDB agents have their flows registered as analysis elements.
					if(agent.getDeployableType().equals(DeployableType.IIB) || agent.getDeployableType().equals(DeployableType.MDB) ) {
						registerFlow(agent);
					}
				}

				// relate each parent asset to its child
				if (m_assetParentChildRelationships != null) {
					// Runs after registerFlow so that the assets it registered carry their
					// analysis element ids.
					Set<DeployableAsset> srcObjs = m_assetParentChildRelationships.keySet();
					for (DeployableAsset srcObj:srcObjs) {
						DeployableAsset targetObj = m_assetParentChildRelationships.get(srcObj);
						long src_analysis_element_id = srcObj.getAnalysisElementId();
						long target_analysis_element_id = targetObj.getAnalysisElementId();
						AnalysisElementRelationPOJO aerpojo = new AnalysisElementRelationPOJO();
						aerpojo.setsourceId(src_analysis_element_id);
						aerpojo.setTargetId(target_analysis_element_id);
						aerpojo.setRelationType("parent");
						AnalysisElementRelationDAO.insert(aerpojo);
						CFReason.DM_INFO_ANALYSIS_ELEMENT_RELATIONSHIP.log(new Object[]{srcObj.getName(), src_analysis_element_id, targetObj.getName(), target_analysis_element_id}, LOGGER, CLS, methodName);
					}
				}
				
				m_lastStatus = SystemStatusDetails.get("OK", CFReason.DM_STATUS_REGISTERING_OK.getLocalizedMessage(m_requestLocale, null));
			} catch (Exception e) {
				// Any exception from registration, including the RuntimeException thrown by
				// registerFlow, lands here. Elements and relations inserted before the failure
				// stay in the database.
				m_overAllStatus = DeployStatus.FAILED_REGISTER;
				String msg = (CFReason.DM_ERROR_FAILED_REGISTRATION_FLOW.getLocalizedMessage(m_requestLocale, new Object[]{ e.getLocalizedMessage() }));
				m_lastStatus = SystemStatusDetails.get("ERROR", msg);
				LOGGER.logp(Level.SEVERE, CLS, methodName, msg);

			} 
			// Runs even after a registration failure; updateDeployStatus then marks every asset
			// "failed", because m_overAllStatus is FAILED_REGISTER.
			try {
				for(DeploymentAgent depAgent:m_agentsByTypeMap.values()) {
					updateDeployStatus(depAgent);
				}
			}
			catch (Exception e) {
				String msg = CFReason.DM_ERROR_FAILED_UPDATING_DEPLOY_STATUS.getLocalizedMessage(m_requestLocale, new Object[]{ e.getLocalizedMessage() });
				// This overrides any earlier status with a warning. Agents after the one that
				// failed keep their "started" rows.
				m_overAllStatus = DeployStatus.FAILED_UPDATING_DEPLOY_STATUS;
				m_lastStatus = SystemStatusDetails.get("WARNING", msg);
				LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			}
		} else {
			// On this path each asset's row gets its own agent's status, so the assets of a
			// successful agent are still marked "successful".
			m_lastStatus = SystemStatusDetails.get("WARNING", CFReason.DM_STATUS_REGISTERING_SKIPPED.getLocalizedMessage(m_requestLocale, null));
			try {
				for(DeploymentAgent depAgent : m_agentsByTypeMap.values()) {
					updateDeployStatus(depAgent);
				}
			}
			catch (Exception e) {
				String msg = CFReason.DM_ERROR_FAILED_UPDATING_DEPLOY_STATUS.getLocalizedMessage(m_requestLocale, new Object[]{ e.getLocalizedMessage() });
				m_overAllStatus = DeployStatus.FAILED_UPDATING_DEPLOY_STATUS;
				m_lastStatus = SystemStatusDetails.get("WARNING", msg);
				LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			}
		}
		// Only reached when nothing above threw.
		m_endTime = new Date();
		} finally {
			m_dManagerMap.remove(getIUCId());
		}
		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Any Throwable from ZFileUtil.checkFileExists counts as a missing file and yields false.
	 */
	private boolean checkCFARExists(final String fullPath) {
		final String methodName = "checkCFARExists";
		LOGGER.entering(CLS, methodName);
		try {
			ZFileUtil.checkFileExists(fullPath);
			LOGGER.exiting(CLS, methodName);
			return true;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, "File does not exist");
			LOGGER.exiting(CLS, methodName);
			return false;
		}
	}

	/**
	 * Starts the deployment work in a separate thread
	 * @param requestLocale The locale of the request
	 * @param request The deployment request details
	 * @param sysProps The system properties
	 * @return The thread that will process the deployment, or null if none was started
	 */
	public static Thread startDeploy(Locale requestLocale, DeployRequest request, Properties sysProps) {
		// The lock makes the lookup and put for a GUID atomic across concurrent startDeploy calls.
		// run's finally block removes entries without this lock and relies on ConcurrentHashMap
		// for that.
		final String methodName = "startDeploy";
		LOGGER.entering(CLS, methodName);

		synchronized(m_dManagerMap) {
			DeploymentManager dManager = m_dManagerMap.get(request.getGuid());

			if(dManager != null) {
				CFReason.DM_ERROR_DEPLOYMENT_STARTED.log(new String[]{request.getGuid()}, LOGGER, CLS, methodName);
				throw new DeploymentAlreadyStarted(String.format("Deployment for %s already started", request.getGuid()));
			}

			// The constructor runs under the lock, so reading metadata and grouping agents blocks
			// other startDeploy calls. If it throws, nothing was put in the map and the exception
			// reaches the caller.
			dManager = new DeploymentManager(requestLocale, request, sysProps);
			m_dManagerMap.put(request.getGuid(), dManager);

			// With no agent, the status is NO_AUTODEPLOYABLE, the entry is removed and null is
			// returned without starting a thread.
			if (dManager.m_agentsByTypeMap.size() == 0) {
				dManager.m_startTime = new Date();
				dManager.m_overAllStatus = DeployStatus.NO_AUTODEPLOYABLE;
				dManager.m_endTime = new Date();

				Map<String, Object> props = new HashMap<String, Object>();
				props.put("CF_IUC_DeployUser", request.getDeployUser());
				props.put("CF_IUC_DeployStatus", "No autodeployable");
				props.put("CF_IUC_DeployTime", new Date());
				props.put("CF_IUC_DeployResults", Arrays.asList(DeploymentManager.getLocalizedDeployStatus(dManager.m_requestLocale, dManager.m_overAllStatus)));

				CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{dManager.getName()}, LOGGER, CLS, methodName);
				m_dManagerMap.remove(request.getGuid());

				return null;
			}

			Map<String, Object> props = new HashMap<String, Object>();
			props.put("CF_IUC_DeployStatus", "Deployment in-progress");
			if (request.getDeployUser() != null) {
				props.put("CF_IUC_DeployUser", request.getDeployUser());
			}
			props.put("CF_IUC_DeployTime", new Date());

			// The same null is returned for a missing file as for a use case with no deployable
			// assets, so callers cannot tell the two apart from the return value.
			if(dManager.checkCFARExists(request.getFilePath())) {
				Thread thread = new Thread(dManager);
				thread.setName(dManager.getName());
				// The map entry exists before the thread starts, so run's removal in finally
				// always finds it.
				thread.start();
				LOGGER.exiting(CLS, methodName);
				return thread;
			}

			m_dManagerMap.remove(request.getGuid());
			LOGGER.exiting(CLS, methodName);
			return null;
		}
	}
	
	
	/**
	 * Maps three statuses to fixed English text; every other status, including STARTED and
	 * NO_AUTODEPLOYABLE, gives "Deployment in-progress".
	 */
	private static String mapDeployStatusToConstant(DeployStatus status) {
		final String methodName = "mapDeployStatusToConstant";
		LOGGER.entering(CLS, methodName);

		if(status == DeployStatus.DEPLOYED_OK) {
			LOGGER.exiting(CLS, methodName);
			return "Deployment successful";
		}
		else if(status == DeployStatus.DEPLOYED_FAILED) {
			LOGGER.exiting(CLS, methodName);
			return "Deployment failed";
		}
		else if(status == DeployStatus.FAILED_REGISTER) {
			LOGGER.exiting(CLS, methodName);
			return "Registration failed";
		}

		LOGGER.exiting(CLS, methodName);
		
		return "Deployment in-progress";
	}
	

	public Locale getLocale() { return m_requestLocale; }
	
	/**
	 * Builds JSON text by hand from every content_deploy row. The content reference is written as
	 * GUID:asset:user by insertContentDeployTable, so "g1:FlowA:admin" gives guid "g1" and name
	 * "FlowA". An exception ends the loop, but the text is still closed with "]}".
	 */
	public static String getAllDeployments() {
		final String methodName = "getAllDeployments";
		LOGGER.entering(CLS, methodName);

		StringBuilder builder = new StringBuilder();
		builder.append("{\"deployments\":[");
		try {
			List<ContentDeployPOJO> cdList = ContentDeployDAO.getAll();
			for(ContentDeployPOJO cdr : cdList) {
				builder.append("{\"deployment\":{");
				builder.append("\"content_deploy\":\"" + cdr.getContentDeployId()+ "\",");
				StringTokenizer tokenizer = new StringTokenizer(cdr.getContentReference(), ":"); 
				builder.append("\"guid\":\"" + tokenizer.nextToken()+ "\",");
				builder.append("\"name\":\"" + tokenizer.nextToken()+ "\",");
				builder.append("\"deploy_status_id\":\"" + cdr.getDeployStatusId()+ "\",");
				builder.append("\"deploy_status\":\"" + cdr.getStatus()+ "\","); 
				builder.append("\"timestamp\":\"" + cdr.getDeployTimestamp()+ "\"");
				
				builder.append("}}");
				// Puts a separator after every entry except the last.
				if(cdList.indexOf(cdr) != (cdList.size()-1)) {
					builder.append(",");
				}
			}
		}catch(Exception e){
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, methodName );
		}
		builder.append("]}");

		LOGGER.exiting(CLS, methodName);
		return builder.toString();
	}
	
	/**
	 * The same layout as getAllDeployments, restricted to the rows for one GUID.
	 */
	public static String getIUCDeploymentStatus(String iucId) {
		final String methodName = "getIUCStatus";
		LOGGER.entering(CLS, methodName);

		StringBuilder builder = new StringBuilder();
		builder.append("{\"deployments\":[");
		try {
			List<ContentDeployPOJO> cdList = ContentDeployDAO.getByGUID(iucId);
			for(ContentDeployPOJO cdr : cdList) {
				builder.append("{\"deployment\":{");
				builder.append("\"content_deploy\":\"" + cdr.getContentDeployId()+ "\",");
				StringTokenizer tokenizer = new StringTokenizer(cdr.getContentReference(), ":"); 
				builder.append("\"guid\":\"" + tokenizer.nextToken()+ "\",");
				builder.append("\"name\":\"" + tokenizer.nextToken()+ "\",");
				builder.append("\"deploy_status_id\":\"" + cdr.getDeployStatusId()+ "\",");
				builder.append("\"deploy_status\":\"" + cdr.getStatus()+ "\","); 
				builder.append("\"timestamp\":\"" + cdr.getDeployTimestamp()+ "\"");
				
				builder.append("}}");
				if(cdList.indexOf(cdr) != (cdList.size()-1)) {
					builder.append(",");
				}
			}
		}catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, methodName);
		}
		builder.append("]}");

		LOGGER.entering(CLS, methodName);
		return builder.toString();
	}	
	
	/**
	 * Returns "new" when there are no rows. "failed" and "started" stick once reached; otherwise
	 * each row's status replaces the last. For example, rows successful, failed, successful give
	 * "failed", and rows started, failed give "started". An exception returns the value reached so
	 * far.
	 */
	public static String getIUCDeploymentSimpleStatus(String iucId) {
		final String methodName = "getIUCStatus";
		LOGGER.entering(CLS, methodName);

		String iucStatus = "new";
		try {
			List<ContentDeployPOJO> cdList = ContentDeployDAO.getByGUID(iucId);
			StringTokenizer tokenizer = null;
			for(ContentDeployPOJO cdr : cdList) {
				tokenizer = new StringTokenizer(cdr.getContentReference(), ":");
				if (!iucStatus.equals("failed")) {
					iucStatus = iucStatus.equals("started") ? "started" : cdr.getStatus();
				}
			}
		}catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log( new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, methodName );
		}
		LOGGER.entering(CLS, methodName);
		return iucStatus;
	}	
	
	/**
	 * The folder the agents of this server work in (CF.DM.AGENT.WORK.DIRECTORY, created when
	 * missing), or the system temporary folder when that is not set.
	 */
	public static String getWorkDirectory() {
		String dir = ZFileUtil.getSystemTempDir();
		try {
			SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.DM.AGENT.WORK.DIRECTORY");
			if (sp != null && sp.getValue() != null && !sp.getValue().trim().isEmpty()) {
				dir = sp.getValue().trim();
			}
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, "getWorkDirectory");
		}
		// mkdirs does nothing when the folder already exists, and its result is not checked, so
		// the path is returned either way.
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * For example, ("spss", "url") gives "CF.DM.SPSS.REST.URL".
	 */
	public static String getAgentRESTxxPropertyName(String type, String suffix) {
		if(type == null || suffix == null) {
			throw new IllegalArgumentException();
		}

		return String.format("CF.DM.%s.REST.%s", type.toUpperCase(), suffix.toUpperCase());
	}

	/**
	 * This GUID is the key under which startDeploy and run register and free this manager.
	 */
	public String getIUCId() {
		return m_request.getGuid();
	}

	/**
	 * The overall status as text in the request's locale.
	 */
	protected String getStatusString() {
		return DeploymentManager.getLocalizedDeployStatus(m_requestLocale, m_overAllStatus); //overall status of all agents
	}

	/**
	 * Finds the use case whose GUID exactly equals the request GUID in the pack manifest, then
	 * reads its metadata XML from the file LocalContentPack names. When there is no match or no
	 * file, it only logs, and m_iuc stays null.
	 */
	private void getIUCMetadata() {
		final String methodName = "getIUCMetadata";
		LOGGER.entering(CLS, methodName);

		File f = null;
		try {
			CFReason.DM_INFO_RETRIEVING_XML.log(new Object[]{m_request}, LOGGER, CLS, methodName);

			File cpFolder = new File(m_request.getFolderPath());
			TheContentPack theCP =  TheContentPack.getContentPackFromFolder(cpFolder, false, getWorkDirectory());
			ContentPack cpManifest = theCP.getCPManifest();
			List<ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = cpManifest.getIndustryUseCases().getIndustryUseCase();

			ContentPack.IndustryUseCases.IndustryUseCase theIUC = null;
			for (ContentPack.IndustryUseCases.IndustryUseCase cpIUC:listIUCs) {
				if(cpIUC.getGuid().equals(m_request.getGuid())) {
					theIUC = cpIUC;
					// From here on the request carries the use-case name from the manifest.
					m_request.setIUCName(theIUC.getName());
					break;
				}
			}

			if (theIUC != null) {
				String xmlFile = LocalContentPack.getMetadataFile(m_request);
				if (xmlFile==null||!(f = new File(xmlFile)).exists()) {
					CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[]{m_request.getGuid()}, LOGGER, CLS, methodName);
				} else //file exists
					m_iuc = TheIndustryUseCase.readMetadataFromFile(f);
			}
		} catch(Exception e) {
			// When the underlying cause is a NotFoundException, it is rethrown as it is; any other
			// failure is wrapped in a RuntimeException. Either way it leaves the constructor.
			Throwable cause = Utilities.getRealCause(e);
			CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[]{m_request.getGuid()}, LOGGER, CLS, methodName);
			if(cause instanceof NotFoundException){
				throw (NotFoundException) cause;
			}
			else{
				throw new RuntimeException(e);
			}
		}
		LOGGER.entering(CLS, methodName);
	}

	private void getAgents() {
		final String methodName = "getAgents";
		LOGGER.entering(CLS, methodName);

		// check control which agent can be used.	
		String availableTypes = m_sysProps.getProperty("CF.DM.AGENT_TYPES", "IIB,SPSS,SQL,ODM,LO");	
		String[] availableTypeList = availableTypes.split(",");

		// collect the assets of each supported type in one agent per type
		List<DeployableAsset> deployObjects = TheIndustryUseCase.getDeployable(m_iuc);

		// Assets of unsupported types are dropped without a log entry. An agent is created for the
		// first asset of its type, and later assets of that type join it in the order
		// getDeployable returns them.
		for(DeployableAsset depAsset : deployObjects) {
			DeployableType agentType = depAsset.getDeployable().getType();
			if(Utilities.isSupportedDeployableType(agentType, availableTypeList)) {			
				DeploymentAgent depAgent = m_agentsByTypeMap.get(agentType);
				if(depAgent == null) {
					depAgent = new DeploymentAgent(agentType, this);
					m_agentsByTypeMap.put(agentType, depAgent);
				}
				depAgent.addAsset(depAsset);
			}
		}

		// Add all contexts to every agent
		FraudContexts facs = m_iuc.getFraudAssessmentContexts();
		// Every context of the use case goes to every agent, not only the contexts that the
		// agent's assets reference.
		if (facs != null) {
			List<FraudContext> fraudContextList = facs.getFraudAssessmentContext();
			for(DeploymentAgent depAgent: m_agentsByTypeMap.values()) {
				if(depAgent != null) {
					for(FraudContext context : fraudContextList) {
						depAgent.addContext(context);
					}
				}
			}
		}	

		// Get parent-child relationship list
		m_assetParentChildRelationships = TheIndustryUseCase.getParentChildRelationship(deployObjects, m_iuc);

		LOGGER.exiting(CLS, methodName);
	}

	public void updateStatus(List<String> statusList) {
		final String methodName = "updateStatus";
		LOGGER.entering(CLS, methodName);
		if (statusList==null)
			return;
		Map<String, Object> props = new HashMap<String, Object>(1);
		props.put("CF_IUC_DeployResults", statusList);
		LOGGER.entering(CLS, methodName);
	}

	
	public String getIUCVersion() {
		return m_iuc.getVersion();
	}
	
	public String getIUCName() {
		return m_iuc.getName();
	}

	/**
	 * Returns null when the property is absent from the Properties given to startDeploy.
	 */
	public String getConfigProperty(String name) {
		return m_sysProps.getProperty(name);
	}

	
	/**
	 * For each flow or analytic asset of the agent, it resolves a context type, reuses an existing
	 * analysis element of the same stereotype and name, or inserts a new one with deployment
	 * metadata and a default assessment action, then links the content_deploy row. It sets the
	 * analysis element id that run's relation loop reads.
	 */
	private void registerFlow(DeploymentAgent depAgent) {
		final String methodName = "registerFlow";
		LOGGER.entering(CLS, methodName);
		
		for(DeployableAsset asset : depAgent.getAssets()) {
			// only analysis flows and analytics are registered
			if (asset instanceof DeployableAnalysisFlow || asset instanceof DeployableAnalytic) {				
				String assetName = asset.getName();
				AnalysisElementPOJO analysisElement = null; 
				try {
					// Truncated before the existence check, so the name compared is the one that
					// would be stored.
					assetName = StringUtils.truncate(assetName, CFConstants.NAME_MAX_LENGTH);
					// null when the asset has no context reference or its id matches no context of
					// the use case; insertContext then derives a type from the asset's own
					// context.
					String contextString = getContextType(depAgent, asset);
					if(null == contextString) {
						contextString = insertContext(depAgent, asset);
					}

					// MDB assets share the "iib" stereotype, so an MDB flow named "X" matches an
					// element that an IIB agent registered under "X".
					String stereotype = depAgent.getType().equalsIgnoreCase("mdb") ? "iib" : depAgent.getType();
					// Fetches all elements of the stereotype; the loop below keeps the first one
					// whose stereotype and name match exactly, case included.
					List<AnalysisElementPOJO> analysisElementList = AnalysisElementDAO.getElements( null, stereotype, null, null, null);
					if(analysisElementList != null) {
                        for (AnalysisElementPOJO analysisElementPojo : analysisElementList)
                            if (stereotype.compareTo(analysisElementPojo.getElementSystemStereotype()) == 0 &&
                               assetName.compareTo(analysisElementPojo.getName()) == 0) {
                                analysisElement = analysisElementPojo;
                                break;
                            }
					}
					
					// An existing element only gets its id copied onto the asset; continue also
					// skips the content_deploy_ref insert below for this asset.
					if(analysisElement != null) {
						// already registered
						CFReason.DM_INFO_REGISTER_FLOW_SKIPPED.log(new String[]{depAgent.getType(), assetName}, LOGGER, CLS, methodName);
						asset.setAnalysisElementId(analysisElement.getId());
						continue;
					}
					
					CFReason.DM_INFO_REGISTER_FLOW.log(new String[]{depAgent.getType(), assetName}, LOGGER, CLS, methodName);
					analysisElement = new AnalysisElementPOJO();
					analysisElement.setName(assetName);
					analysisElement.setDescription(asset.getDescription());
					if (depAgent.getType().equalsIgnoreCase("mdb"))
						analysisElement.setElementSystemStereotype("iib");
					else
						analysisElement.setElementSystemStereotype(depAgent.getType());

					// The element's context is the context type string, not a database id.
					analysisElement.setContext(contextString);

					DeploymentMetadataPOJO metaData = new DeploymentMetadataPOJO();
					metaData.setUser(m_request.getDeployUser());
					metaData.setDeploymentStatus("submitted");
					metaData.setVersionString(getIUCVersion());
					String sysRef = asset.getSysRef();
					// A blank or null system reference is not stored.
					if((sysRef != null) && (sysRef.trim().length()>0)) {
						metaData.setElementSystemReference(sysRef);
					}

					analysisElement.addDepMetadata(metaData);

					// default assessment action
					List<AssessmentActionPOJO> assessActions = new ArrayList<AssessmentActionPOJO>();
					AssessmentActionPOJO aaPojo = new AssessmentActionPOJO();
					aaPojo.setType(m_defaultActionType);
					aaPojo.setValue(m_defaultAssessmentValue);
					aaPojo.setContext(contextString);
					assessActions.add(aaPojo);

					for(AssessmentActionPOJO aa:assessActions){
						AssessmentActionDAO.insert(aa);		               
					}

					AnalysisElementDAO.insert(analysisElement);
					// Reads the id that AnalysisElementDAO.insert left on the object.
					asset.setAnalysisElementId(analysisElement.getId());

				}catch(Exception e){
					// The wrapped exception ends registration for this and every later asset and
					// agent; run catches it and sets FAILED_REGISTER.
					CFReason.DM_ERROR_FAILED_REGISTERING_FLOW.log(new String[]{depAgent.getType(), asset.getName()}, LOGGER, CLS, methodName);
					throw new RuntimeException(e);
				}

				try{
					List<DeploymentMetadataPOJO> metaDataList = analysisElement.getDepMetadata();
					// The single metadata entry added above for this new element.
					DeploymentMetadataPOJO dmpojo = metaDataList.get(0);
					//Create link between content_deploy and audit
					ContentDeployRefPOJO cdr = new ContentDeployRefPOJO();
					cdr.setVersion(dmpojo.getVersion());
					cdr.setContentDeployId(asset.getContentDeployId());
					cdr.setStatus("successful");
					// For example "Claims:g1:1.0:" followed by the agent name, with the asset name
					// appended directly and no separator.
					cdr.setDetails(getIUCName() + ":" + getIUCId() + ":" + getIUCVersion() + ":" + depAgent.getName() + asset.getName());
					ContentDeployRefDAO.insert(cdr);
				}catch(Exception e) {
					CFReason.DM_ERROR_FAILED_INSERT_CFAUDIT_REFERENCE.log(new String[]{depAgent.getType(), asset.getName()}, LOGGER, CLS, methodName);
					throw new RuntimeException(e);
				}

			}
		}
		LOGGER.entering(CLS, methodName);
	}

	/**
	 * Casts each asset's context reference to FraudContext, looks its id up case-insensitively
	 * among the use case's contexts, and returns that context's type. When several ids match, the
	 * last match wins; with no reference or no match, it returns null.
	 */
	private String getContextType(DeploymentAgent depAgent, DeployableAsset depAsset) {
		final String methodName = "insertContext";
		LOGGER.entering(CLS, methodName);
		String proposedType = null;
		FraudContext fac = null;
		String contextId = null;

		if (depAsset instanceof DeployableAnalysisFlow) {
			DeployableAnalysisFlow depAssetFlow = (DeployableAnalysisFlow) depAsset;
			fac = (FraudContext)depAssetFlow.getContextRef();
		}
		if (depAsset instanceof DeployableAnalytic) {
			DeployableAnalytic depAnalytic = (DeployableAnalytic) depAsset;
			fac = (FraudContext)depAnalytic.getContextRef();
		}
		if (depAsset instanceof DeployableLogicalObject) {
			DeployableLogicalObject depLObject = (DeployableLogicalObject) depAsset;
			fac = (FraudContext)depLObject.getContextRef();
		}

		if (null != fac) {
			contextId = fac.getId();
		}
		
		if (null != contextId) {
			FraudContexts facs = m_iuc.getFraudAssessmentContexts();
			if (null != facs) {
				List<FraudContext> facList = facs.getFraudAssessmentContext();
				for(FraudContext context : facList) {
					if (contextId.equalsIgnoreCase(context.getId())) {
						proposedType = context.getType();
					}
				}
				
			}
		}

		LOGGER.entering(CLS, methodName);
		return proposedType;
	}

	/**
	 * Ensures a fraud assessment context record exists for the asset's own context and returns its
	 * type. Without an own context, the type falls back to a date string and the name to the asset
	 * name.
	 */
	private String insertContext(DeploymentAgent depAgent, DeployableAsset depAsset) {
		final String methodName = "insertContext";
		LOGGER.entering(CLS, methodName);
		Connection conn = null;
		boolean success = false;
		GenericTypePOJO context = null;
		String proposedType = Utilities.getDateAsString();
		String proposedName = depAsset.getName();
		String proposedDesc = null;
		String proposedInitialState = null;

		FraudAssessmentContext facIUC = depAsset.getContext();
		if (facIUC != null) {
			proposedType = StringUtils.truncate(facIUC.getType(), CFConstants.STEREOTYPE_MAX_LENGTH);
			proposedName = StringUtils.truncate(facIUC.getName(), CFConstants.NAME_MAX_LENGTH);
			proposedDesc = StringUtils.truncate(facIUC.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH);
			// Initial state is limited to 2000 characters.
			proposedInitialState = StringUtils.truncate(facIUC.getInitialState(), 2000);

		}

		// These checks run before a connection is taken and throw in this order: empty type, the
		// sample context type, empty initial state of the asset's own context, empty name.
		if (Utilities.emptyString(proposedType)) {
			CFReason.DM_INFO_TYPE_NULL.log(LOGGER, CLS, methodName);
			throw new RuntimeException();

		}
		if (Constants.IUC_SAMPLE_CONTEXT.getType().equals(proposedType)) {
			CFReason.DM_INFO_CONTEXT_SAMPLE.log(LOGGER, CLS, methodName);
			throw new RuntimeException();

		}
		if (facIUC != null && Utilities.emptyString(proposedInitialState)) {
			CFReason.DM_INFO_INITIALSTATE_NULL.log(LOGGER, CLS, methodName);
			throw new RuntimeException();

		}

		if (Utilities.emptyString(proposedName)) {
			CFReason.DM_INFO_CONTEXT_NULL.log(LOGGER, CLS, methodName);
			throw new RuntimeException();
		}

		try {
			try {
				// Auto-commit is off, so the insert or update below becomes visible only through
				// commitOrRollback in the finally block.
				conn = DBManager.getConnection();
				conn.setAutoCommit(false);
			}
			catch(Exception e) {
				CFReason.DM_ERROR_FAILED_GET_CONNECTION.log(new String[]{depAgent.getType(), depAsset.getName()}, LOGGER, CLS, methodName);
				throw new RuntimeException(e);
			}

			try {
				context = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, proposedType);
			}
			catch(Exception ex) {
				CFReason.DM_ERROR_FAILED_GETPOJO_ASSESSMENT_CONTEXT.log(new String[]{depAgent.getType(), depAsset.getName()}, LOGGER, CLS, methodName);
				throw new RuntimeException(ex);
			}

			// Insert into the database
			if(context == null ) {
				CFReason.DM_INFO_CONTEXT_NOTIN_DB.log(new String[]{proposedType}, LOGGER, CLS, methodName);
				try {
					com.ibm.cf.dao.common.pojo.FraudAssessmentContext facPojo = new com.ibm.cf.dao.common.pojo.FraudAssessmentContext();
					facPojo.setName(proposedName);
					facPojo.setDescription(proposedDesc);
					facPojo.setType(proposedType);
					facPojo.setInitialState(proposedInitialState); 

					FraudAssessmentContextDAO.insert(conn, facPojo);
					success = true;

				} catch (Exception ex) {
					CFReason.DM_ERROR_FAILED_INSERT_OR_UPDATE_ASSESSMENT_CONTEXT.log(new String[]{proposedType, depAgent.getType(), depAsset.getName()}, LOGGER, CLS, methodName);
					throw new RuntimeException(ex);
				}
			} else {
				CFReason.DM_INFO_CONTEXT_IN_DB.log(new String[]{proposedType}, LOGGER, CLS, methodName);
				// An existing record is updated only when a non-null name or description differs.
				// Its initial state is never changed here, and when nothing differs, success stays
				// false and the finally block rolls back an empty transaction.
				if ( ( proposedName != null && !proposedName.equals(context.getName()) ) ||
					 ( proposedDesc != null && !proposedDesc.equals(context.getDescription()) ) ) {
					try {
						context.setName(proposedName);
						context.setDescription(proposedDesc);
						GenericTypeDAO.update(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
						success = true;
					} catch (Exception ex) {
						CFReason.DM_INFO_CONTEXT_IN_DB.log(new String[]{proposedType, depAgent.getType(), depAsset.getName()}, LOGGER, CLS, methodName);
						throw new RuntimeException(ex);
					}
				}
			}
		}finally {
			try {
				// Also runs when getConnection failed and conn is still null. Errors from commit
				// or return are only logged, so the type is still returned.
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			} catch (Exception e) {
				CFReason.DM_ERROR_FAILED_COMMIT.log(LOGGER, CLS, methodName);
			} 
		}

		LOGGER.entering(CLS, methodName);
		return proposedType;
	}

	/*
	 * Insert or update one entry in the audit (content_deploy) table for each asset of the agent
	 */
	private void insertContentDeployTable(DeploymentAgent agent) {
		final String methodName = "insertContentDeployTable";
		LOGGER.entering(CLS, methodName);
		
		for (DeployableAsset asset : agent.getAssets()) {		 
			try {
				String contentRef = m_request.getGuid() + ":" + asset.getName() + ":" + m_request.getDeployUser();
				if(contentRef.length() > 128) {
					// we allow only up to 128 chars; a longer ref loses its end
					contentRef = contentRef.substring(0, 128);
				}
				CFReason.DM_INFO_INSERT_CONTENT_DEPLOYTABLE.log(new Object[]{agent.getType(), asset.getName(), Integer.valueOf(contentRef.length()), contentRef}, LOGGER, CLS, methodName);
				boolean bNewRecord = true;
				// Fetches every row of this GUID again for each asset and compares the second ':'
				// token of each reference case-insensitively with the asset name. An asset name
				// containing ':' compares only its first part, and a reference with fewer than two
				// tokens throws, which is wrapped below.
				List<ContentDeployPOJO> cdList = ContentDeployDAO.getByGUID(m_request.getGuid());
				for(ContentDeployPOJO cdr : cdList) {
					StringTokenizer tokenizer = new StringTokenizer(cdr.getContentReference(), ":");
					tokenizer.nextToken();
					String  name = tokenizer.nextToken();
					if(name.equalsIgnoreCase(asset.getName())) {
						// Every matching row is reset to "started"; when several match, the last
						// one's id ends up on the asset.
						bNewRecord = false;
						cdr.setStatus("started");
						cdr.setContentReference(contentRef);
						ContentDeployDAO.update(cdr);
						asset.setContentDeployId(cdr.getContentDeployId());
					}
				}
				if (bNewRecord) {
					ContentDeployPOJO cd = new ContentDeployPOJO();
					cd.setContentReference(contentRef);
					cd.setStatus("started");
					ContentDeployDAO.insert(cd);		              	
					// Reads the id that ContentDeployDAO.insert set on the new row.
					asset.setContentDeployId(cd.getContentDeployId());
				}			
			}catch(Exception e){
				CFReason.DM_ERROR_FAILED_INSERT_CONTENT_DEPLOY.log(new String[]{agent.getType(), asset.getName()}, LOGGER, CLS, methodName);
				throw new RuntimeException(e);
			}
		}
		LOGGER.entering(CLS, methodName);
	}

	/**
	 * Maps the agent's status to "successful" or "failed"; any other status leaves it null. An
	 * overall FAILED_REGISTER forces "failed". Each row is updated through a fresh object carrying
	 * only its id and the status.
	 */
	private void updateDeployStatus(DeploymentAgent depAgent) {
		final String methodName = "updateDeployStatus";
		LOGGER.entering(CLS, methodName);
		DeployStatus depStatus = depAgent.getStatus(); 
		String status = null;
		if(depStatus.equals(DeployStatus.DEPLOYED_OK)) {
			status="successful";
		} else if(depStatus == DeployStatus.DEPLOYED_FAILED || depStatus == DeployStatus.FAILED_REGISTER) {
			status="failed";
		}
		if (m_overAllStatus == DeployStatus.FAILED_REGISTER) {
			status = "failed";
		}
		// update all the assets for this particular agent.
		for (DeployableAsset<?> asset : depAgent.getAssets()) {
			try{
				ContentDeployPOJO cd = new ContentDeployPOJO();
				cd.setContentDeployId(asset.getContentDeployId()); // this assumes it was created in insertContentDeployTable

				cd.setStatus(status);
				ContentDeployDAO.update(cd);		              	
			} catch(Exception e) {
				CFReason.DM_ERROR_FAILED_UPDATE_STATUS.log(new String[]{depAgent.getType(), asset.getName()}, LOGGER, CLS, methodName);
				throw new RuntimeException(e);
			}
		}
		LOGGER.entering(CLS, methodName);
	}

	public List<SystemProperty> getSystemPropertiesForAgent() {
		return m_cfConfig_sysProps;
	}

	public DeployRequest getDeployRequest() {
		return m_request;
	}
	
	
	/**
	 * Collects the system properties whose stereotype begins with "CF.DM." or "CF.SPSS."
	 * @return A list of those system properties
	 */
    protected static List<SystemProperty> getSystemProperties() {
    	final String methodName = "getSystemProperties";
    	LOGGER.entering(CLS, methodName);
    	
    	List<SystemProperty> sysProps = new ArrayList<SystemProperty>();
        try {
        	// Keys are the property stereotypes and null values are skipped. CF.DM. entries come
        	// first, then CF.SPSS.; on an error, what was collected so far is returned.
        	Map<String, SystemPropertyPOJO> sysPropsMap = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.DM.");
        	if (sysPropsMap != null) {
        		for(String k: sysPropsMap.keySet()) {
        			String s = sysPropsMap.get(k).getValue();
        			if(s != null) {
        				sysProps.add(SystemProperty.get(k, s));
        			}
        		}
        	}
        	// also add all SPSS Deployment Agent specific props
        	sysPropsMap = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.SPSS.");
        	if (sysPropsMap != null) {
        		for(String k: sysPropsMap.keySet()) {
        			String s = sysPropsMap.get(k).getValue();
        			if(s != null) {
        				sysProps.add(SystemProperty.get(k, s));
        			}
        		}
        	}
        } catch(Exception e) {
        	CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e,  LOGGER, CLS, methodName);
        }

        LOGGER.entering(CLS, methodName);
        return sysProps;
    }


    /**
     * Pairs a severity with the same localized texts as getLocalizedDeployStatus; unmapped
     * statuses such as FAILED_UPDATING_DEPLOY_STATUS give INFO with the enum name.
     */
    public static SystemStatusDetails getLocalizedDeployStatusDetailPOJO(Locale locale, DeployStatus s) {
    	final String methodName = "SystemStatusDetails";
    	LOGGER.entering(CLS, methodName);
    	if(s.equals(DeployStatus.STARTED)) {
    		return SystemStatusDetails.get("INPROGRESS", CFReason.DM_STATUS_DEPLOY_STARTED.getLocalizedMessage(locale, null));
    	}
    	if(s.equals(DeployStatus.DEPLOYED_OK)) {
    		return SystemStatusDetails.get("OK", CFReason.DM_STATUS_DEPLOYED_OK.getLocalizedMessage(locale, null));
    	}
    	if(s.equals(DeployStatus.DEPLOYED_FAILED)) {
    		return SystemStatusDetails.get("ERROR", CFReason.DM_STATUS_DEPLOYED_FAILED.getLocalizedMessage(locale, null));
    	}
    	if(s.equals(DeployStatus.NO_AUTODEPLOYABLE)) {
    		return SystemStatusDetails.get("INFO", CFReason.DM_STATUS_NO_AUTODEPLOYABLE.getLocalizedMessage(locale, null));
    	}
    	if(s.equals(DeployStatus.FAILED_REGISTER)) {
    		return SystemStatusDetails.get("ERROR", CFReason.DM_STATUS_FAILED_REGISTERED.getLocalizedMessage(locale, null));
    	}
    	return SystemStatusDetails.get("INFO", s.toString());
    }
    
	/**
	 * Falls back to the enum's toString for statuses without a localized message.
	 */
	public static String getLocalizedDeployStatus(Locale locale, DeployStatus depStatus) {
		final String methodName = "getLocalizedDeployStatus";
		LOGGER.entering(CLS, methodName);
		if(depStatus.equals(DeployStatus.STARTED))  return CFReason.DM_STATUS_DEPLOY_STARTED.getLocalizedMessage(locale, null);
		if(depStatus.equals(DeployStatus.DEPLOYED_OK)) return CFReason.DM_STATUS_DEPLOYED_OK.getLocalizedMessage(locale, null);
		if(depStatus.equals(DeployStatus.DEPLOYED_FAILED)) return CFReason.DM_STATUS_DEPLOYED_FAILED.getLocalizedMessage(locale, null);
		if(depStatus.equals(DeployStatus.NO_AUTODEPLOYABLE)) return CFReason.DM_STATUS_NO_AUTODEPLOYABLE.getLocalizedMessage(locale, null);
		if(depStatus.equals(DeployStatus.FAILED_REGISTER)) return CFReason.DM_STATUS_FAILED_REGISTERED.getLocalizedMessage(locale, null);
	  	return depStatus.toString();
	}
    
	public String getName() {
		return m_name;
	}

	/**
	 * true only when the dependency's GUID has at least one content_deploy row and every row is
	 * "successful", ignoring case. For example, rows successful and started give false, and no
	 * rows give false. A database error keeps the result reached before it, and gives false when
	 * no row had been read.
	 */
	private static boolean checkIUCInstalledSuccessful(IUCDependency dep) {
		final String methodName = "checkIUCInstalledSuccessful";
		LOGGER.entering(CLS, methodName);

		boolean bSuccessful = true;
		int cdListCount = 0;
		String guid = dep.getGuid();
		
		try {
			List<ContentDeployPOJO> cdList = ContentDeployDAO.getByGUID(guid);
			for(ContentDeployPOJO cdr : cdList) {
				cdListCount++;
				if(bSuccessful) {
					if (!cdr.getStatus().equalsIgnoreCase("successful")) {
						bSuccessful = false;
					}
				}
			}
		}catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e, LOGGER, CLS, methodName);
		}
		LOGGER.exiting(CLS, methodName);
		if (cdListCount<1)
			bSuccessful = false;

		return bSuccessful;
	}
	
	/**
	 * Uses the same manifest and metadata lookup as getIUCMetadata and returns the first
	 * dependency, in declared order, that is not installed successfully. null is also returned
	 * when the use case or its file is not found or when anything throws, so null does not prove
	 * that the dependencies are met.
	 */
	public static IUCDependency checkDependencies(DeployRequest request) {
		final String methodName = "checkDependencies";
		LOGGER.entering(CLS, methodName);


		File file = null;
		try {
			CFReason.DM_INFO_RETRIEVING_XML.log(new Object[]{request}, LOGGER, CLS, methodName);

			File cpFolder = new File(request.getFolderPath());
			TheContentPack theCP =  TheContentPack.getContentPackFromFolder(cpFolder, false, getWorkDirectory());
			ContentPack cpManifest = theCP.getCPManifest();
			List<ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = cpManifest.getIndustryUseCases().getIndustryUseCase();

			ContentPack.IndustryUseCases.IndustryUseCase theIUC = null;
			for (ContentPack.IndustryUseCases.IndustryUseCase cpIUC:listIUCs) {
				if(cpIUC.getGuid().equals(request.getGuid()) ) {
					theIUC = cpIUC;
					request.setIUCName(theIUC.getName());
					break;
				}
			}

			IndustryUseCase iucMetadata = null;
			if (theIUC != null) {
				String xmlFile = LocalContentPack.getMetadataFile(request);
				if (xmlFile==null || !(file = new File(xmlFile)).exists()) {
					CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[]{request.getGuid()}, LOGGER, CLS, methodName);
				} else { //file exists
					iucMetadata = TheIndustryUseCase.readMetadataFromFile(file);
					IUCDependencies IUCDeps = iucMetadata.getIUCDependencies();
					if (IUCDeps != null) {
						List<IUCDependency> IUCDepList = IUCDeps.getIucDependency();
						for (IUCDependency dependancy: IUCDepList) {
							if (!checkIUCInstalledSuccessful(dependancy)) {							
								return dependancy;
							}
						}
					}
				}
			}
		} catch(Exception e) {
			CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[]{request.getGuid()}, LOGGER, CLS, methodName);
		}
		LOGGER.exiting(CLS, methodName);
		//no unmet dependency found
		return null;
	}
	
	/**
	 * Inserts or updates one fraud assessment context record per context of the use case, each on
	 * its own connection and transaction. The first invalid or failing context throws to the outer
	 * catch, which logs it, so later contexts are skipped while earlier ones stay committed.
	 */
	private void createFraudContexts() {
		final String methodName = "createFraudContexts";		
		LOGGER.entering(CLS, methodName);

		try {
			FraudContexts facs = m_iuc.getFraudAssessmentContexts();
			if (facs != null) {

				List<FraudContext> facList = facs.getFraudAssessmentContext();
				Connection conn = null;
				boolean success = false;
				GenericTypePOJO context = null;

				// Insert or update DB
				for(FraudContext fac : facList) {
					String proposedType = null;
					String proposedName = null;
					String proposedDesc = null;
					String proposedInitialState = null;	

					// A null entry leaves the type null and fails the first check below.
					if (fac != null) {
						proposedType = StringUtils.truncate(fac.getType(), CFConstants.STEREOTYPE_MAX_LENGTH);
						proposedName = StringUtils.truncate(fac.getName(), CFConstants.NAME_MAX_LENGTH);
						proposedDesc = StringUtils.truncate(fac.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH);
						proposedInitialState = StringUtils.truncate(fac.getInitialState(), 2000);
					}

					
					if (Utilities.emptyString(proposedType)) {
						CFReason.DM_INFO_TYPE_NULL.log(LOGGER, CLS, methodName);
						throw new RuntimeException();

					}
					if (Constants.IUC_SAMPLE_CONTEXT.getType().equals(proposedType)) {
						CFReason.DM_INFO_CONTEXT_SAMPLE.log(LOGGER, CLS, methodName);
						throw new RuntimeException();

					}
					// Here every context needs an initial state, while insertContext requires one
					// only when the asset has its own context.
					if (Utilities.emptyString(proposedInitialState)) {
						CFReason.DM_INFO_INITIALSTATE_NULL.log(LOGGER, CLS, methodName);
						throw new RuntimeException();

					}

					if (Utilities.emptyString(proposedName)) {
						CFReason.DM_INFO_CONTEXT_NULL.log(LOGGER, CLS, methodName);
						throw new RuntimeException();
					}

					try {
						try {
							conn = DBManager.getConnection();
							conn.setAutoCommit(false);
						}
						catch(Exception e) {
							CFReason.DM_ERROR_FAILED_GET_CONNECTION.log(new String[]{proposedType, proposedName}, LOGGER, CLS, methodName);
							throw new RuntimeException(e);
						}

						try {
							context = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, proposedType);
						}
						catch(Exception ex) {
							CFReason.DM_ERROR_FAILED_GETPOJO_ASSESSMENT_CONTEXT.log(new String[]{proposedType, proposedName}, LOGGER, CLS, methodName);
							throw new RuntimeException(ex);
						}

						// Insert into the database
						if(context == null ) {
							CFReason.DM_INFO_CONTEXT_NOTIN_DB.log(new String[]{proposedType,proposedName}, LOGGER, CLS, methodName);             		 
							try {
								com.ibm.cf.dao.common.pojo.FraudAssessmentContext facPojo = new com.ibm.cf.dao.common.pojo.FraudAssessmentContext();
								facPojo.setName(proposedName);
								facPojo.setDescription(proposedDesc);
								facPojo.setType(proposedType);
								facPojo.setInitialState(proposedInitialState);

								FraudAssessmentContextDAO.insert(conn, facPojo);
								success = true;

							} catch (Exception ex) {
								CFReason.DM_ERROR_FAILED_INSERT_OR_UPDATE_ASSESSMENT_CONTEXT.log(new String[]{proposedType, proposedName}, LOGGER, CLS, methodName);
								throw new RuntimeException(ex);
							}
						} else {
							CFReason.DM_INFO_CONTEXT_IN_DB.log(new String[]{proposedType}, LOGGER, CLS, methodName);

							// Like insertContext, an existing record only changes its name and
							// description, and only when a non-null value differs.
							if ( ( proposedName != null && !proposedName.equals(context.getName()) ) ||
								 ( proposedDesc != null && !proposedDesc.equals(context.getDescription()) ) ) {

								try {
									context.setName(proposedName);
									context.setDescription(proposedDesc);
									GenericTypeDAO.update(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
									success = true;

								} catch (Exception ex) {
									CFReason.DM_INFO_CONTEXT_IN_DB.log(new String[]{proposedType, proposedName}, LOGGER, CLS, methodName);
									throw new RuntimeException(ex);
								}
							}



						}
					} finally {
						try {
							DBManager.commitOrRollback(conn, success);
							DBManager.returnConnection(conn);
						} catch (Exception e) {
							CFReason.DM_ERROR_FAILED_COMMIT.log(LOGGER, CLS, methodName);
						} 
					}
				}			
			}
		} catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, methodName);
		}

		LOGGER.exiting(CLS, methodName);
	}
}

/*
 * Deploys process-flow assets from a DeployAgentResponse to an integration broker. The static
 * deploy entry builds a one-shot instance whose doWork walks the asset list and hands each asset
 * to deployingProcessFlowBarFile. That method collects the queue names the flow needs and creates
 * them through MQUtils2. Data-mart (MDB) flows stop there; other flows get any updated broker XML
 * files merged into the BAR, and the BAR is then deployed by a separate JVM that
 * executeDeployBarViaStandalone launches. Results go into each asset status and into the shared
 * response, whose details get the progress text joined with ";". verifySettings launches a similar
 * JVM that checks the broker settings instead of deploying.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.iuc.BrokerXMLInfo;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.contentpack.iuc.IntegrationFlow;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableAnalysisFlow;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.DeployableIntegrationFlow;
import com.ibm.cf.deployment.manager.DeploymentManager;
import com.ibm.cf.deployment.manager.SystemParams;
import com.ibm.cf.deployment.mq.MQUtils2;
import com.ibm.cf.deployment.utils.TheIndustryUseCase;
import com.ibm.cf.deployment.utils.Utilities;
import com.ibm.cf.mq.MQUtils10;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IIBAgent {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";
	private static final String CLS = IIBAgent.class.getName();
	private static final Logger LOGGER = Logger.getLogger(IIBAgent.class.getPackage().getName());

	/**
	 * Used for the locale (through m_dMGR), for the CF.* config properties, and to resolve
	 * relative broker XML paths.
	 */
	private final DeploymentAgent m_depAgent;  /* parent; may be useful    */
	/**
	 * Both input and output: doWork reads the assets and the ok flag from it, and the per-asset
	 * step may clear its ok flag.
	 */
	private DeployAgentResponse   m_depAgentResponse; /* passed to the agent  */

	/**
	 * A new instance per call, so the per-deployment fields are never shared between two
	 * deployments.
	 */
	protected static DeployAgentResponse deploy(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
		return new IIBAgent(depAgentResponse, depAgent).doWork();
	}

	private IIBAgent(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
		this.m_depAgentResponse = depAgentResponse;
		this.m_depAgent = depAgent;
	}
	
	/**
	 * Nothing runs if the response is already not ok. A false result marks that asset failed, but
	 * the loop stops only for a failOnError asset, so non-fatal failures let later assets deploy.
	 * There is no catch here, so an exception thrown by the loop itself reaches the caller.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	//
	// Deploy the AnalysisFlows and IntegrationFlows individually
	//
	// Input: m_depAgentResponse (that has deployable objects)
	//
	private DeployAgentResponse doWork() {
		String mName = "doWork";
		LOGGER.entering(CLS, mName);
		if (m_depAgentResponse.getOk()) {
			StringBuilder progress = new StringBuilder();
			try {
				List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse.getAssets();
				
				// Loop through every flow
				for (DeployableAssetStatus depAssetStatus : depAssetStatusList) {
					if (!deployingProcessFlowBarFile(depAssetStatus, progress)) {
						depAssetStatus.setOk(false);
						if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
							m_depAgentResponse.setOk(false);
							break;
						}
					}
				}
				
			} finally {
				// The finally block keeps the progress gathered so far in the response details,
				// even when the loop throws.
				m_depAgentResponse.setDetails(progress.toString());
			}
		}
		LOGGER.exiting(CLS, mName);
		return m_depAgentResponse;
	}
	
	/**
	 * Returns true when the asset is skipped or deployed. It returns false when anything throws,
	 * or when an absolute broker XML file was missing even though the BAR was still deployed.
	 */
	@SuppressWarnings("rawtypes")
	private boolean deployingProcessFlowBarFile(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress) {
		final String mName = "deployingProcessFlowBarFile";
		LOGGER.entering(CLS, mName);
		
		DeployableAsset depAsset   = depAssetStatus.getObject();
		// Any asset that is neither kind of flow is only marked skipped. Returning true keeps the
		// caller from marking it failed.
		if(!(depAsset instanceof DeployableAnalysisFlow) && !(depAsset instanceof DeployableIntegrationFlow)){	
			final String msg = CFReason.DM_ERROR_IIB_NOT_PROCESSFLOW_ELEMENT.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
						depAsset.getName(), depAsset.getClass().getName()
						});
				LOGGER.logp(Level.INFO,CLS, mName, msg);
				depAssetStatus.setDetails(msg);
				depAssetStatus.setSkipped(true);
				sbProgress.append(msg).append(";"); // Caller sees only this
				return true; // It is only skipped; no error
		}
			
		File barFile               = depAssetStatus.getWorkFile();
		// Set inside the broker XML loop and turned into the return value at the very end, so the
		// deploy still runs.
		boolean brokerXMLMissing   = false;
		
		try {	

			// 1. Collect the queue names needed by the BAR
			ArrayList<String> queues = new ArrayList<String>();
			
			IntegrationFlow flow = null;
			//it is analysisFlow
			if(depAsset instanceof DeployableAnalysisFlow){
				DeployableAnalysisFlow depFlow =(DeployableAnalysisFlow)depAsset;
				String sysRef = depFlow.getObject().getSysRef();
				// The system reference counts as a queue only when it is non-blank and not the
				// literal "Queue_Placeholder".
				if (sysRef != null && (sysRef = sysRef.trim()).length() > 0 && !sysRef.trim().equals("Queue_Placeholder")) {
					queues.add(sysRef.trim());
				}
			//	and also retrieve the integrationFlow
				flow = (IntegrationFlow) depFlow.getObject();
			}else if(depAsset instanceof DeployableIntegrationFlow){
				DeployableIntegrationFlow  depFlow =(DeployableIntegrationFlow)depAsset;
				//and also retrieve the integrationFlow
				flow = depFlow.getObject();
			}
			// Now grab the queue names from either Analysisflow or IntegrationFlow
			for (String q : flow.getQueue()) { 
				if (q != null && (q = q.trim()).length() > 0) {
					queues.add(q.trim());
				}
			}

			// 2. Use MQUtils2 to create requested queues
			if (!queues.isEmpty()) {
				String [] queueNames = queues.toArray(new String [queues.size()]);
				String qmgr = m_depAgent.getDeploymentManager().getConfigProperty("CF.MQ.QMGR");
				final String msg = CFReason.DM_INFO_IIB_CREATE_QUEUES.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
						queues.toString(),qmgr
				});
				LOGGER.logp(Level.INFO,CLS, mName, msg);
				// The queue manager and MQ home come from config on every call. A failure here is
				// caught below and fails the asset before any BAR work.
				MQUtils2.createQueue(queueNames, qmgr,m_depAgent.getDeploymentManager().getConfigProperty("CF.MQ.HOME"));
				CFReason.DM_INFO_IIB_FINISHED_CREATING_QUEUES.log(new String[0], LOGGER, CLS, mName);
			}	
			
			// Data mart flows only need their queues; no BAR is deployed
			if(depAsset.getDeployable().getType().equals(DeployableType.MDB)){
				return true;
			}
			
			/******************************************************
			 * BROKERXML
			 ******************************************************/
			List<BrokerXMLInfo> brokerXMLInfo = null;
			if(depAsset instanceof DeployableAnalysisFlow){
				DeployableAnalysisFlow  depFlow =(DeployableAnalysisFlow)depAsset;
				brokerXMLInfo = depFlow.getObject().getBrokerXml();
			}else if(depAsset instanceof DeployableIntegrationFlow){
				DeployableIntegrationFlow  depFlow =(DeployableIntegrationFlow)depAsset;
				brokerXMLInfo = depFlow.getObject().getBrokerXml();
			}
			// A null or empty broker XML list leaves the BAR unchanged.
			if (brokerXMLInfo != null && brokerXMLInfo.size() > 0) {
				
				// Only those that have been updated ...
				List<BrokerXMLInfo> updatedBrokerXMLs = new ArrayList<BrokerXMLInfo>(brokerXMLInfo.size());
				for (BrokerXMLInfo b : brokerXMLInfo) {
					// Only entries flagged as updated are merged. If none are flagged, the merge
					// and its log lines are skipped entirely.
					if (b.isUpdated()) {
						updatedBrokerXMLs.add(b);
					}
				}
				
				if (updatedBrokerXMLs.size() > 0) {
					
					CFReason.DM_INFO_IIB_UPDATE_BROKER_XML.log(new String[]{barFile.getAbsolutePath()}, LOGGER, CLS, mName);
						
					// Keyed by application name. A second entry for the same application replaces
					// the first file in the map.
					Map<String, File> brokerXMLMap = new HashMap<String, File>(updatedBrokerXMLs.size());
					for (BrokerXMLInfo brokerXML : updatedBrokerXMLs) {
						String appZip = brokerXML.getApplication();
						File f = null;
						// Relative values are passed to the agent's getAsset unchecked. Only
						// absolute paths are tested for existence here.
						if (brokerXML.isRelativePath()) {
							// Relative path: resolved by the deployment agent
							f = m_depAgent.getAsset(brokerXML.getValue());	
						} else {
							// If not relative has to be a full path
							f = new File(brokerXML.getValue());
							// A missing absolute file marks this asset failed but does not stop
							// the loop; the remaining files are still merged and the BAR is still
							// deployed, and the asset stays failed.
							if (!f.exists()) {
								if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
									m_depAgentResponse.setOk(false);
								}
								depAssetStatus.setOk(false);
								brokerXMLMissing = true;
								CFReason.DM_ERROR_IIB_BROKERXML_NOT_EXIST.log(new String[]{f.getAbsolutePath()}, LOGGER, CLS, mName);
								f = null;
							
							}
						}
						if (f != null) {
							brokerXMLMap.put(appZip, f);
							CFReason.DM_INFO_IIB_BROKER_FILE.log(new String[]{appZip, f.getAbsolutePath()}, LOGGER, CLS, mName);
						}
					}
					// Runs even when every updated file was missing and the map is empty.
					TheIndustryUseCase.mergeBrokerXML(barFile, brokerXMLMap, DeploymentManager.getWorkDirectory());
					CFReason.DM_INFO_IIB_UPDATE_BROKER_XML_FINISHED.log(new String[]{barFile.getAbsolutePath()}, LOGGER, CLS, mName);
				}
			}
			
			//**************************************************************************
			// 3.Execute a java program to deploy the bar to MQ
			//
			// More detail:
			//  * Execute the java program "MQSIDeployBar" with a timeout 300 seconds
			//**************************************************************************
			
			StringBuilder bLogger = new StringBuilder();
	
			// The config default applies unless the flow names its own non-blank execution group,
			// which is then used trimmed.
			String mqExecutionGroup = m_depAgent.getDeploymentManager().getConfigProperty("CF.MQSI.EXECUTION.GROUP");
			if(flow.getExegroup()!=null && flow.getExegroup().trim().length()>0){
				mqExecutionGroup=flow.getExegroup().trim();
			}
			
			// A missing or non-numeric CF.MQSI.PORT makes Integer.parseInt throw
			// NumberFormatException. The catch below turns that into a failed asset. The returned
			// string is ignored, and only bLogger's text is logged.
			executeDeployBarViaStandalone(m_depAgent.getDeploymentManager().getConfigProperty("CF.MQ.HOME"),m_depAgent.getDeploymentManager().getConfigProperty("CF.MQSI.HOME"),
					m_depAgent.getDeploymentManager().getConfigProperty("CF.MQSI.JRE.HOME"),m_depAgent.getDeploymentManager().getConfigProperty("CF.MQ.HOST"),
					Integer.parseInt(m_depAgent.getDeploymentManager().getConfigProperty("CF.MQSI.PORT")),m_depAgent.getDeploymentManager().getConfigProperty("CF.MQ.QMGR"),
					mqExecutionGroup, barFile.getAbsolutePath(), m_depAgent.getDeploymentManager().getConfigProperty("CF.MQSI.BROKER.FILE"), 300, // timeout in seconds 
					SystemParams.getMyClassesDir(IIBAgent.class),bLogger);
			
			LOGGER.logp(Level.INFO,CLS, mName, bLogger.toString());
			
		
			depAssetStatus.setOk(depAssetStatus.getOk());
			final String msg = CFReason.DM_INFO_FILE_EXECUTION_OK.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
					barFile.getName()
					});
			LOGGER.logp(Level.INFO,CLS, mName, msg);
			depAssetStatus.setDetails(msg);
			sbProgress.append(msg).append(";"); // Caller sees only this
		
		}catch(Throwable t){
			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
				m_depAgentResponse.setOk(false);
			}
			depAssetStatus.setOk(false);
			final String msg = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
					barFile.getName(), t.getLocalizedMessage()
					});
			LOGGER.logp(Level.SEVERE, CLS, mName, msg);
			depAssetStatus.setDetails(msg);
			sbProgress.append(msg).append(";"); // Caller sees only this
			LOGGER.exiting(CLS, mName);
			return false;
		}

		// False only when a broker XML file was missing. The BAR was still deployed, and the
		// progress text shows success.
		return !brokerXMLMissing;
	}
	
	/**
	 * Joins the paths with the platform path separator and puts classesDir last. For example,
	 * ["a.jar","b.jar"] with "/cls" gives "a.jar:b.jar:/cls" on Unix.
	 */
	@SuppressWarnings("unused")
	private static String constructCP(List<String> cpPaths, String classesDir) {
		final String mName = "constructCP";
		LOGGER.entering(CLS, mName);
		StringBuilder sb = new StringBuilder();
		//add additional paths classpaths
		for (String s: cpPaths) {
			sb.append(s).append(File.pathSeparator);
		}
		//append the classesDir to the end
		sb.append(classesDir);
		String result=sb.toString();
		LOGGER.logp(Level.INFO,CLS, mName, result);
		LOGGER.exiting(CLS, mName);
		
		return result;
	}
	
	/**
	 * Runs MQSIDeployBar in a child JVM from the broker's JRE (its bin/java). The child gets this
	 * process's cf.data.dir, or "cfdata" when unset. The arguments go in this order: BAR, timeout,
	 * host, port, queue manager, execution group, broker file. The receiving main class depends on
	 * that order.
	 */
	public static String executeDeployBarViaStandalone(String pathMQHome, String pathMQSIHome, String pathMQSIJREHome, String host, 
			int port, String qMgr, String exeGroup, String barFileName, String brokerFile, long timeoutInSec, String classesDir, StringBuilder bLogger) throws Exception {
		final String mName ="executeDeployBarViaStandalone";
		LOGGER.entering(CLS, mName);
		String msg = "pathMQHome=" +pathMQHome+", pathMQSIHome="+pathMQSIHome +", pathMQSIJREHome="+pathMQSIJREHome+", host="+host+", port="+port+", qMgr="+qMgr+", exeGroup="+exeGroup+", barFileName="+barFileName+", brokerFile="+brokerFile+", timeoutInSec="+timeoutInSec;
		LOGGER.logp(Level.INFO, CLS, mName, msg);
		//classpaths
		List<String> cpPaths = null;
		// A class path lookup failure is only logged, so the launch is still attempted.
		try {
			cpPaths = MQUtils10.getMQSIClassPath(pathMQHome, pathMQSIHome);
		} catch (Exception e) {
			// This should not actually happen
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, mName);
		}
		LOGGER.exiting(CLS, mName);		
		return Utilities.execJavaCommand(new String[]{pathMQSIJREHome+File.separator+"bin"+File.separator+"java", "-Dcf.data.dir=" + System.getProperty("cf.data.dir", "cfdata"), "-cp", constructCP(cpPaths, classesDir), "com.ibm.cf.deployment.mq.MQSIDeployBar", barFileName, Long.toString(timeoutInSec), host, Integer.toString(port), qMgr, exeGroup, brokerFile}, bLogger);
	}

	
	/**
	 * Same launch as the deploy method, but it runs MQSICheckSettings and passes no BAR, so its
	 * argument list starts with the timeout.
	 */
	public static String verifySettings(String pathMQHome, String pathMQSIHome, String pathMQSIJREHome, String host, 
			int port, String qMgr, String exeGroup, String brokerFile, long timeoutInSec, String classesDir, StringBuilder bLogger) throws Exception {
		final String mName ="verifySettings";
		LOGGER.entering(CLS, mName);
		String msg = pathMQHome +", " +pathMQSIHome +", " +pathMQSIJREHome+", " +host+", "+port+", " +qMgr+", "+ exeGroup+", "+ brokerFile+", " +timeoutInSec;
		LOGGER.logp(Level.INFO, CLS, mName, msg);

		List<String> cpPaths = null;
		try {
			cpPaths = MQUtils10.getMQSIClassPath(pathMQHome, pathMQSIHome);
		} catch (Exception e) {
			// This should not actually happen
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, mName);
		}
		LOGGER.exiting(CLS, mName);
		return Utilities.execJavaCommand(new String[]{pathMQSIJREHome+File.separator+"bin"+File.separator+"java", "-Dcf.data.dir=" + System.getProperty("cf.data.dir", "cfdata"), "-cp", constructCP(cpPaths, classesDir), "com.ibm.cf.deployment.mq.MQSICheckSettings", Long.toString(timeoutInSec), host, Integer.toString(port), qMgr, exeGroup, brokerFile}, bLogger);
	}
}

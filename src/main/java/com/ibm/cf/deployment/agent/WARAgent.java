/*
 * Deploys each asset of a deployment response to WebSphere: the static entry point builds a fresh
 * agent, and doWork gathers connection details from the admin service and from stored system
 * properties. Then, for each asset, it installs the archive through a SOAP admin client and
 * creates the asset's MQ queues and activation specifications by writing and running Jython
 * wsadmin scripts. Connection, credential, cluster and queue-manager values live in instance
 * fields shared by all steps. Per asset the order is install, then queues, then activation specs,
 * because the install step may discover the cluster name that then sets the scope of the later
 * scripts. Results are reported through the ok, skipped and details values of the response and of
 * each asset status.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.contentpack.iuc.Application;
import com.ibm.cf.contentpack.iuc.MDBActivationSpec;
import com.ibm.cf.contentpack.iuc.MDBQueue;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableApplication;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.utils.ZFileUtil;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.client.AppDeploymentController;
import com.ibm.websphere.management.application.client.AppDeploymentTask;
import com.ibm.websphere.management.wlm.ClusterMemberData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;
import javax.resource.spi.security.PasswordCredential;

/**
 * Deployment agent that installs applications on WebSphere and creates their
 * MQ queues and activation specifications.
 */
public class WARAgent {

	public static final String COPYRIGHT = //
			"\n\nLicensed Materials - Property of Example\n\n" //
					+ "PID 5725-P56\n\n" //
					+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" //
					+ "US Government Users Restricted Rights - Use, duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract with\n"
					+ "Example Corp.\n\n";

	/** The class name. */
	private static final String CLS = WARAgent.class.getName();

	/** Initialize the logger. */
	private static final Logger LOGGER = //
			Logger.getLogger(WARAgent.class.getPackage().getName());

	/**
	 * Used here only to read the locale for the localized message written when an asset is
	 * skipped.
	 */
	final private DeploymentAgent m_depAgent;
	/**
	 * Shared with every step: its asset list drives the loop in doWork, and both doWork and
	 * installAWASApplication may clear its ok flag.
	 */
	private DeployAgentResponse m_depAgentResponse;
	// Web server parameters.
	String m_host = null;
	String m_port = null;
	/**
	 * Username and password come from the J2C alias named by a stored property. Nothing is
	 * deployed unless both are non-empty, and both are passed to the admin client and to every
	 * wsadmin run.
	 */
	String m_username = null;
	String m_password = null;
	String m_cellName = null;
	String m_nodeName = null;
	String m_serverName = null;
	/**
	 * Null unless configured or found by discovery in installAWASApplication. Once set it stays
	 * set for the remaining assets, and it decides whether scripts use cluster or node scope.
	 */
	String m_clusterName = null;
	/**
	 * Target string handed to the installer as the server for every module, rebuilt on each
	 * install.
	 */
	String m_appTarget = null;
	AdminService m_adminService = null;
	AdminClient m_adminClient = null;
	/**
	 * Queue-manager defaults, used whenever a queue or activation spec leaves the matching setting
	 * null or empty; stored CF.MQ.* properties replace them.
	 */
	String m_qmgrName = "CFQM";
	String m_qmgrPort = "1414";
	String m_qmgrHost = "localhost";
	String m_qmgrChannel = "CFQM.NONSSL.SVRCONN";
	/**
	 * Directory and script name that executeWSAdminScript joins into the wsadmin command path.
	 */
	String m_wasHome = "/opt/IBM/WebSphere/AppServer/bin";
	String m_wsadminCmd = "wsadmin.sh";
	/**
	 * Default -authAlias for activation specs that do not name their own.
	 */
	String m_wasAuthAlias = "CFMQUser";

	/**
	 * This is the only entry point for the WARAgent for CFDeploymentManager.
	 * 
	 * @param depAgentResponse
	 * @param depAgent
	 * @return
	 */
	protected static DeployAgentResponse deploy(
			DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
		// A new instance per call means a discovered cluster or overridden setting only lives for
		// this one deployment.
		return new WARAgent(depAgentResponse, depAgent).doWork();
	}

	/**
	 * The constructor
	 * 
	 * @param depAgentResponse
	 * @param depAgent
	 */
	private WARAgent(DeployAgentResponse depAgentResponse,
			DeploymentAgent depAgent) {
		this.m_depAgentResponse = depAgentResponse;
		this.m_depAgent = depAgent;
	}

	/**
	 * The main workhorse, orchestration method, which should not do the work
	 * but call other methods to do the work.
	 * 
	 * @return DeployAgentResponse
	 */
	private DeployAgentResponse doWork() {
		final String methodName = "doWork";
		LOGGER.entering(CLS, methodName);

		// The response starts as ok; any failing step below may clear it.
		m_depAgentResponse.setOk(true);
		if (m_depAgentResponse.getOk()) {
			final StringBuilder progress = new StringBuilder();
			try {
				// Get Websphere connectivity information
				m_adminService = AdminServiceFactory.getAdminService();
				// Host is this machine's canonical name, and 8879 is the SOAP port used unless
				// CF.DM.WAS.SOAP.PORT is stored.
				m_host = InetAddress.getLocalHost().getCanonicalHostName();
				m_port = "8879";
				m_cellName = m_adminService.getCellName();
				m_nodeName = m_adminService.getNodeName();
				m_serverName = m_adminService.getProcessName();
				// If the property or its value is missing, the credentials stay null and the check
				// further down marks the whole response failed.
				SystemPropertyStereoTypePOJO sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.REST.APPSERVER.J2CAlias");
				if (sp != null) {

					String alias = sp.getValue();
					if (alias != null) {
						J2CAuthAlias authAlias = new J2CAuthAlias(alias);
						PasswordCredential pwc = authAlias.getCredentials();
						m_username = pwc.getUserName();
						m_password = new String(pwc.getPassword());
					}
				}
				// Get the overrides
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.SOAP.PORT");
				if (sp != null) {
					m_port = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.NODE");
				if (sp != null) {
					m_nodeName = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.CELL");
				if (sp != null) {
					m_cellName = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.PROFILE");
				if (sp != null) {
					// The stored value becomes the server name used in install targets and in
					// cluster-member matching.
					m_serverName = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.CLUSTER");
				if (sp != null) {
					// A configured cluster name makes installAWASApplication skip its cluster
					// discovery.
					m_clusterName = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.MQ.QMGR");
				if (sp != null) {
					m_qmgrName = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.MQ.PORT");
				if (sp != null) {
					m_qmgrPort = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.MQ.HOST");
				if (sp != null) {
					m_qmgrHost = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.MQ.CHANNEL");
				if (sp != null) {
					m_qmgrChannel = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WAS.HOME");
				if (sp != null) {
					m_wasHome = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.WSADMIN.CMD");
				if (sp != null) {
					m_wsadminCmd = sp.getValue();
				}
				sp = SystemPropertyDAO
						.getSystemPropertyByStereoType("CF.DM.MQ.AUTH.ALIAS");
				if (sp != null) {
					m_wasAuthAlias = sp.getValue();
				}
				// Both credentials must be present and non-empty before any asset is touched.
				if (m_username != null && !m_username.isEmpty()
						&& m_password != null && !m_password.isEmpty()) {
					// Iterate through the list of DeployableAssetStatus assets
					final List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse
							.getAssets();
					// Each asset goes through install, queue creation and activation-spec creation
					// in that order; a failure only stops the loop when that asset has failOnError
					// set.
					for (final DeployableAssetStatus depAssetStatus : depAssetStatusList) {
						// An install failure without failOnError still lets the queue and
						// activation-spec steps run for the same asset.
						if (!installAWASApplication(depAssetStatus, progress)) {
							// false return value means some error had occurred
							// now should we continue the loop or not.
							// that depends if the asset's failOnError property
							// is set.
							depAssetStatus.setOk(false);
							if (depAssetStatus.getObject().getDeployable()
									.isFailOnError()) {
								m_depAgentResponse.setOk(false);
								break;
							}
						}
						// Queue creation stops at the first queue whose script fails; later queues
						// of this asset are not attempted.
						if (!createMDBQueue(depAssetStatus, progress)) {
							// false return value means some error had occurred
							// now should we continue the loop or not.
							// that depends if the asset's failOnError property
							// is set.
							depAssetStatus.setOk(false);
							if (depAssetStatus.getObject().getDeployable()
									.isFailOnError()) {
								m_depAgentResponse.setOk(false);
								break;
							}
						}
						// Same rule as above, but for the activation specifications.
						if (!createMDBActivationSpecification(depAssetStatus,
								progress)) {
							// false return value means some error had occurred
							// now should we continue the loop or not.
							// that depends if the asset's failOnError property
							// is set.
							depAssetStatus.setOk(false);
							if (depAssetStatus.getObject().getDeployable()
									.isFailOnError()) {
								m_depAgentResponse.setOk(false);
								break;
							}
						}
					}
				} else {
					// Without credentials nothing can be deployed.
					m_depAgentResponse.setOk(false);
				}
			} catch (Exception e) {
				// Any exception from the property lookups or the loop ends the whole run with the
				// response marked failed.
				m_depAgentResponse.setOk(false);
				CFReason.UNKNOWN_ERROR.log(
						new Object[] { e.getLocalizedMessage() }, e, LOGGER,
						CLS, methodName);
			} finally {
				// Details are set even after an exception; progress holds only the skip messages
				// that the three steps append.
				m_depAgentResponse.setDetails(progress.toString());
			}
		}

		LOGGER.exiting(CLS, methodName);
		return m_depAgentResponse;
	}

	/**
	 * Installs the AWAS Application under WebSphere Server.
	 * 
	 * 
	 * @param depAssetStatus
	 * @param sbProgress
	 * @return
	 */
	private boolean installAWASApplication(
			final DeployableAssetStatus depAssetStatus,
			final StringBuilder sbProgress) {

		final String methodName = "installAWASApplication";
		LOGGER.entering(CLS, methodName); // entering...

		final DeployableAsset depAsset = depAssetStatus.getObject();

		// A non-application asset is marked skipped and true is returned so the loop continues.
		// All three steps repeat this check, so a skipped asset adds the same message three times
		// to progress, each followed by ";".
		if (!(depAsset instanceof DeployableApplication)) {
			CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(new String[] {
					depAsset.getName(), depAsset.getClass().getName() },
					LOGGER, CLS, methodName);
			final String msg = CFReason.DM_ERROR_NOT_DATA_SCRIPT
					.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
							new String[] {
									depAsset.getName(),
									depAsset.getClass().getName()
							});

			LOGGER.logp(Level.INFO, CLS, methodName, msg);

			depAssetStatus.setDetails(msg);
			depAssetStatus.setSkipped(true);
			sbProgress.append(msg).append(";");

			return true;
		}

		final DeployableApplication depApplication = (DeployableApplication) depAsset;

		try {
			// The work file is the archive that both readArchive and installApplication read.
			final String earFile = depAssetStatus.getWorkFile()
					.getAbsolutePath();

			Application application = depApplication.getObject();
			String appName = application.getName();

			// The asset starts as ok here; failures below clear it, and neither MDB step sets it
			// back to true.
			depAssetStatus.setOk(true);
			// Create the hash table to get default install options.
			Hashtable<String, Serializable> prefs = new Hashtable<String, Serializable>();
			prefs.put("app.client.locale", Locale.getDefault()); // Set the
																	// locale

			// Specify the default virtual host for web modules
			Properties defaultBnd = new Properties();
			// The Properties object is stored by reference, so filling it after the put still
			// reaches readArchive.
			prefs.put("usedefaultbindings", defaultBnd);
			defaultBnd.put("defaultbinding.virtual.host", "default_host");

			// Read the application
			AppDeploymentController controller = AppDeploymentController
					.readArchive(earFile, prefs);

			// Now enumerate the tasks.
			for (AppDeploymentTask task = controller.getFirstTask(); task != null; task = controller
					.getNextTask()) {
				// Each task's data is written back unchanged, so the saved results carry the
				// defaults that readArchive produced.
				String[][] data = task.getTaskData();
				task.setTaskData(data);
			}

			controller.saveAndClose();

			// The options read after saveAndClose are the base for the install options completed
			// below.
			Hashtable<String, Serializable> options = controller
					.getAppDeploymentSavedResults();
			// Create the client config properties
			Properties config = new Properties();
			config.put("host", m_host);
			config.put("port", m_port);
			config.put("username", m_username);
			config.put("type", "SOAP");

			// The password is added only after this log line, so the logged properties leave it
			// out.
			LOGGER.logp(Level.INFO, CLS, methodName, "Config: " + config);
			config.put("password", m_password);
			
			// Connect to the deployment manager
			m_adminClient = AdminClientFactory.createAdminClient(config);

			// Determine whether this is a cluster deployment and pick the
			// matching cell, node, server and cluster target.
			if (m_clusterName != null) {
				// Example: cell C, node N, server S and cluster X give
				// "WebSphere:cell=C,node=N,server=S+WebSphere:cell=C,cluster=X", where "+" joins
				// the server and cluster targets.
				m_appTarget = String
						.format("WebSphere:cell=%s,node=%s,server=%s+WebSphere:cell=%s,cluster=%s",
								m_cellName, m_nodeName, m_serverName,
								m_cellName, m_clusterName);
			} else {
				// Discovery asks every Cluster MBean for its members and looks for one whose name
				// matches this server.
				ObjectName clusters = new ObjectName("WebSphere:type=Cluster,*");
				Set clusterSet = m_adminClient.queryNames(clusters, null);
				if (clusterSet != null) {
					Iterator it = clusterSet.iterator();
					while (it.hasNext()) {
						ObjectName clusterObject = (ObjectName) it.next();
						ClusterMemberData[] members = (ClusterMemberData[]) m_adminClient
								.invoke(clusterObject, "getClusterMembers",
										null, null);
						for (ClusterMemberData member : members) {
							ObjectName clusterMember = member.memberObjectName;
							String server = clusterMember
									.getKeyProperty("name");
							// Matching ignores case. If the server appears in several clusters,
							// the last one visited wins, and the name found is kept for the later
							// assets and for the script scopes.
							if (server.equalsIgnoreCase(m_serverName)) {
								m_clusterName = clusterObject
										.getKeyProperty("name");
							}
						}
					}
				}
				// No matching member leaves a server-only target, e.g.
				// "WebSphere:cell=C,node=N,server=S".
				if (m_clusterName == null || m_clusterName.isEmpty()) {
					m_appTarget = String
							.format("WebSphere:cell=%s,node=%s,server=%s",
									m_cellName, m_nodeName, m_serverName);
				} else {
					m_appTarget = String
							.format("WebSphere:cell=%s,node=%s,server=%s+WebSphere:cell=%s,cluster=%s",
									m_cellName, m_nodeName, m_serverName,
									m_cellName, m_clusterName);
				}
			}
			LOGGER.logp(Level.INFO, CLS, methodName, m_appTarget);

			// Get the JMX proxy for Admin App Management interface
			AppManagement proxy = AppManagementProxy
					.getJMXProxyForClient(m_adminClient);

			// If app with the same name exists then don't take any action.
			options.put("app.client.locale", Locale.getDefault()); // Set the
																	// locale
			Hashtable<String, String> module2server = new Hashtable<String, String>();
			// The "*" key maps every module in the archive to the same target.
			module2server.put("*", m_appTarget);
			options.put("moduleToServer", module2server);
			// An existing application is not installed again. The asset is marked failed, and the
			// response is too if failOnError is set, but true is returned, so doWork neither
			// breaks nor skips the MDB steps.
			if (!proxy.checkIfAppExists(appName, options, null)) {
				// Notification filter for app management events
				NotificationFilterSupport myFilter = new NotificationFilterSupport();
				myFilter.enableType("websphere.admin.appmgmt");

				// Install the app by using the proxy object.
				proxy.installApplication(earFile, appName, options, null);
				// installApplication is followed by a fixed five-second pause before the method
				// returns.
				LOGGER.logp(Level.INFO, CLS, methodName,
						"After install App is called.");

				// Wait for app install to complete....
				Thread.sleep(5000);

			} else {
				LOGGER.logp(Level.INFO, CLS, methodName, "App already installed.");
				if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
					m_depAgentResponse.setOk(false);
				}
				depAssetStatus.setOk(false);
			}

		} catch (Throwable t) {
			// Any throwable, including admin-client and MBean failures, fails the asset; the false
			// return lets doWork decide whether to stop.
			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
				m_depAgentResponse.setOk(false);
			}
			depAssetStatus.setOk(false);
			LOGGER.logp(Level.SEVERE, CLS, methodName, t.toString());
			LOGGER.exiting(CLS, methodName);

			return false;
		}

		LOGGER.exiting(CLS, methodName);
		return true;
	}

	/**
	 * Creates the MDB Queue under WebSphere Server by generating and running
	 * a wsadmin script.
	 * 
	 * @param depAssetStatus
	 *            the asset being deployed
	 * @param sbProgress
	 *            the StringBuilder collecting the progress details
	 * @return false if the script could not be created or run
	 */
	private boolean createMDBQueue(final DeployableAssetStatus depAssetStatus,
			final StringBuilder sbProgress) {

		final String methodName = "createMDBQueue";
		LOGGER.entering(CLS, methodName); // entering...

		final DeployableAsset depAsset = depAssetStatus.getObject();

		if (!(depAsset instanceof DeployableApplication)) {
			CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(new String[] {
					depAsset.getName(), depAsset.getClass().getName() },
					LOGGER, CLS, methodName);
			final String msg = CFReason.DM_ERROR_NOT_DATA_SCRIPT
					.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
							new String[] {
									depAsset.getName(),
									depAsset.getClass().getName()
							});

			LOGGER.logp(Level.INFO, CLS, methodName, msg);

			depAssetStatus.setDetails(msg);
			depAssetStatus.setSkipped(true);
			sbProgress.append(msg).append(";");

			return true;
		}

		final DeployableApplication depApplication = (DeployableApplication) depAsset;
		Application application = depApplication.getObject();
		// One temp folder and one script per queue. An empty queue list returns true without
		// running wsadmin.
		for (MDBQueue queue : application.getMdbQueue()) {
			File tmpFolder = null;
			try {
				tmpFolder = ZFileUtil.createTempDir("CFMDB-", "");
			} catch (IOException e) {
				LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
				LOGGER.exiting(CLS, methodName);

				return false;
			}

			String scriptName = "createMDBQueue.py";
			String scope = null;
			// With a cluster the provider lookup is "/Cluster:X"; otherwise it is
			// "/Cell:C/Node:N", using the same cell and node as the install target.
			if (m_clusterName != null && !m_clusterName.isEmpty()) {
				scope = String.format(
						"providerId = AdminConfig.getid('/Cluster:%s')",
						m_clusterName);
			} else {
				scope = String
						.format("providerId = AdminConfig.getid('/Cell:%s/Node:%s')",
								m_cellName, m_nodeName);
			}
			String command = null;
			command = "AdminTask.createWMQQueue";
			command += "(providerId,[\"";
			// Each value is wrapped in escaped quotes inside one Jython string. A queue named Q1
			// becomes -name \"Q1\", so values with spaces stay one argument.
			command += " -name \\\"" + queue.getName() + "\\\"";
			command += " -jndiName \\\"" + queue.getJndiName() + "\\\"";
			command += " -queueName \\\"" + queue.getQueueName() + "\\\"";
			// The queue's own queue manager wins; otherwise the agent's default, e.g. "CFQM", is
			// used.
			if (null != queue.getQmgr() && !queue.getQmgr().isEmpty()) {
				command += " -qmgr \\\"" + queue.getQmgr() + "\\\"";
			} else {
				command += " -qmgr \\\"" + m_qmgrName + "\\\"";
			}
			if (null != queue.getDescription()
					&& !queue.getDescription().isEmpty()) {
				command += " -description \\\"" + queue.getDescription() + "\\\"";
			} else {
				command += " -description \\\"from Deployment Manager\\\"";
			}
			// Persistence is always APP, whatever the queue definition holds.
			command += " -persistence \\\"APP\\\"";
			// Closes the string and list, giving e.g. AdminTask.createWMQQueue(providerId,[" -name
			// \"Q1\" ... -persistence \"APP\""]).
			command += "\"])";

			try {
				String scriptFullPath = createWSAdminScript(tmpFolder,
						scriptName, scope, command);
				// A non-zero wsadmin exit stops processing the remaining queues.
				if (!executeWSAdminScript(scriptFullPath)) {
					LOGGER.exiting(CLS, methodName);
					return false;
				}
			} catch (Exception e) {
				LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
				LOGGER.exiting(CLS, methodName);

				return false;
			}
		}

		LOGGER.exiting(CLS, methodName);
		return true;
	}

	/**
	 * Creates the MDB Listener Activation Specification under WebSphere Server.
	 * 
	 * @param depAssetStatus
	 *            the asset being deployed
	 * @param sbProgress
	 *            the StringBuilder collecting the progress details
	 * @return false if the script could not be created or run
	 */
	private boolean createMDBActivationSpecification(
			final DeployableAssetStatus depAssetStatus,
			final StringBuilder sbProgress) {

		final String methodName = "createMDBActivationSpecification";
		LOGGER.entering(CLS, methodName); // entering...

		final DeployableAsset depAsset = depAssetStatus.getObject();

		if (!(depAsset instanceof DeployableApplication)) {
			CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(new String[] {
					depAsset.getName(), depAsset.getClass().getName() },
					LOGGER, CLS, methodName);
			final String msg = CFReason.DM_ERROR_NOT_DATA_SCRIPT
					.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
							new String[] {
									depAsset.getName(),
									depAsset.getClass().getName()
							});

			LOGGER.logp(Level.INFO, CLS, methodName, msg);

			depAssetStatus.setDetails(msg);
			depAssetStatus.setSkipped(true);
			sbProgress.append(msg).append(";");

			return true;
		}

		final DeployableApplication depApplication = (DeployableApplication) depAsset;
		Application application = depApplication.getObject();
		// Same pattern as the queue step: one temp folder and script per spec, stopping at the
		// first failure, and returning true for an empty list.
		for (MDBActivationSpec activationSpec : application
				.getMdbActivationSpec()) {
			File tmpFolder = null;
			try {
				tmpFolder = ZFileUtil.createTempDir("CFMDB-", "");
			} catch (IOException e) {
				LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
				LOGGER.exiting(CLS, methodName);

				return false;
			}

			String scriptName = "createMDBActivationSpec.py";
			String scope = null;
			// The lookup targets the MQ JMS provider under the cluster, or under the cell and
			// node, matching the queue scope logic.
			if (m_clusterName != null && !m_clusterName.isEmpty()) {
				scope = String
						.format("providerId = AdminConfig.getid('/Cluster:%s/JMSProvider:WebSphere MQ JMS Provider/')",
								m_clusterName);
			} else {
				scope = String
						.format("providerId = AdminConfig.getid('/Cell:%s/Node:%s/JMSProvider:WebSphere MQ JMS Provider/')",
								m_cellName, m_nodeName);
			}
			String command = null;
			command = "AdminTask.createWMQActivationSpec";
			command += "(providerId,[\"";
			command += " -name \\\"" + activationSpec.getName() + "\\\"";
			command += " -jndiName \\\"" + activationSpec.getJndiName() + "\\\"";
			command += " -destinationJndiName \\\""
					+ activationSpec.getDestinationJndiName() + "\\\"";
			// Without a destination type the spec listens on a queue, "javax.jms.Queue".
			if (null != activationSpec.getDestinationType()
					&& !activationSpec.getDestinationType().isEmpty()) {
				command += " -destinationType \\\""
						+ activationSpec.getDestinationType() + "\\\"";
			} else {
				command += " -destinationType \\\"javax.jms.Queue\\\"";
			}
			if (null != activationSpec.getDescription()
					&& !activationSpec.getDescription().isEmpty()) {
				command += " -description \\\""
						+ activationSpec.getDescription() + "\\\"";
			} else {
				command += " -description \\\"from DeploymentManager\\\"";
			}
			// The selector flag appears only when a selector is given.
			if (null != activationSpec.getMessageSelector()
					&& !activationSpec.getMessageSelector().isEmpty()) {
				command += " -messageSelector \\\""
						+ activationSpec.getMessageSelector() + "\\\"";
			} else {
				// No selector given, so the flag is omitted.
			}
			// The queue manager name, channel, host and port each fall back to the agent fields,
			// which are themselves overridable by stored properties.
			if (null != activationSpec.getQmgrName()
					&& !activationSpec.getQmgrName().isEmpty()) {
				command += " -qmgrName \\\"" + activationSpec.getQmgrName()
						+ "\\\"";
			} else {
				command += " -qmgrName \\\"" + m_qmgrName + "\\\"";
			}
			if (null != activationSpec.getWmqTransportType()
					&& !activationSpec.getWmqTransportType().isEmpty()) {
				command += " -wmqTransportType \\\""
						+ activationSpec.getWmqTransportType() + "\\\"";
			} else {
				command += " -wmqTransportType \\\"CLIENT\\\"";
			}
			if (null != activationSpec.getQmgrSvrconnChannel()
					&& !activationSpec.getQmgrSvrconnChannel().isEmpty()) {
				command += " -qmgrSvrconnChannel \\\""
						+ activationSpec.getQmgrSvrconnChannel() + "\\\"";
			} else {
				command += " -qmgrSvrconnChannel \\\"" + m_qmgrChannel + "\\\"";
			}
			if (null != activationSpec.getQmgrHostname()
					&& !activationSpec.getQmgrHostname().isEmpty()) {
				command += " -qmgrHostname \\\""
						+ activationSpec.getQmgrHostname() + "\\\"";
			} else {
				command += " -qmgrHostname \\\"" + m_qmgrHost + "\\\"";
			}
			if (null != activationSpec.getQmgrPortNumber()
					&& !activationSpec.getQmgrPortNumber().isEmpty()) {
				command += " -qmgrPortNumber \\\""
						+ activationSpec.getQmgrPortNumber() + "\\\"";
			} else {
				command += " -qmgrPortNumber \\\"" + m_qmgrPort + "\\\"";
			}
			// Defaults to "false" when the spec leaves it unset.
			if (null != activationSpec.getStopEndpointIfDeliveryFails()
					&& !activationSpec.getStopEndpointIfDeliveryFails().isEmpty()) {
				command += " -stopEndpointIfDeliveryFails \\\""
						+ activationSpec.getStopEndpointIfDeliveryFails() + "\\\"";
			} else {
				command += " -stopEndpointIfDeliveryFails \\\"false\\\"";
			}
			// The spec's own alias wins; otherwise m_wasAuthAlias, e.g. "CFMQUser".
			if (null != activationSpec.getAuthAlias()
					&& !activationSpec.getAuthAlias().isEmpty()) {
				command += " -authAlias \\\"" + activationSpec.getAuthAlias()
						+ "\\\"";
			} else {
				command += " -authAlias \\\"" + m_wasAuthAlias + "\\\"";
			}
			command += "\"])";
			try {
				String scriptFullPath = createWSAdminScript(tmpFolder,
						scriptName, scope, command);
				if (!executeWSAdminScript(scriptFullPath)) {
					LOGGER.exiting(CLS, methodName);
					return false;
				}
			} catch (Exception e) {
				LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
				LOGGER.exiting(CLS, methodName);
				return false;
			}
		}

		LOGGER.exiting(CLS, methodName);
		return true;
	}

	/**
	 * @param folderLocation
	 * @param scriptName
	 * @param scope
	 * @param command
	 * @return - Returns full path name for created script
	 * @throws Exception
	 */
	private String createWSAdminScript(final File folderLocation,
			final String scriptName, final String scope, final String command)
			throws Exception {
		String methodName = "createWSAdminScript";
		LOGGER.entering(CLS, methodName);
		BufferedWriter writer = null;

		// Create the script file.
		final File file = new File(folderLocation, scriptName);

		StringBuilder b = new StringBuilder();
		// The script has three lines: the provider lookup that sets providerId, the AdminTask call
		// that uses it, and the save.
		b.append(scope); b.append("\n");
		b.append(command); b.append("\n");
		// AdminConfig.save() writes the change to the configuration; wsadmin discards unsaved
		// changes when it exits.
		b.append("AdminConfig.save()\n");
		
		final String fileContents = b.toString();
		
		final String msg = String.format("%s, %s", file.getAbsolutePath(),
				fileContents);

		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		try {
			// FileWriter replaces any file of the same name; each caller passes a newly created
			// temp folder.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(fileContents);
		} finally {
			// The writer is closed even if writing fails; the exception then reaches the caller,
			// which returns false.
			if (writer != null) {
				writer.close();
			}
		}

		LOGGER.exiting(CLS, methodName);
		// The absolute path is what executeWSAdminScript passes to wsadmin with -f.
		return file.getAbsolutePath();
	}

	/**
	 * Executes the specified wsadmin script
	 * 
	 * @param scriptName
	 * @return - true if the script ran and exited successfully
	 */
	private boolean executeWSAdminScript(final String scriptName) {
		String methodName = "executeWSAdminScript";
		LOGGER.entering(CLS, methodName);
		// Execute the script
		Runtime rt = Runtime.getRuntime();
		String path = m_wasHome;
		// With the defaults the command is the bin directory joined with "wsadmin.sh" by the
		// platform separator.
		String cmd = path + File.separator + m_wsadminCmd;
		// wsadmin connects to the same host, port and credentials as the admin client, runs the
		// script as Jython, and appends its trace to a single fixed file shared by all runs.
		String[] cmdArray = { cmd, "-host", m_host, "-port", m_port,
				"-username", m_username, "-password", m_password,
				"-f", scriptName, "-lang", "jython",
				"-tracefile", "/tmp/cfm_wsadmin_trace.txt",
				"-appendtrace", "true" };
		// Every occurrence of " " followed by the password is replaced, so the logged command
		// shows "<password>" instead.
		LOGGER.logp(Level.INFO, CLS, methodName,
				String.join(" ", cmdArray).replace(" " + m_password, " <password>"));

		Process proc = null;
		try {
			proc = rt.exec(cmdArray);
			// waitFor blocks until wsadmin exits. Only exit value 0 counts as success, and an
			// interrupted wait lands in the general catch below.
			int exitValue = proc.waitFor(); // Wait for the script to finish
			if (exitValue != 0) {
				LOGGER.logp(Level.SEVERE, CLS, methodName,
						"wsadmin exit value: " + exitValue);
				LOGGER.exiting(CLS, methodName);

				return false;
			}
		} catch (IOException e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
			LOGGER.exiting(CLS, methodName);

			return false;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
			LOGGER.exiting(CLS, methodName);

			return false;
		}

		LOGGER.exiting(CLS, methodName);
		return true;
	}
}

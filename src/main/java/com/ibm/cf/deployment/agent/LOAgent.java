/*
 * Pushes logical-object definitions, stored as JSON work files, to a REST service. The static
 * deploy entry creates an instance whose doWork reads the service URL and a J2C alias from system
 * properties, resolves the alias to a user name and password, and allows statuses 201 and 202. It
 * then hands each asset to executeALogicalObject. That method builds the endpoint URI from the
 * object type and context list, creates a RESTClient, optionally POSTs an introspection request
 * first, and then PUTs the file contents. Connection settings are set once per run, while the URI
 * and client fields are rebuilt for every asset.
 */
package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.contentpack.iuc.LogicalObject;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.DeployableLogicalObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;
import javax.ws.rs.core.UriBuilder;

public class LOAgent {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";
	private static final String CLS = LOAgent.class.getName();
	private static final Logger LOGGER = Logger.getLogger(LOAgent.class.getPackage().getName());

	private final DeploymentAgent m_depAgent;  /* parent; may be useful    */
	private DeployAgentResponse   m_depAgentResponse; /* passed to the agent  */
	/**
	 * Stays empty when CF.REST.APPSERVER.URL is not configured.
	 */
	private String m_restURL="";
	/**
	 * Holds the alias name at first, then the resolved user name once the credentials are read.
	 */
	private String m_restUser=null;
	private String m_restPWD=null;
	private String m_resAlias=null;
	private String m_restAPIContext=null;
	private URI	m_uri = null;
	private String m_uriAuth = null;
	private String m_uriPath = null;
	private RESTClient  m_restClient = null;
	/**
	 * Filled once in doWork and handed to each per-asset client.
	 */
	TreeSet<Integer> m_allowedErrors = new TreeSet<Integer>();

	// Called by the DeploymentAgent with the DeployAgentResponse holding
	// the assets to deploy.
	//
	protected static DeployAgentResponse deploy(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
		return new LOAgent(depAgentResponse, depAgent).doWork();
	}
	
	private LOAgent(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) {
		this.m_depAgentResponse = depAgentResponse;
		this.m_depAgent = depAgent;
	}
	

	/**
	 * Any exception from the property lookup, the credential lookup or the loop is logged and
	 * fails the whole response. The finally block still stores the progress.
	 */
	private DeployAgentResponse doWork() {
		String mName = "doWork";
		LOGGER.entering(CLS, mName);
		if (m_depAgentResponse.getOk()) {
			
			StringBuilder progress = new StringBuilder();
			
			try {
				// Setup connection properties
				SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.REST.APPSERVER.URL");
				if(sp!=null){
					m_restURL=sp.getValue();
				}
				sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.REST.APPSERVER.J2CAlias");
				if(sp!=null){
					m_restUser=sp.getValue();
				}
				// The alias is resolved to a credential here, and m_restUser is overwritten with
				// its user name.
				if(m_restUser!=null){
					J2CAuthAlias authAlias = new J2CAuthAlias(m_restUser);
					PasswordCredential pwc = authAlias.getCredentials();
					m_restPWD = new String( pwc.getPassword() );
					m_restUser = new String( pwc.getUserName() );
				}
				// Copied after that overwrite, so it holds the resolved user name when an alias
				// was configured, and null otherwise.
				m_resAlias=m_restUser;
				m_allowedErrors.add(201); /* 201: Created */
				m_allowedErrors.add(202); /* 202: Accepted */
				
				List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse.getAssets();
				for (DeployableAssetStatus depAssetStatus : depAssetStatusList) {
					//
					// Deploy each logical object
					//
					if (!executeALogicalObject(depAssetStatus, progress)) {
						depAssetStatus.setOk(false);
						// As with the other agents, only a failOnError asset fails the response
						// and stops the loop.
						if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
							m_depAgentResponse.setOk(false);
							break;
						}
					}
				}

			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, LOGGER, CLS, mName);
				m_depAgentResponse.setOk(false);

			} finally {
				// Set the string that made it's way through the completion of this method
				m_depAgentResponse.setDetails(progress.toString());
			}
		}
		LOGGER.exiting(CLS, mName);
		return m_depAgentResponse;
	}
	
	/**
	 * Returns true only for a skipped asset or a non-null PUT result. Every other path sets the
	 * asset not ok and returns false.
	 */
	private boolean executeALogicalObject(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress) {
		final String mName = "executeALogicalObject";
		LOGGER.entering(CLS, mName);
		
		DeployableAsset depAsset   = depAssetStatus.getObject();
		if (!(depAsset instanceof DeployableLogicalObject)) {		
			CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(new String[]{
							depAsset.getName(), depAsset.getClass().getName()
							}, LOGGER, CLS, mName);
			final String msg = CFReason.DM_ERROR_NOT_DATA_SCRIPT.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
						depAsset.getName(), depAsset.getClass().getName()
						});
				LOGGER.logp(Level.INFO,CLS, mName, msg);
				depAssetStatus.setDetails(msg);
				depAssetStatus.setSkipped(true);
				sbProgress.append(msg).append(";"); // Caller sees only this
				return true; // It is only skipped; no error
		}
		DeployableLogicalObject depLObject = (DeployableLogicalObject) depAsset;
		LogicalObject logicalObject =  depLObject.getObject();
		File jsonFile               = depAssetStatus.getWorkFile();
		try {
			String objectType=logicalObject.getObjectType();
			String contextCsvList=logicalObject.getContextCsvList();
			boolean introspection=logicalObject.isIntrospection();
			// The object type and context list are put into the query text without encoding. Type
			// "Party" with list "a,b" gives "...object_type=Party&context_csv_list=a,b", and a
			// null field becomes the text "null".
			m_restAPIContext = String.format("/CounterFraud_SVC/jaxrs/logical_object/definition?object_type=%s&context_csv_list=%s",objectType,contextCsvList);

			m_uri = UriBuilder.fromPath("{arg1}/{arg2}").build(m_restURL, m_restAPIContext).normalize();
			m_uriAuth = m_uri.getScheme() + "://" + m_uri.getAuthority();
			m_uriPath = m_uri.getPath();
			// The client is bound to scheme and authority only, so every request passes just the
			// path. Credentials are set only when both user and password are known.
			m_restClient = new RESTClient(m_uriAuth, m_resAlias);
			m_restClient.setAllowedErrors(m_allowedErrors);
			m_restClient.setHeader("Accept-Language", "en");
			m_restClient.setHeader("Content-type", "application/json");
			if(m_restUser!=null && m_restPWD!=null){
				m_restClient.setCredentials(m_restUser, m_restPWD);
			}
			
			GenericTypePOJO gtp = null;

			// The introspection POST goes to a fixed endpoint with an empty body. The URI and path
			// are then rebuilt for the definition endpoint so the PUT below targets it. The POST
			// result is overwritten by the PUT.
			if(introspection){
				m_uri = UriBuilder.fromPath("{arg1}/{arg2}").build(m_restURL, "/CounterFraud_SVC/jaxrs/dataimport/introspect/-1").normalize();
				m_uriPath = m_uri.getPath();
				gtp = m_restClient.issueRESTPost(m_uriPath, "", GenericTypePOJO.class );
				CFReason.DM_INFO_LOGICALOBJECT_INTRPOSPECTION_SUCCESS.log(new String[]{}, LOGGER, CLS, mName);
				m_uri = UriBuilder.fromPath("{arg1}/{arg2}").build(m_restURL, m_restAPIContext).normalize();
				m_uriPath = m_uri.getPath();
			}
			FileInputStream jsonFileIStream= new FileInputStream(jsonFile);
			// A missing work file fails in the FileInputStream constructor before any request and
			// is handled by the FileNotFoundException catch.
			gtp = (GenericTypePOJO)m_restClient.issueRESTPut(m_uriPath, jsonFileIStream, GenericTypePOJO.class );
			
			// A null reply counts as failure. A non-null reply must carry an id, because it is
			// logged.
			if(gtp !=null){
				CFReason.DM_INFO_LOGICALOBJECT_SUCCESS.log(new String[]{gtp.getId().toString()}, LOGGER, CLS, mName);
				LOGGER.exiting(CLS, mName);
				return true;
			}else{
				if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
					m_depAgentResponse.setOk(false);
				}
				depAssetStatus.setOk(false);
				CFReason.DM_INFO_LOGICALOBJECT_FAILED.log(new String[]{jsonFile.getAbsolutePath()}, LOGGER, CLS, mName);
			}
			
		} catch (FileNotFoundException e) {
			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
				m_depAgentResponse.setOk(false);
			}
			depAssetStatus.setOk(false);
			LOGGER.logp(Level.SEVERE, CLS, mName, e.toString());
		} catch (Throwable t) {
			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
				m_depAgentResponse.setOk(false);
			}
			depAssetStatus.setOk(false);
			LOGGER.logp(Level.SEVERE, CLS, mName, t.toString());
		}
		LOGGER.exiting(CLS, mName);
		// Reached on every failure path. The caller then marks the asset failed again.
		return false;
	}
}

package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.DeployableBase;
import com.ibm.cf.deployment.odm.ODMRuleAppResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.UriBuilder;

import org.apache.http.auth.AuthScope;

/**
 * Implementation of a deploy agent for ODM assets
 */
public class ODMAgent
{
	/**
	 * Copyright statement as a constant field.
	 */
	public static final String COPYRIGHT =
		"\n" + 
		"\n" +
		"Licensed Materials - Property of Example Corp\n" + 
		"\n" + 
		"PID 5725-P56\n" + 
		"\n" + 
		"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n" + 
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Example Corp.\n" + 
		"\n";
	
	// Get the Log handles
	private static final String CLS = ODMAgent.class.getName();
	private static final Logger LOGGER = Logger.getLogger(ODMAgent.class.getPackage().getName());

	// Instance reference to the deployment agent 
	private final DeploymentAgent m_depAgent;

	// Output object to accumulate the results of handling all the ODM assets
	private DeployAgentResponse m_depAgentResponse;

	// configuration keys
	/**
	 * deployment manager configuration key for the RES user name
	 */
	public static final String DM_ODM_RES_USER = "CF.DM.ODM.RES.USER";
	/**
	 * deployment manager configuration key for the RES password
	 */
	public static final String DM_ODM_RES_PW = "CF.DM.ODM.RES.PW";

	// URL related constants
	private static final String CTX_ODM_RES_DEPLOY_RULEAPP = "/api/v1/ruleapps";
	private static final String CTX_ODM_RES_DEPLOY_RULEAPP_FULL = "/res" + CTX_ODM_RES_DEPLOY_RULEAPP;
	private static final String QRY_ODM_RES_COUNT_RULEAPP = "count";
	private static final String QRY_ODM_RES_COUNT_RULEAPP_PARAM = "true";

	
	// Member variables holding per-agent run values
	private String m_resUrl;
	private String m_resAlias;
	private String m_resUser;
	private String m_resPw;
	
	/**
	 * Entry point. A new agent is built per call, so the RES settings are read from the deployment
	 * manager's configuration once per run and shared by every asset in that run.
	 */
	protected static DeployAgentResponse deploy(final DeployAgentResponse depAgentResponse, final DeploymentAgent depAgent)
	{
		return new ODMAgent(depAgentResponse, depAgent).doWork();
	}

	private ODMAgent(final DeployAgentResponse depAgentResponse, final DeploymentAgent depAgent)
	{
		m_depAgentResponse = depAgentResponse;
		m_depAgent = depAgent;
		
		// Cache environment variables that we need for every asset
		m_resUrl = m_depAgent.getDeploymentManager().getConfigProperty("CF.DM.ODM.RES.URL");
		// The URL and alias are not checked here. They are checked for each asset in
		// deployRuleApps, so a missing value throws a CFException on each DeployableBase
		// asset, and that exception ends the loop when failOnError is set.
		m_resAlias = m_depAgent.getDeploymentManager().getConfigProperty("CF.DM.ODM.RES.J2CALIAS");
		// Credentials are optional
		m_resUser = m_depAgent.getDeploymentManager().getConfigProperty(DM_ODM_RES_USER);
		// User and password are only used when both are set. Otherwise the client relies on the
		// alias alone.
		m_resPw = m_depAgent.getDeploymentManager().getConfigProperty(DM_ODM_RES_PW);
	}

	private DeployAgentResponse doWork()
	{
		final String methodName = "doWork";
		LOGGER.entering(CLS, methodName);

		// GO time only if ok
		if (m_depAgentResponse.getOk()) {
			final StringBuilder progress = new StringBuilder();

			// Process assets each one in turn
			final List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse.getAssets();
			for (final DeployableAssetStatus depAssetStatus : depAssetStatusList) {

				// verify the asset is of type ODM project . If not, skip it. Record
				// the fact that it was put in the skip state in the deployment status.
				final DeployableAsset depAsset = depAssetStatus.getObject();

				// Assets that are not DeployableBase are marked skipped but not done. The continue
				// runs before the try, so the finally block never runs for them.
				if (!(depAsset instanceof DeployableBase)) {
					final String msg = CFReason.DM_ERROR_ODM_SKIP_NOT_RULEAPP.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
							depAsset.getName(), depAsset.getClass().getName()
					});
					LOGGER.logp(Level.WARNING, CLS, methodName, msg);
					depAssetStatus.setDetails(msg);
					depAssetStatus.setSkipped(true);
					progress.append(msg).append(";");
					// continue to next asset
					continue;
				}

				// Now tackle each asset individually
				final String assetName = depAssetStatus.getName();
				try {
					String msg = CFReason.DM_INFO_ODM_STARTS_WORK.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
							assetName
					});
					LOGGER.logp(Level.INFO, CLS, methodName, msg);
					
					// Deploy the asset
					ODMRuleAppResponse result = deployRuleApps(assetName, depAssetStatus.getWorkFile());
					
					// The HTTP call only returns normally for statuses the client allows. A
					// response can still report that it did not succeed, and that case is handled
					// here rather than as an exception.
					if (result.getSucceeded()) {							
						depAssetStatus.setOk(true);
						msg = CFReason.DM_INFO_FILE_EXECUTION_OK.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
							assetName
						});
						depAssetStatus.setDetails(msg);
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
						progress.append(msg).append(";");
					} else {
						msg = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
							assetName, result.getMessage()
						});
						depAssetStatus.setDetails(msg);
						LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
						progress.append(msg).append(";");
						depAssetStatus.setOk(false);
						// Without failOnError, a failed deployment is recorded and the remaining
						// assets are still processed.
						if (depAsset.getDeployable().isFailOnError()) {
							// If we failed and should fail on error, then reflect the fact in the aggregate
							// as well, and we're done.
							m_depAgentResponse.setOk(false);
							// break out of the loop here
							break;
						}
					}
					
					// Keep trace because its not in the result ....
					msg = CFReason.DM_INFO_ODM_DEPLOYMENT_RESULT.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
						assetName, result.toStringEx()
					});
					LOGGER.logp(Level.INFO, CLS, methodName, msg);
					
				} catch (final CFException t) {
					final String msg = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
							assetName, t.getLocalizedMessage()
					});
					// The break below runs only when failOnError is set. Without it, the
					// remaining assets are still processed.
					if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
						// If we failed and should fail on error, then reflect the fact in the aggregate
						// as well, and we're done.
						m_depAgentResponse.setOk(false);
					}
					depAssetStatus.setOk(false);
					depAssetStatus.setDetails(msg);
					LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
					LOGGER.logp(Level.SEVERE, CLS, methodName, t.getLocalizedMessage());
					progress.append(msg).append(";");
					// no more agent action here
					if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
						break;
					}
				} finally {
					// This runs on success, on failure, on both breaks and after the catch. It
					// always marks the asset done and repeats the failOnError check, so the
					// aggregate is set not ok even on paths that did not set it themselves.
					depAssetStatus.setDone(true);
					if (!depAssetStatus.getOk()) {
						if (depAsset.getDeployable().isFailOnError()) {
							// If we failed and should fail on error, then reflect the fact in the aggregate
							// as well, and we're done.
							m_depAgentResponse.setOk(false);
						}
					}
				}
			}
			
			// Logged only when work was attempted. An early return for a not-ok response logs no
			// exit.
			LOGGER.exiting(CLS, methodName);

			// summary of assets processed
			m_depAgentResponse.setDetails(progress.toString());
		}
		return m_depAgentResponse;
	}
	
	/**
	 * Deploys one RuleApp archive by POSTing the file to the RES ruleapps API. It throws a
	 * CFException for a null or missing file, a missing URL or alias, or a file that cannot be
	 * opened.
	 */
	private ODMRuleAppResponse deployRuleApps(final String assetName, final File myRuleAppArchive) throws CFException
	{
		final String methodName = "deployRuleApps";
		LOGGER.entering(CLS, methodName, new Object[] {
			myRuleAppArchive
		});

		// A null work file means no archive was produced for this asset.
		if (myRuleAppArchive == null) {
			final String msg = CFReason.DM_ERROR_ODM_ASSET_NULL.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[0]);
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			throw new CFException(CFReason.DM_ERROR_NO_FILE_FOR_ASSET, new Object[] {
				assetName
			});
		}

		if (!myRuleAppArchive.exists()) {
			final String msg = CFReason.DM_ERROR_ODM_RULEARCHIVE_NOTEXIST.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
				myRuleAppArchive.getAbsolutePath()
			});
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			throw new CFException(CFReason.FAILED_TO_LOAD_FILE, new Object[] {
				msg
			});
		}

		// Check that we have the global environment variables
		if (m_resUrl == null || m_resUrl.length() == 0) {
			final String msg = CFReason.DM_ERROR_ODM_PROPERTY_MISSING.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
					"CF.DM.ODM.RES.URL"
			});
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			throw new CFException(CFReason.DM_ERROR_UNDEFINED_SYS_PROP, new Object[] {
					"CF.DM.ODM.RES.URL"
			});
		}
		if (m_resAlias == null || m_resAlias.length() == 0) {
			final String msg = CFReason.DM_ERROR_ODM_PROPERTY_MISSING.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
					"CF.DM.ODM.RES.J2CALIAS"
			});
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			throw new CFException(CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS, new Object[] {
					"CF.DM.ODM.RES.J2CALIAS"
			});
		}

		// Strip "/res" from a URL ending in it, since the full context path adds it again
		if (m_resUrl.endsWith("/res") || m_resUrl.endsWith("/res/")) {
			m_resUrl = m_resUrl.substring(0, m_resUrl.lastIndexOf("/res")) + "/";
		}
			
		URI uri = UriBuilder.fromPath("{arg1}/{arg2}").build(m_resUrl, CTX_ODM_RES_DEPLOY_RULEAPP_FULL).normalize();
		// Now that we have a fully qualified URI, get the components.  
		final String auth = uri.getScheme() + "://" + uri.getAuthority();
		final String path = uri.getPath();

		// Explain what we use
		
		String msg = CFReason.DM_INFO_ODM_RULE_EXECUTION_API.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
			uri.toASCIIString()
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		msg = CFReason.DM_INFO_ODM_RULE_EXECUTION_URL.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
			auth
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		msg = CFReason.DM_INFO_ODM_RULE_EXECUTION_CONTEXT.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
				path
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		msg = CFReason.DM_INFO_ODM_REST_ALIAS.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
				m_resAlias
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		// The client is built from the authority only. The context path is passed separately on
		// each request.
		RESTClient restClient = new RESTClient(auth, m_resAlias, AuthScope.ANY_REALM);

		if (m_resUser != null  && m_resPw != null) {
			restClient.setCredentials(m_resUser, m_resPw);
		}

		// Use preemptive authentication
		restClient.usePreemptiveAuthentication();

		// RES returns 201 for Created or 202 for Accepted
		final TreeSet<Integer> allowedErrors = new TreeSet<Integer>();
		// RES signals a successful deployment with 201 or 202. These statuses are registered so
		// the client treats them as success rather than errors.
		allowedErrors.add(Integer.valueOf(201));
		allowedErrors.add(Integer.valueOf(202));
		restClient.setAllowedErrors(allowedErrors);

		// Ask for things in English
		restClient.setHeader("Accept-Language", "en");

		// Let's make things explicit and ask for the result in JSON format
		restClient.setHeader("Accept", "application/json");

		// ==> Send file here		
		FileInputStream myRuleAppArchiveIStream = null;
		try {
			myRuleAppArchiveIStream = new FileInputStream(myRuleAppArchive);
		} catch (FileNotFoundException e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
			throw new CFException(CFReason.FAILED_TO_LOAD_FILE, new Object[] {
				e.getLocalizedMessage()
			});
		}

		msg = CFReason.DM_INFO_ODM_DEPLOYMENT_START.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
			myRuleAppArchive.getName()
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		// The archive stream is sent as the POST body, and the reply is mapped onto
		// ODMRuleAppResponse.
		final ODMRuleAppResponse result = (ODMRuleAppResponse) restClient.issueRESTPost(path, myRuleAppArchiveIStream, ODMRuleAppResponse.class);
		
		msg = CFReason.DM_INFO_ODM_DEPLOYMENT_DONE.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(), new String[] {
				myRuleAppArchive.getName()
		});
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		
		LOGGER.exiting(CLS, methodName, result);
		return result;
	}
	
	/**
	 * Static helper that works from the values passed in rather than from an agent's cached
	 * settings. It returns the number of RuleApps on the RES server.
	 */
	public static int getRuleAppsCount(String resUrl, final String resAlias, String resUser, String resPw)  throws CFException {
		final String methodName = "getRuleAppsCount";
		LOGGER.entering(CLS, methodName, new Object[] {
				resUrl, resAlias, resUser
		});

		// Check that we have the global environment variables
		if (resUrl == null || resUrl.length() == 0) {
			throw new CFException(CFReason.DM_ERROR_UNDEFINED_SYS_PROP, new Object[] {
					"CF.DM.ODM.RES.URL"
			});
		}
		if (resAlias == null || resAlias.length() == 0) {
			throw new CFException(CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS, new Object[] {
					"CF.DM.ODM.RES.J2CALIAS"
			});
		}

		// Strip "/res" from a URL ending in it, since the full context path adds it again
		if (resUrl.endsWith("/res") || resUrl.endsWith("/res/")) {
			// Same "/res" stripping as in deployRuleApps, applied to the local copy of the URL.
			resUrl = resUrl.substring(0, resUrl.lastIndexOf("/res")) + "/";
		}

		// Adds "count=true" to the query so the server returns the number of RuleApps instead of
		// the list itself.
		URI uri = UriBuilder.fromPath("{arg1}/{arg2}").queryParam(QRY_ODM_RES_COUNT_RULEAPP, QRY_ODM_RES_COUNT_RULEAPP_PARAM).build(resUrl, CTX_ODM_RES_DEPLOY_RULEAPP_FULL).normalize();
		// Now that we have a fully qualified URI, get the components.  
		final String auth = uri.getScheme() + "://" + uri.getAuthority();
		// getPath excludes the query, so the query is added back by hand to form the request
		// target, for example "/res/api/v1/ruleapps?count=true".
		final String path = uri.getPath() + "?" + uri.getQuery();

		RESTClient restClient = null;
		try {
			// Here the client is created without a realm. Any failure to create it is reported as
			// a CFException.
			restClient = new RESTClient(auth, resAlias);
		} catch (Exception e) {
			final String msg = String.format("Error connecting to ODM via restClient");
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
			throw new CFException(CFReason.DM_ERROR_ODM_SKIP_NOT_RULEAPP, new Object[] {
					msg
			});
		}

		if (resUser != null  && resPw != null) {
			restClient.setCredentials(resUser, resPw);
		}

		// Use preemptive authentication
		restClient.usePreemptiveAuthentication();

		// The body of the reply is expected to be a plain decimal integer.
		final String countStr = (String) restClient.issueRESTGet(path, null, null);

		int count = 0;
		
		try {
			// Text that is not an integer, or a value that overflows an int, ends up in the
			// NumberFormatException branch. A null body also raises NumberFormatException.
			count = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			final String msg = String.format("Error parsing RuleApps count returned '%s' from GET %s: %s", countStr, uri.toString(), e.getLocalizedMessage());
			LOGGER.logp(Level.SEVERE, CLS, methodName, msg);
			LOGGER.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
			throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] {
				msg
			});
		}
		
		LOGGER.exiting(CLS, methodName, countStr);
		return count;
	}
}

/*
 * Downloads a content pack manifest or artifact over REST and saves it into a new folder under a
 * caller-given directory. Each fetch method first runs prepSystem, which picks the endpoint,
 * resolves credentials from the alias and rebuilds the shared static client. It then calls
 * getFile, which posts the request as JSON with a token cookie and returns the saved path. getFile
 * reads the client and path left by the last prepSystem run, so it must follow one of the fetch
 * methods.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.DeployRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.ws.rs.core.UriBuilder;

/**
 * Static helpers that fetch a content pack manifest or artifact over REST into a new temporary
 * folder under a work directory. All connection state is held in static fields and rebuilt by each
 * public call; the public calls are synchronized on the class so they do not overwrite each other's settings.
 */
public class RemoteContentPack {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example\n\nPID 5725-P56\n\n(C) Copyright Acme Example Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Example Ltd.\n\n";

	private static final String CLS = RemoteContentPack.class.getName();

	private final static CFMLogger LOGGER = CFMLogger.getLogger(RemoteContentPack.class.getPackage().getName());

	private static String m_restURL = "";
	private static String m_restUser = null;
	private static String m_restPWD = null;
	private static String m_resAlias = null;

	private static String m_restAPIContext = null;

	private static URI m_uri = null;
	private static String m_uriAuth = null;
	private static String m_uriPath = null;
	private static RESTClient m_restClient = null;

	/**
	 * Returns the saved manifest's path, or null when the request lacks a name or id or the
	 * download fails; a null result is still logged at INFO as filename="null".
	 */
	public static synchronized String getMetadataFile(DeployAgentRequest request, String workDirectory, String restURL,
			String J2CAlias) {
		final String methodName = "getMetadataFile";
		LOGGER.entering(CLS, methodName);

		prepSystem(false, restURL, J2CAlias);

		String filename = getFile(request, workDirectory);

		String msg = String.format("filename=\"%s\"", filename);
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		LOGGER.exiting(CLS, methodName);
		return filename;
	}

	/**
	 * Same flow as getMetadataFile; only the flag that selects the artifact endpoint differs.
	 */
	public static synchronized String getArtifactFile(DeployAgentRequest request, String workDirectory, String restURL,
			String J2CAlias) {
		final String methodName = "getArtifactFile";
		LOGGER.entering(CLS, methodName);

		prepSystem(true, restURL, J2CAlias);
		String filename = getFile(request, workDirectory);

		String msg = String.format("filename=\"%s\"", filename);
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		LOGGER.exiting(CLS, methodName);
		return filename;
	}

	/**
	 * The CFAR name and IUC id must both be non-null, otherwise null is returned at once without
	 * logging the exit; the agent type may be null and is copied as it is.
	 */
	public static synchronized String getFile(DeployAgentRequest request, String directory) {
		final String methodName = "getFile";
		LOGGER.entering(CLS, methodName);

		String filename = null;

		String name = request.getCFARName();
		String guid = request.getIUCId();
		String agentType = request.getType();

		if (name == null || guid == null) {
			return filename;
		}
		DeployRequest depRequest = new DeployRequest();

		depRequest.setCFARName(name);
		depRequest.setGuid(guid);
		depRequest.setAgentType(agentType);

		File file = null;
		try {
			File f = new File(directory);
			// A new CFMRemote- folder is created on every call before the download starts, so it
			// stays behind even when the download fails.
			File toDir = ZFileUtil.createDir(f, "CFMRemote-", "");

			// The token is read from the named cookie of a GET, then sent with the JSON body in a
			// POST to the path set by prepSystem; the client saves the response into the new
			// folder.
			file = m_restClient.issueRESTPostForFileDownload(m_uriPath, toDir.getPath(), depRequest.toJSON(),
					m_restClient.issueGetForCookie("/CounterFraud_SVC/jaxrs/utils/token", "IBM-CFM-Token"));
			filename = file.toString();
		} catch (CFException e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, "CFException");
		} catch (FileNotFoundException e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, "FileNotFoundException");
		} catch (IOException e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, "IOException");
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception");
		}

		LOGGER.exiting(CLS, methodName);
		return filename;
	}

	/**
	 * Resets every static connection field: bArtifact picks the endpoint, restURL supplies scheme
	 * and host, and a non-null J2CAlias names stored credentials.
	 */
	private static void prepSystem(boolean bArtifact, String restURL, String J2CAlias) {
		final String methodName = "prepSystem";
		LOGGER.entering(CLS, methodName);

		// When an alias is given, the user name is replaced by the user name held in that alias's
		// credentials. If the credential lookup fails, no password is set.
		m_restURL = restURL;
		m_restUser = J2CAlias;
		m_restPWD = null;
		try {
			if (m_restUser != null) {
				J2CAuthAlias authAlias = new J2CAuthAlias(m_restUser);
				PasswordCredential pwc = authAlias.getCredentials();
				m_restPWD = new String(pwc.getPassword());
				m_restUser = new String(pwc.getUserName());
			}
			m_resAlias = J2CAlias;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, methodName);
		}

		if (bArtifact) {
			m_restAPIContext = "/CounterFraud_SVC/jaxrs/deploy_manager/artifact";
		} else {
			m_restAPIContext = "/CounterFraud_SVC/jaxrs/deploy_manager/manifest";
		}

		// The base URL and context are joined through a two-part path template; scheme and
		// authority are then split off for the client, and the path alone becomes the POST target.
		m_uri = UriBuilder.fromPath("{arg1}/{arg2}").build(m_restURL, m_restAPIContext).normalize();

		m_uriAuth = m_uri.getScheme() + "://" + m_uri.getAuthority();
		m_uriPath = m_uri.getPath();

		// A new client replaces any earlier one, so headers and credentials never carry over
		// between calls.
		m_restClient = new RESTClient(m_uriAuth, m_resAlias);
		TreeSet<Integer> allowedErrors = new TreeSet<Integer>();

		allowedErrors.add(HttpsURLConnection.HTTP_CREATED);
		allowedErrors.add(HttpsURLConnection.HTTP_ACCEPTED);

		m_restClient.setAllowedErrors(allowedErrors);
		m_restClient.setHeader("Accept-Language", "en");
		m_restClient.setHeader("Content-type", "application/json");
		// Credentials are set only when the alias lookup produced both a user name and a password.
		if (m_restUser != null && m_restPWD != null) {
			m_restClient.setCredentials(m_restUser, m_restPWD);
		}
		LOGGER.exiting(CLS, methodName);

	}
}

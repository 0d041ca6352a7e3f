/*
 * Checks and deploys SPSS assets against a CADS content repository, using a base URL and a J2C
 * alias read from the supplied properties. systemCheck reads both properties and resolves the
 * alias to a user and password. It then sends a GET to the repository path, adding an INFO or
 * ERROR entry to the caller's status list for each step. deploy hands its work to a new
 * SPSSWorker. getRequiredProperties copies the two connection keys and the repository target
 * folder from the request bag into the properties.
 */
package com.ibm.cf.deployment.agent.spss;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.PropertyBag;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.agent.DeploymentAgent;
import com.ibm.cf.deployment.utils.HostName;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;
import javax.ws.rs.core.UriBuilder;

public class SPSSAgentExecutor implements AgentExecutor {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Holdings\n"
			+ "\nPID 5725-P56\n" + "\n(C) Copyright Acme Holdings 2013, 2017  All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Holdings.\n" + "\n";
	private static final String CLS = SPSSAgentExecutor.class.getName();
	private static final CFMLogger LOGGER = CFMLogger.getLogger(SPSSAgentExecutor.class.getPackage().getName());
	
	@Override
	public boolean systemCheck(
		Locale locale,
		Properties properties, 
		List<SystemStatusDetails> systemStatusDetailsList
	) {
		final String methodName = "systemCheck";
		LOGGER.entering(CLS,methodName);
		
		// Starts true and is only ever set to false, so any failed step fails the whole check
		// while later steps still run and add their own entries.
		boolean res = true;
		
		URI uri		   = null;
		String uriauth = null;
		String uripath = null;
		String urlpath = "cr-ws/services/ContentRepository";
		RESTClient restClient = null;
		TreeSet<Integer> allowedErrors = new TreeSet<Integer>();
		
		String cads_url = properties.getProperty("CF.SPSS.CONN.CADSBaseURL");
		// A missing URL is reported, but the alias is still checked, so one pass lists every
		// missing setting.
		if(cads_url == null){
			res = false;
			systemStatusDetailsList.add(SystemStatusDetails.get("ERROR", CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, "CF.SPSS.CONN.CADSBaseURL")));
			LOGGER.logp(Level.SEVERE, CLS, methodName, CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale, "CF.SPSS.CONN.CADSBaseURL"));
		} else {
			systemStatusDetailsList.add(SystemStatusDetails.get("INFO", CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale, "CF.SPSS.CONN.CADSBaseURL",cads_url)));
		}
		
		// get credentials
		String cads_j2calias = properties.getProperty("CF.SPSS.CONN.J2CAlias");
		String cads_user	 = null;
		String cads_pwd		 = null;
		// Example: with the URL set and the alias missing, the list gets an INFO entry for the URL
		// and an ERROR for the alias, res becomes false, and the connection test below still runs
		// with no credentials.
		if(cads_j2calias == null){
			res = false;
			systemStatusDetailsList.add(SystemStatusDetails.get("ERROR",CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale,"CF.SPSS.CONN.J2CAlias")));
			LOGGER.logp(Level.SEVERE, CLS, methodName, CFReason.DM_ERROR_UNDEFINED_SYS_PROP.getLocalizedMessage(locale,"CF.SPSS.CONN.J2CAlias"));
		} else {
			systemStatusDetailsList.add(SystemStatusDetails.get("INFO",CFReason.DM_INFO_SYS_PROP.getLocalizedMessage(locale,"CF.SPSS.CONN.J2CAlias",cads_j2calias)));
			J2CAuthAlias authAlias;
			// Any exception while resolving the alias becomes an ERROR entry naming the local
			// host, and the user stays null, so the credential check below skips setCredentials.
			try{
				authAlias    = new J2CAuthAlias(cads_j2calias);
				PasswordCredential pwc = authAlias.getCredentials();
				cads_pwd  = new String(pwc.getPassword());
				cads_user = new String(pwc.getUserName());
				systemStatusDetailsList.add(SystemStatusDetails.get("INFO",CFReason.DM_INFO_J2ALIAS_USER.getLocalizedMessage(locale,HostName.getLocalHostName(),cads_j2calias,cads_user)));
			}
			catch(Exception e){
				res = false;
				LOGGER.logp(Level.SEVERE, CLS, methodName, CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS.getLocalizedMessage(locale,HostName.getLocalHostName(),cads_j2calias));
				systemStatusDetailsList.add(SystemStatusDetails.get("ERROR",CFReason.DM_ERROR_UNDEFINED_J2C_ALIAS.getLocalizedMessage(locale,HostName.getLocalHostName(),cads_j2calias)));
			}
		}
		
		// without a base URL there is no server to test against
		if(cads_url == null){
			LOGGER.exiting(CLS,methodName);
			return res;
		}
		
		// 201 and 202 are HTTP success statuses other than 200; this set is handed to the client
		// through setAllowedErrors.
		allowedErrors.add(201);
		allowedErrors.add(202);
		
		// Test connection to the CADS content repository with a GET request
		uri = UriBuilder.fromPath(cads_url).build("").normalize();
		// Joins the base URL and the relative path with a slash through a URI template, then
		// normalizes the result, which removes . and .. segments.
		uri = UriBuilder.fromPath("{arg1}/{arg2}").build(cads_url,urlpath).normalize();
		// The client gets the scheme and authority as its base, and the GET gets the whole path,
		// so any path already in the base URL stays in the request.
		uriauth = uri.getScheme() + "://" + uri.getAuthority();
		uripath = uri.getPath();
		restClient = new RESTClient(uriauth, cads_user);
		restClient.setAllowedErrors(allowedErrors);
		restClient.setHeader("Accept-Language", "en");
		restClient.setHeader("Content-type", "text/html");
		if(cads_user != null && cads_pwd != null){
			restClient.setCredentials(cads_user, cads_pwd);
		}
		
		// Throwable is caught, not only Exception, so even errors raised by the client end in an
		// ERROR entry and a false result.
		try{
			restClient.issueRESTGet(uripath,null,null);
			systemStatusDetailsList.add(SystemStatusDetails.get("INFO",CFReason.DM_INFO_SPSS_CONTENT_REPO_AVAILABLE.getLocalizedMessage(locale,cads_url,urlpath)));
			LOGGER.logp(Level.SEVERE, CLS, methodName, CFReason.DM_INFO_SPSS_CONTENT_REPO_AVAILABLE.getLocalizedMessage(locale,cads_url,urlpath));
		}
		catch(Throwable t){
			res = false;
			systemStatusDetailsList.add(SystemStatusDetails.get("ERROR",CFReason.DM_ERROR_SPSS_CONTENT_REPO_UNAVAILABLE.getLocalizedMessage(locale,cads_url,urlpath)));
			LOGGER.logp(Level.SEVERE, CLS, methodName, CFReason.DM_ERROR_SPSS_CONTENT_REPO_UNAVAILABLE.getLocalizedMessage(locale,cads_url,urlpath));
		}
		
		LOGGER.exiting(CLS,methodName);
		return res;
	}
	
	@Override
	public boolean deploy(
		Locale locale, 
		Properties properties, 
		List<DeployableAssetStatus> deployableAssetStatusList
	) {
		final String methodName = "deploy";
		LOGGER.entering(CLS,methodName);

		boolean response = new SPSSWorker(locale, properties, deployableAssetStatusList).doWork();

		LOGGER.exiting(CLS, methodName);

		return response;
	}

	@Override
	public void getRequiredProperties(PropertyBag propertyBag, Properties properties) throws Exception {
		final String methodName = "getRequiredProperties";
		LOGGER.entering(CLS,methodName);

		// With a null bag or null properties nothing is copied, and the method returns before it
		// logs its exit.
		if(propertyBag == null || properties == null) {
			return;
		}

		// The same key is used for the request entry and for the property, so systemCheck reads
		// the URL and alias under the names set here.
		DeploymentAgent.setPropertyFromRequest(
				"CF.SPSS.CONN.CADSBaseURL", propertyBag, properties,"CF.SPSS.CONN.CADSBaseURL");
		DeploymentAgent.setPropertyFromRequest(
				"CF.SPSS.CONN.J2CAlias", propertyBag, properties,"CF.SPSS.CONN.J2CAlias");
		DeploymentAgent.setPropertyFromRequest(
				"CF.DM.SPSS.REPOSITORY.TARGET.FOLDER", propertyBag, properties,	"CF.DM.SPSS.REPOSITORY.TARGET.FOLDER" );
		LOGGER.exiting(CLS,methodName);
	}

}

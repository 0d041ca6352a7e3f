package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.deployment.DeployAgentRequest;
import com.ibm.cf.deployment.DeployRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;
import javax.ws.rs.core.UriBuilder;

/**
 * Utility whose static fields hold the connection state shared by every call, so metadata and
 * artifact downloads are serialized to keep each endpoint path and client intact until it is used.
 */
public class RemoteContentPack {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    
    private static final String CLS = RemoteContentPack.class.getName();
    private static final Logger LOGGER = Logger.getLogger(RemoteContentPack.class.getPackage().getName());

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
     * Get the metadata file
     * 
     * @return the local file name of the metadata file from the CP
     */
    public static synchronized String getMetadataFile(DeployAgentRequest request) {
        final String methodName = "getMetadataFile";
        LOGGER.entering(CLS, "getMetadataFile");
        // The endpoint path must be set to the manifest context before getFile reads m_uriPath and
        // m_restClient.
        prepSystem(false);
        String filename = getFile(request);
        LOGGER.exiting(CLS, "getMetadataFile");
        return filename;
    }
    
    /**
     * Get the artifact file 
     * 
     * @return the local file name that contains the artifact from the CP
     */
    public static synchronized String getArtifactFile(DeployAgentRequest request) {
        final String methodName = "getArtifactFile";
        LOGGER.entering(CLS, "getArtifactFile");
        // Selects the artifact context; without this call getFile would post to whichever path the
        // previous prep left behind.
        prepSystem(true);
        String filename = getFile(request);
        LOGGER.exiting(CLS, "getArtifactFile");
        return filename;
    }
    
    /**
     * Get the requested file 
     * 
     * @param request the request holding the name of the CFAR file (content pack) and the UUID of the industry use case
     * 
     * @return the local file that was created 
     */
    public static String getFile(DeployAgentRequest request) {
        final String methodName = "getFile";
        LOGGER.entering(CLS, "getFile");
        String filename = null;
        String name = request.getCFARName();
        String guid = request.getIUCId();
        if (null != name && null != guid) {
            DeployRequest depRequest = new DeployRequest();
            depRequest.setCFARName(name);
            depRequest.setGuid(guid);
    
            File file = null;
            try {
                // Each download goes into a fresh temp directory, so repeated calls never collide
                // on the file name the server returns.
                File toDir = ZFileUtil.createTempDir("CFMIUC-", "");
                // The JSON body carries only the CFAR name and GUID; the server picks the file and
                // its name.
                file = m_restClient.issueRESTPostForFileDownload(m_uriPath, toDir.getPath(), depRequest.toJSON());
                filename = file.toString();
            } catch (CFException e) {
                LOGGER.logp(Level.SEVERE, CLS, "getFile", "CFException");
            } catch (FileNotFoundException f) {
                LOGGER.logp(Level.SEVERE, CLS, "getFile", "FileNotFoundException");
            } catch (IOException io) {
                LOGGER.logp(Level.SEVERE, CLS, "getFile", "IOException");
            } catch (Exception e) {
                LOGGER.logp(Level.SEVERE, CLS, "getFile", "Exception");
            }
            LOGGER.exiting(CLS, "getFile");
        }
        return filename;
    }
    
    /**
     * Retrieve from the system properties the information about the configuration required  
     * for work that runs in the server 
     * 
     * @param bArtifact - boolean 
     */
    private static void prepSystem(boolean bArtifact) {
        final String methodName = "prepSystem";
        LOGGER.entering(CLS, methodName);
        try {
            // Get the application server url
            SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.REST.APPSERVER.URL");
            if (sp != null) {
                m_restURL = sp.getValue();
            }
            // Get the server credentials - this is an alias that exists as a 
            //    property in the system. Get the values from the alias and use them.
            sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.REST.APPSERVER.J2CAlias");
            if (sp != null) {
                // The property holds an alias name; it is replaced below with the real user name
                // from that alias.
                m_restUser = sp.getValue();
            }
            // Get the credential from the user name
            if (m_restUser != null) {
                J2CAuthAlias authAlias = new J2CAuthAlias(m_restUser);
                PasswordCredential pwc = authAlias.getCredentials();
                m_restPWD = new String(pwc.getPassword());
                m_restUser = new String(pwc.getUserName());
            }

            // The client is given the alias name itself, not the user name resolved from it.
            m_resAlias = (sp != null) ? sp.getValue() : null;

        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, LOGGER, CLS, methodName);
        }
            
        // Prepare the REST client and other data that we need moving forward
        if (bArtifact) {
            // Get the artifact
            m_restAPIContext = "/CounterFraud_SVC/jaxrs/deploy_manager/artifact";
        } else {
            // Get the Meta data
            m_restAPIContext = "/CounterFraud_SVC/jaxrs/deploy_manager/manifest";
        }
        
        // Joining through a template and normalize() removes a doubled slash when the configured
        // URL ends with "/".
        m_uri = UriBuilder.fromPath("{arg1}/{arg2}").build(new Object[] {m_restURL, m_restAPIContext}).normalize();
        // The client is built on scheme and authority alone; the path is passed separately on each
        // post.
        m_uriAuth = m_uri.getScheme() + "://" + m_uri.getAuthority();
        m_uriPath = m_uri.getPath();
        m_restClient = new RESTClient(m_uriAuth, m_resAlias);
        // 201 and 202 are added so these success codes other than 200 are not treated as failures.
        TreeSet<Integer> allowedErrors = new TreeSet<Integer>();
        allowedErrors.add(Integer.valueOf(HttpURLConnection.HTTP_CREATED));
        allowedErrors.add(Integer.valueOf(HttpURLConnection.HTTP_ACCEPTED));
        m_restClient.setAllowedErrors(allowedErrors);
        m_restClient.setHeader("Accept-Language", "en");
        m_restClient.setHeader("Content-type", "application/json");

        // Log into the REST endpoint
        if (m_restUser != null && m_restPWD != null) {
            m_restClient.setCredentials(m_restUser, m_restPWD);
        }

        LOGGER.exiting(CLS, methodName);
    }

}

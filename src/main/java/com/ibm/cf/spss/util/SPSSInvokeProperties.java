/*
 * Holds the job service connection settings as a single enum instance, read from system properties
 * once when the enum is first used. The base URL becomes the ProcessManagement endpoint, and the
 * J2C alias, work folder, work folder parameter key and poll interval are each kept with a
 * default. Credentials are not cached: every getSPSSUserPassToken call looks them up again through
 * the alias.
 */
package com.ibm.cf.spss.util;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.dao.config.SystemPropertyDAO;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;

public enum SPSSInvokeProperties {

    /**
     * The only instance; building it runs initializeProperties, so every setting is loaded before
     * any getter can be called.
     */
    INSTANCE;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    protected final String CLS = this.getClass().getName();
    protected CFMLogger _logger = CFMLogger.getLogger(this.getClass().getPackage().getName());

    /**
     * Guard that lets the loading body in initializeProperties run only once.
     */
    private boolean initialized = false;
    /**
     * Stays null if the configured base URL cannot form a valid URL.
     */
    private URL spssURL = null;
    private String spssJ2CAlias = null;
    /**
     * Field default of 1000, kept when the property cannot be parsed.
     */
    private long spssPollInterval = 1000;
    private String spssWorkFolder = null;
    private String spssKeyWorkFolder = null;

    private SPSSInvokeProperties(){
        initializeProperties();
    }

    public URL getSPSSURL(){
        return spssURL;
    }

    public long getSPSSPollIntervale(){
        return spssPollInterval;
    }

    public String getSPSSWorkFolder(){
        return spssWorkFolder;
    }

    public String getSPSSKeyWorkFolder(){
        return spssKeyWorkFolder;
    }

    /**
     * Always returns a two-element array of user name and password. If the credential lookup
     * throws, the error is logged at FINEST and both elements are empty strings. The password's
     * char array is copied into a String.
     */
    public String[] getSPSSUserPassToken(){
        final String METHOD_NAME = "getSPSSUserPassToken";
        _logger.entering(CLS, METHOD_NAME);

        J2CAuthAlias alias = new J2CAuthAlias(spssJ2CAlias);
        PasswordCredential creds = null;
        String userPassToken[] = new String[0];

        try{
            creds = alias.getCredentials();
        }catch (Exception ex){
            _logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
        }
		
        String userName = (creds == null ? "" : creds.getUserName());
        String password = (creds == null ? ""  : new String(creds.getPassword()));
		
        userPassToken = new String[] {userName, password};

        _logger.exiting(CLS, METHOD_NAME);

        return userPassToken;
    }

    private synchronized void initializeProperties(){
        final String METHOD_NAME = "initializeProperties";
        if(!initialized){
            String spssBaseURL =  SystemPropertyDAO.getAsString("CF.SPSS.CONN.CADSBaseURL", "https://localhost:9443/");
			
            if(!spssBaseURL.endsWith("/"))
                spssBaseURL = spssBaseURL.concat("/");
			
            try {
                spssURL = new URL(spssBaseURL + "process/services/ProcessManagement");
            } catch (MalformedURLException ex) {
                _logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
            }
			
            spssJ2CAlias = SystemPropertyDAO.getAsString("CF.SPSS.CONN.J2CAlias", "CFSPSSUser");
			
            // An empty default here makes SPSSInvokeHandler skip adding the work folder parameter.
            spssWorkFolder = SystemPropertyDAO.getAsString("CF.WORK.FOLDER", "");
            spssKeyWorkFolder = SystemPropertyDAO.getAsString("CF.SPSS.JOB.WORK.FOLDER", "workFolder");
			
            try{
                spssPollInterval = SystemPropertyDAO.getAsLong("CF.SPSS.ADAPTER.JobPollInterval");
				
                // A configured value of 0 is replaced by 1000. Negative values are kept as they
                // are.
                if(spssPollInterval == 0)
                    spssPollInterval = Long.parseLong("1000");
            }catch(NumberFormatException ex){
                _logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
            }
			
            initialized = true;
        }
    }
}

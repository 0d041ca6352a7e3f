package com.ibm.cf.casemgr.util;

import com.filenet.api.core.Connection;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.P8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;

import java.util.Locale;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * Handles the connection to P8 and push of the Case Administrator subject to
 * the thread.
 * 
 */
public class CaseMgrConnection{
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
    
    private static String CLASS_NAME = CaseMgrConnection.class.getName();

    // default J2C auth alias
    private static final String P8CASEADMIN_ALIAS = "CFCaseUser";
    private static final String P8_JAAS_CONTEXT = "FileNetP8WSI";
    
    // shared Subject object, cached to save the cost of creating it over and over
    private static Subject P8SUBJ = null;
    private static long P8SUBJ_EXPIRATION = 0;
    private static Object P8SUBJ_LOCK = new Object();
    private static String P8SUBJ_USERNAME = null;
    
    private String ceUri;
	private String username;
	private String password;
	
    private P8ConnectionCache connCache = new SimpleP8ConnectionCache();
    private CaseMgmtContext origCMCtx;
    private Locale origLocale;
    
    private static CFMLogger logger = CFMLogger.getLogger(CaseMgrConnection.class.getCanonicalName());
 
    // default way to get credentials, may be changed through setJ2CAuthAlias
    private String authAlias = P8CASEADMIN_ALIAS;
    private J2CAuthAlias j2cAuthAlias = new J2CAuthAlias(P8CASEADMIN_ALIAS);
    
	/**
	 * Constructs new connection instance for the specified user name and URI.
	 * @param uri
	 * @param username
	 * @param password
	 */
	public CaseMgrConnection(String uri, String username, String password){
		this.ceUri = uri;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * With no credentials given, the fallback in pushSubject passes a null user name and password.
	 */
	public CaseMgrConnection(String uri) {
	    this.ceUri = uri;
    }
	
	// allows setting a J2C auth alias for this connection
	public void setJ2CAuthAlias(String alias) {
	    authAlias = alias;
	    j2cAuthAlias = new J2CAuthAlias(authAlias);
    }

	/**
	 * @return the uri
	 */
	public String getCeUri(){
		return ceUri;
	}

	/**
	 * @param uri the uri to set
	 */
	public void setCeUri(String uri){
		this.ceUri = uri;
	}

	/**
	 * Returns one Subject shared by all instances, built from the alias credentials. It is rebuilt
	 * when there is none, when it has expired, or when the alias user name differs from the cached
	 * one. For example, a Subject created at time t is reused until t + 180000 ms.
	 */
	private Subject getSubjectFromJ2CAlias(Connection p8Connection, String j2cAlias) throws Exception {
	    PasswordCredential cred = j2cAuthAlias.getCredentials();
	    
	    // Holding the lock makes the check and the update of the three static subject fields one
	    // step, so no thread sees a half-updated cache.
	    synchronized (P8SUBJ_LOCK) {
	        // if no subject, or username changes, or it has expired, get a new subject
	        if (P8SUBJ == null || P8SUBJ_USERNAME == null || System.currentTimeMillis() > P8SUBJ_EXPIRATION
	                || !P8SUBJ_USERNAME.equals(cred.getUserName())) {
                P8SUBJ = UserContext.createSubject(p8Connection, cred.getUserName(),
                        new String(cred.getPassword()), P8_JAAS_CONTEXT);
                P8SUBJ_USERNAME = cred.getUserName();
                // schedule expiration 3 minutes from now
                P8SUBJ_EXPIRATION = System.currentTimeMillis() + 3*60*1000L; 
	        }
	        
	        return P8SUBJ;
	    }
	}
	
	/**
	 * Push subject on Thread for the specified connection and username.
	 * @throws CFException
	 */
	public void pushSubject() throws CFException{

        try {

            Connection p8Connection = connCache.getP8Connection(this.ceUri);
            
            Subject subject = null;
            
            // If the alias Subject cannot be built, the failure is only logged and the user name
            // and password below are used instead.
            try {
                subject = getSubjectFromJ2CAlias(p8Connection, authAlias);
            } catch (Throwable t) {
                logger.throwing(CLASS_NAME, "pushSubject", t);
            }

            if (subject == null) {
                // get the subject from the username and password passed to this connection
                subject = UserContext.createSubject(p8Connection, username, password, P8_JAAS_CONTEXT);
            }

            UserContext uc = UserContext.get();
            
            uc.pushSubject(subject);
            
            // The previous context is kept so that popSubject can put it back.
            origCMCtx = CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), connCache));
            
            // The locale is read after the push and restored in popSubject.
            origLocale = uc.getLocale();
            
	        
	    } catch (Exception e) {
	        throw new CFException(CFReason.NO_CM_CONNECTION, new String[]{}, e)
	            .log(logger, Level.SEVERE, CLASS_NAME, "pushSubject");    
	    }
	}
	
	/**
	 * Undoes pushSubject by restoring the context and the locale, then popping the subject. Call
	 * it on the same thread, once for each successful push.
	 */
	public void popSubject() {
        if (origCMCtx != null) {
            CaseMgmtContext.set(origCMCtx);
        }
       
        UserContext uc = UserContext.get();

        if (origLocale != null){
            uc.setLocale(origLocale);
        }

        uc.popSubject();
	}
}

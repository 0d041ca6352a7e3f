/*
 * Fetches the user and password stored under a J2C authentication alias through a JAAS login with
 * the "DefaultPrincipalMapping" configuration and a WebSphere mapping callback handler, and caches
 * the result for one minute. getCredentials is the only entry point, and the cache fields belong
 * to one instance, so only repeated calls on the same object avoid a new login.
 */
package com.ibm.cf.bootstrap;

import com.ibm.websphere.security.NotImplementedException;
import com.ibm.wsspi.security.auth.callback.WSMappingCallbackHandlerFactory;

import java.util.HashMap;
import java.util.Set;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class J2CAuthAlias {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Examplesoft Corp. 2013, 2014  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Examplesoft Corp.\n\n";

	private String alias = null;
	/**
	 * Milliseconds of the last successful lookup.
	 */
	private long pwcLastRetrieved = 0;
	private PasswordCredential pwc = null;

	public J2CAuthAlias(String alias) {
		this.alias = alias;
	}

	// Looks the credential up again when none is cached or the cached one is older than a minute
	public PasswordCredential getCredentials() throws NotImplementedException, LoginException {
		// Example: a lookup at t=1,000,000 is reused through t=1,060,000, and the first call after
		// that logs in again.
		if ( null == pwc || (pwcLastRetrieved + 60000) < System.currentTimeMillis() ) {																
			
			HashMap details = new HashMap();
			// Passes the alias name to the mapping callback handler.
			details.put("com.ibm.mapping.authDataAlias",alias);
			WSMappingCallbackHandlerFactory wsmhf = WSMappingCallbackHandlerFactory.getInstance(); 
			CallbackHandler handler = wsmhf.getCallbackHandler(details,null);
			LoginContext lc = new LoginContext("DefaultPrincipalMapping", handler);
			lc.login();
			Subject subject = lc.getSubject();
			Set privatecreds = subject.getPrivateCredentials();
			// The first private credential is taken; an empty set or a credential of another type
			// throws and leaves the cache unchanged.
			pwc = (PasswordCredential) privatecreds.toArray()[0];
			pwcLastRetrieved = System.currentTimeMillis();
		}
		return pwc;
	}
}

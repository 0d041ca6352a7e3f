package com.ibm.cf.common.util;

import com.ibm.websphere.security.NotImplementedException;
import com.ibm.wsspi.security.auth.callback.WSMappingCallbackHandlerFactory;

import java.util.HashMap;
import java.util.Set;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Caches the credential of one J2C alias; the fields are not synchronized, so concurrent callers
 * may each log in on a stale cache.
 */
public class J2CAuthAlias {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+"(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+"disclosure restricted by GSA ADP Schedule Contract with\n"
			+"Example Vendor Ltd.\n\n";

	/**
	 * Creates a wrapper for the given J2C authentication alias.
	 */
	public J2CAuthAlias(String theAlias) {
		this.alias = theAlias;
	}

	/**
	 * The J2C Authentication Alias.
	 */
	private String alias;

	/**
	 * When was the PasswordCredential last retrieved
	 */
	private long pwcLastRetrieved = 0;

	/**
	 * Password Credentials of this Alias, only obtained if required.
	 */
	private PasswordCredential pwc = null;

	/**
	 * Returns the credentials, retrieving them if they are not cached or the cached copy is older than a minute
	 *
	 * @return theJ2C Credentials saved in the J2C Alias.
	 * @throws NotImplementedException
	 * @throws LoginException
	 */
	public PasswordCredential getCredentials() throws NotImplementedException, LoginException {
		// Refreshes when nothing is cached or the copy is over 60000 ms (one minute) old, e.g.
		// fetched at t=0, reused up to t=60000, refetched after.
		if (this.pwc == null || (this.pwcLastRetrieved + 60000L) < System.currentTimeMillis()) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("com.ibm.mapping.authDataAlias", this.alias);
			final CallbackHandler cbh = WSMappingCallbackHandlerFactory.getInstance().getCallbackHandler(map, null);
			final LoginContext lc = new LoginContext("DefaultPrincipalMapping", cbh);
			lc.login();
			final Subject subject = lc.getSubject();
			final Set creds = subject.getPrivateCredentials();
			// Takes the first private credential only; an empty set throws
			// ArrayIndexOutOfBoundsException and a different type throws ClassCastException.
			this.pwc = (PasswordCredential) creds.toArray()[0];
			// The timestamp is set only after a successful login, so a failed refresh leaves the
			// previous credential and time unchanged.
			this.pwcLastRetrieved = System.currentTimeMillis();
		}

		return this.pwc;
	}

	/**
	 * Get the user Name for this alias, if it isn't yet known then retrieve it
	 *
	 * @throws LoginException
	 * @throws NotImplementedException
	 */
	public String getUserName() throws NotImplementedException, LoginException {
		final PasswordCredential creds = getCredentials();
		return creds.getUserName();
	}

}

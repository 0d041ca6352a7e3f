package com.ibm.cf.smc;

import com.ibm.websphere.security.NotImplementedException;
import com.ibm.wsspi.security.auth.callback.WSMappingCallbackHandlerFactory;

import java.util.HashMap;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This class provides access to a J2C Authentication Alias configured in
 * the WebSphere Security Domain.  The alias name must be included in the
 * constructor
 *
 */

public class J2CAuthAlias {

	private String alias;
	private long pwcLastRetrieved = 0l;
	private PasswordCredential pwc = null;

	public J2CAuthAlias(String alias) {
		this.alias = alias;

	}

	public PasswordCredential getCredentials() throws NotImplementedException, LoginException {

		// Reuse the cached credential for up to 60 seconds
		if (pwc != null && pwcLastRetrieved + 60000 >= System.currentTimeMillis()) {
				return pwc;
		}

		// Set the mapping at Runtime using the alias name.
		HashMap<String, String> mapInfo = new HashMap<String, String>();
		mapInfo.put("com.ibm.mapping.authDataAlias", alias);

		WSMappingCallbackHandlerFactory mappingCallBackFactory = WSMappingCallbackHandlerFactory.getInstance();
		CallbackHandler mappingCallbackHandler = mappingCallBackFactory.getCallbackHandler(mapInfo, null);

		// Execute the login
		LoginContext lc = new LoginContext("DefaultPrincipalMapping", mappingCallbackHandler);
		// Throws LoginException if the alias cannot be mapped, leaving any earlier cached
		// credential unchanged.
		lc.login();

		// Get credentials
		Subject subject = lc.getSubject();

		// Only the first private credential is read, and it must be a PasswordCredential; an empty
		// set throws before the cache is updated.
		pwc = (PasswordCredential) subject.getPrivateCredentials().toArray()[0];
		// Stamped after retrieval, so a credential fetched at 0 ms is reused through 60000 ms
		// inclusive.
		pwcLastRetrieved = System.currentTimeMillis();

		return pwc;
	}
}

// Stand-in for the application server's registry lookup: the registry over the realm file on the class path.
package com.ibm.wsspi.security.registry;

import com.ibm.websphere.security.UserRegistry;

public class RegistryHelper {
	private static UserRegistry registry;

	private RegistryHelper() {
	}

	/**
	 * This stub ignores the realm name and always gives one registry built from the realm file,
	 * unlike the server, which gives the registry of the named realm.
	 */
	public static synchronized UserRegistry getUserRegistry(String realmName) throws Exception {
		if (registry == null) {
			registry = new UserRegistry("/realm.properties");
		}
		return registry;
	}
}

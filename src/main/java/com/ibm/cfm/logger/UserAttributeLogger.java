/*
 * singleton() creates a logger of this class on its first call and returns that same object on
 * every later call; the component passed to the base logger is the fully qualified class name.
 */
package com.ibm.cfm.logger;

/**
 *  Holds APIs to interact with logging
 */
public class UserAttributeLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String COMPONENT = UserAttributeLogger.class.getName();
	private static volatile ISSLogger singleton = null;
	
	protected UserAttributeLogger() {
		super(COMPONENT);
	}
	
	/**
	 *  Returns the singleton instance
	 */
	public static ISSLogger singleton() {
		if (singleton == null) {
			// Locking on the class object serializes first-time creation across threads.
			synchronized (UserAttributeLogger.class) {
				if (singleton == null) {
					singleton = new UserAttributeLogger();
				}
			}
		}

		return singleton;
	}
}

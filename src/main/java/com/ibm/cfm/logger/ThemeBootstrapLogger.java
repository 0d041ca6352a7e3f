/*
 * Keeps a single lazily created logger of this class, returned by singleton(); the base logger
 * receives the class's fully qualified name as its component.
 */
package com.ibm.cfm.logger;

/**
 *  Holds APIs to interact with logging
 */
public class ThemeBootstrapLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String COMPONENT = ThemeBootstrapLogger.class.getName();
	private static volatile ISSLogger singleton = null;
	
	protected ThemeBootstrapLogger() {
		super(COMPONENT);
	}
	
	/**
	 *  Returns the singleton instance
	 */
	public static ISSLogger singleton() {
		if (singleton == null) {
			synchronized (ThemeBootstrapLogger.class) {
				// The second null check, made while holding the class lock, stops two threads that
				// both saw null from each creating a logger.
				if (singleton == null) {
					singleton = new ThemeBootstrapLogger();
				}
			}
		}

		return singleton;
	}
}

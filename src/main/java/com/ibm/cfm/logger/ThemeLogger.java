/*
 * Gives callers one shared logger of this class, built on first use inside singleton() with
 * double-checked locking and named after the fully qualified class name.
 */
package com.ibm.cfm.logger;

/**
 *  Holds APIs to interact with logging
 */
public class ThemeLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String COMPONENT = ThemeLogger.class.getName();
	/**
	 * Stays null until the first singleton() call; volatile publishes the finished object to
	 * threads that skip the lock.
	 */
	private static volatile ISSLogger singleton = null;
	
	protected ThemeLogger() {
		super(COMPONENT);
	}
	
	/**
	 *  Returns the singleton instance
	 */
	public static ISSLogger singleton() {
		if (singleton == null) {
			synchronized (ThemeLogger.class) {
				if (singleton == null) {
					singleton = new ThemeLogger();
				}
			}
		}

		return singleton;
	}
}

/*
 * Lazily creates one shared logger of this class, named by its fully qualified class name, and
 * returns it from singleton() using double-checked locking on the class object.
 */
package com.ibm.cfm.logger;

/**
 *  Holds APIs to interact with logging
 */
public class SyspropLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String COMPONENT = SyspropLogger.class.getName();
	private static volatile ISSLogger singleton = null;
	
	protected SyspropLogger() {
		super(COMPONENT);
	}
	
	/**
	 *  Returns the singleton instance
	 */
	public static ISSLogger singleton() {
		if (singleton == null) {
			synchronized (SyspropLogger.class) {
				// Checked again under the lock so threads that raced past the first test still
				// build only one instance.
				if (singleton == null) {
					singleton = new SyspropLogger();
				}
			}
		}

		return singleton;
	}
}

/*
 * Hands out one lazily built logger of this class through singleton(), passing the class's fully
 * qualified name to the base logger as its component.
 */
package com.ibm.cfm.logger;

public class TaskbarLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String COMPONENT = TaskbarLogger.class.getName();
	/**
	 * Volatile so a thread reading it outside the lock sees a fully constructed logger.
	 */
	private static volatile ISSLogger singleton = null;
	
	protected TaskbarLogger() {
		super(COMPONENT);
	}

	/**
	 *  Returns the singleton instance
	 */
	public static ISSLogger singleton() {
		if (singleton == null) {
			synchronized (TaskbarLogger.class) {
				if (singleton == null) {
					singleton = new TaskbarLogger();
				}
			}
		}

		return singleton;
	}
}

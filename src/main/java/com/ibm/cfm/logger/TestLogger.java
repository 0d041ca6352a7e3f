/*
 * Supplies a logger of this class on demand; it is created the first time singleton() is called
 * and reused afterwards, and its component name is the fully qualified class name.
 */
package com.ibm.cfm.logger;

public class TestLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final String COMPONENT = TestLogger.class.getName();
    /**
     * Volatile makes the unsynchronized first check see a completely built instance once the field
     * is non-null.
     */
    private static volatile ISSLogger singleton = null;

    protected TestLogger() {
        super(COMPONENT);
    }

    /**
     * Returns the singleton instance
     */
    public static ISSLogger singleton() {
        if (singleton == null) { // single check
            synchronized (TestLogger.class) {
                if (singleton == null) { // double check
                    singleton = new TestLogger();
                }
            }
        }
        return singleton;
    }
}

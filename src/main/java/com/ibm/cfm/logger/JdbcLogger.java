/*
 * Hands out one shared JdbcLogger from singleton(). Its records go to the java.util.logging logger
 * named by this class's fully qualified name.
 */
package com.ibm.cfm.logger;

public class JdbcLogger extends ISSBaseLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n5725-P56\n\n(C) Copyright Acme Software 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	/**
	 * volatile, so unlocked readers never see a partly constructed instance.
	 */
	private static volatile ISSLogger singleton;
	private static final String COMPONENT = JdbcLogger.class.getName();
	
	protected JdbcLogger() {
		super(COMPONENT);
	}
	
	public static ISSLogger singleton() {
		if (singleton == null) {
			synchronized(JdbcLogger.class) {
				if (singleton == null) {
					singleton = new JdbcLogger();
				}
			}
		}
		
		return(singleton);
	}
}

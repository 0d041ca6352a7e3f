/*
 * Defines the logging calls shared by every component logger: trace messages with optional
 * parameters, method entry and exit, and exceptions, plus a check for whether trace output is on.
 */
package com.ibm.cfm.logger;

import java.util.logging.Level;

public interface ISSLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n5725-P56\n\n(C) Copyright Acme Software 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	/**
	 * ISSBaseLogger writes trace and exception records at this level, INFO, even though it gates
	 * trace calls on FINE.
	 */
	public static final Level TRACE_TYPE_EVENT = Level.INFO;
	
	/**
	 * callingObject may be a Class, a class-name String or any instance.
	 */
	public void trace(Object callingObject, String method, String message);
	public void trace(Object callingObject, String method, String message, Object params[]);
	public void traceEntry(Object callingObject, String method);
	public void traceEntry(Object callingObject, String method, Object args[]);
	public void traceExit(Object callingObject, String method);
	public void traceExit(Object callingObject, String method, Object object);
	public void exception(Object callingObject, String method, String message);
	public void exception(Object callingObject, String method, Object exception);
	
	public boolean isTraceEnabled();
}

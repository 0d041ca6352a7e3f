/*
 * Implements ISSLogger on java.util.logging: each instance wraps one Logger chosen by a component
 * name, and subclasses pass their own class name. Trace, entry and exit calls are written only
 * when that Logger accepts FINE, with the caller argument reduced to a source class name.
 * Exception calls are not gated and also print to System.err.
 */
package com.ibm.cfm.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ISSBaseLogger implements ISSLogger {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n5725-P56\n\n(C) Copyright Acme Software 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	/**
	 * The trace methods and isTraceEnabled test this threshold. The records themselves go out at
	 * TRACE_TYPE_EVENT, or at FINER for entering and exiting, and the Logger filters them again at
	 * those levels.
	 */
	private static final Level WAS_TRACE_TYPE_EVENT = Level.FINE;
	
	public static final String COMPONENT = ISSBaseLogger.class.getName();
	
	private Logger myTraceLogger;
	
	protected ISSBaseLogger() {
		this(COMPONENT);
	}
	
	protected ISSBaseLogger(String component) {
		// Logger.getLogger returns the same Logger for the same name, so all instances built with
		// one component share its level and handlers.
		this.myTraceLogger = Logger.getLogger(component);
	}
	
	/**
	 * A Class yields its name, a String is used as the name itself, and anything else yields its
	 * runtime class name. A null argument reaches object.getClass() and throws
	 * NullPointerException.
	 */
	private String sourceClassName(Object object) {
		if (object instanceof Class) {
			return(((Class) object).getName());
		} else if (object instanceof String) {
			return((String) object);
		} else {
			return(object.getClass().getName());
		}
	}
	
	@Override
	public void trace(Object object, String method, String message) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.logp(TRACE_TYPE_EVENT, sourceClassName(object), method, message);
		}
	}
	
	@Override
	public void trace(Object object, String method, String message, Object params[]) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.logp(TRACE_TYPE_EVENT, sourceClassName(object), method, message, params);
		}
	}
	
	@Override
	public void traceEntry(Object object, String method) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.entering(sourceClassName(object), method);
		}
	}
	
	@Override
	public void traceEntry(Object object, String method, Object args[]) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.entering(sourceClassName(object), method, args);
		}
	}
	
	@Override
	public void traceExit(Object object, String method) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.exiting(sourceClassName(object), method);
		}
	}
	
	@Override
	public void traceExit(Object object, String method, Object returnValue) {
		if (myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT)) {
			myTraceLogger.exiting(sourceClassName(object), method, returnValue);
		}
	}
	
	@Override
	public void exception(Object object, String method, String message) {
		String methodName = "exception";
		String excMessage = null;
		
		// If any one argument is null, the fallback branch is taken. Both branches print the text
		// to System.err as well as logging it.
		if ((object != null) && (method != null) && (message != null)) {
			excMessage = message;
			myTraceLogger.logp(TRACE_TYPE_EVENT, sourceClassName(object), method, excMessage);
		} else {
			excMessage = "Unable to process the log message.  All parameters were null.";
			myTraceLogger.logp(TRACE_TYPE_EVENT, sourceClassName(this), "exception", excMessage);
		}
		
		System.err.println(excMessage);
	}
	
	@Override
	public void exception(Object object, String method, Object exception) {
		String methodName = "exception";
		String errorMsg = null;
		
		if ((object != null) && (method != null) && (exception != null)) {
			// Only Exception subclasses get a stack trace. An Error or any other object is logged
			// through toString().
			if (exception instanceof Exception) {
				// Log the stack trace as the message
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				((Exception) exception).printStackTrace(printWriter);
				// writer.toString() has static type String, so this calls the String overload
				// instead of recursing into this one.
				exception(object, method, writer.toString());
			} else {
				// Proceed with logging
				exception(object, method, exception.toString());
			}
		} else {
			errorMsg = "Unable to process the log message.  All parameters were null.";
			myTraceLogger.logp(TRACE_TYPE_EVENT, sourceClassName(this), "exception", errorMsg);
			System.err.println(errorMsg);
		}
	}
	
	@Override
	public boolean isTraceEnabled() {
		return(myTraceLogger.isLoggable(WAS_TRACE_TYPE_EVENT));
	}
}

package com.ibm.cf;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Logging wrapper with support for localization.
 * 
 * The CFMLogger delegates logging to the
 * java.util.logging.Logger associated with the name
 * specified in the constructor.
 *
 */
public class CFMLogger {

	/**
	 * Shared by all threads and touched only inside the synchronized getLogger(name,
	 * resourceBundleName). Keyed by name alone, so a later call with the same name gets the first
	 * wrapper whatever bundle it passes.
	 */
	private static Map<String, CFMLogger> loggers = new HashMap<String, CFMLogger>();
	private Logger delegate = null;

	/**
	 * Get a CFMLogger.
	 * 
	 * This is the same as
	 * <code>
	 * Logger.getLogger(name,resourceBundleName);
	 * </code>
	 * but wraps the java.util.logging.Logger
	 * in the CFMLogger.
	 * 
	 * @param name name for the logger as used in java.util.logging.Logger.
	 * @param resourceBundleName name of bundle, such as the localized bundle name.
	 * @return wrapper around the java.util.logging.Logger
	 */
	public static synchronized CFMLogger getLogger(String name, String resourceBundleName) {
	   
		CFMLogger result = null;
		
		result = loggers.get(name);
	    if (result == null) {
		    // Runs only on a cache miss. java.util.logging rejects a name that is already bound to
		    // a different bundle name, so that case throws IllegalArgumentException here.
		    Logger logger = Logger.getLogger(name, resourceBundleName);
            result = new CFMLogger(logger);
	        loggers.put(name, result);
	    }
	
	    return result;
	}
	
	
	/**
	 * Get a CFMLogger.
	 * 
	 * This is the same as
	 * <code>
	 * Logger.getLogger(name,"com.ibm.cf.resources.Messages");
	 * </code>
	 * but wraps the java.util.logging.Logger
	 * in the CFMLogger.
	 * 
	 * @param name name for the logger as used in java.util.logging.Logger.
	 * @return wrapper around the java.util.logging.Logger
	 */
	public static CFMLogger getLogger(String name ) {
		return getLogger(name, "com.ibm.cf.resources.Messages");
	}
	
	/**
	 * Construct a new CFMLogger.
	 * 
	 * @param delegate logger which actually implements the behavior of this logger.
	 */
	private CFMLogger(Logger delegate) {
		this.delegate = delegate;
	}

	public boolean isLoggable(Level l) {
		return delegate.isLoggable(l);
	}
	
    public void entering(String sourceClass, String sourceMethod) {
        delegate.entering(sourceClass, sourceMethod);
    }
    
    public void entering(String sourceClass, String sourceMethod, Object param) {
    	// The check comes first so filtering, which escapes text and rewrites the array in place,
    	// happens only for records that will be written.
    	if (delegate.isLoggable(Level.FINER)) {
            delegate.entering(sourceClass, sourceMethod, filter(param));
    	}
    }
    
    public void entering(String sourceClass, String sourceMethod, Object[] params) {
    	if (delegate.isLoggable(Level.FINER)) {
            // filter(params) replaces String elements in the caller's own array, so the caller
            // sees the escaped values afterwards.
            delegate.entering(sourceClass, sourceMethod, filter(params));
    	}
    }

    public void exiting(String sourceClass, String sourceMethod) {
        delegate.exiting(sourceClass, sourceMethod);
    }

    public void exiting(String sourceClass, String sourceMethod, Object result) {
    	if (delegate.isLoggable(Level.FINER)) {
            delegate.exiting(sourceClass, sourceMethod, filter(result));
    	}
    }
	public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
		delegate.throwing(sourceClass, sourceMethod, thrown);
	}

	/**
	 * Unlike the finer levels there is no isLoggable check here, so filter always runs even when
	 * the record is dropped.
	 */
	public void severe(String m) {
		// level 1000
		delegate.severe(filter(m));
	}
	public void warning(String m) {
		// level 900
		delegate.warning(filter(m));
	}
	public void info(String m) {
		// level 800
		if (delegate.isLoggable(Level.INFO)) {
		    delegate.info(filter(m));
		}
	}
	public void config(String m) {
		// level 700
		if (delegate.isLoggable(Level.CONFIG)) {
		    delegate.config(filter(m));
		}
	}
	public void fine(String m) {
		// level 500
		if (delegate.isLoggable(Level.FINE)) {
			delegate.fine(filter(m));
		}
	}
	public void finer(String m) {
		// level 400
		if (delegate.isLoggable(Level.FINER)) {
			delegate.finer(filter(m));
		}
			 
	}
	public void finest(String m) {
		// level 300
		if (delegate.isLoggable(Level.FINER)) {
			delegate.finest(filter(m));
		}
	}
	  
	public void  log(Level logLevel, String msg) {
		if (delegate.isLoggable(logLevel)) {
			delegate.log(logLevel,filter(msg));
		}
	}

	public void log(Level logLevel, String msg, Object param) {
		if (delegate.isLoggable(logLevel)) {
			// Only the message and a String parameter are escaped. Any other object's toString()
			// output reaches the log unchanged.
			delegate.log(logLevel,filter(msg),filter(param));
		}
	}

	public void log(Level logLevel, String msg, Object[] params) {
		if (delegate.isLoggable(logLevel)) {
			delegate.log(logLevel, filter(msg), filter(params));
		}
	}
			 
	public void log(Level logLevel, String msg, Throwable thrown) {
		if (delegate.isLoggable(logLevel)) {
			// The Throwable is passed through as is; its message and stack trace are not filtered.
			delegate.log(logLevel,filter(msg),thrown);
		}
	}

	public void logp(Level logLevel, String sourceClass, String sourceMethod, String msg) {
		if (delegate.isLoggable(logLevel)) {
			delegate.logp(logLevel, sourceClass, sourceMethod, filter(msg));
		}
	}

	public void logp(Level logLevel, String sourceClass, String sourceMethod, String msg, Object param) {
		if (delegate.isLoggable(logLevel)) {
			delegate.logp(logLevel, sourceClass, sourceMethod, filter(msg), filter(param));
		}
	}

	public void logp(Level logLevel, String sourceClass, String sourceMethod, String msg, Object[] params) {
		if (delegate.isLoggable(logLevel)) {
			delegate.logp(logLevel, sourceClass, sourceMethod, filter(msg), filter(params));
		}
	}

	public void logp(Level logLevel, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		if (delegate.isLoggable(logLevel)) {
			delegate.logp(logLevel, sourceClass, sourceMethod, filter(msg), thrown);
		}
	}

	/**
	 * CR and LF become '_' before HTML escaping, so a message stays on one log line. For example
	 * "a\nb<c>" becomes "a_b&lt;c&gt;". Null is returned as null.
	 */
	private String filter(String m) {
		if (m != null) {
			m = m.replace('\n','_').replace('\r', '_');
			m = StringEscapeUtils.escapeHtml4(m);
		}
		return m;
	}
	
	private Object filter(Object param) {
		// Non-String objects, including null, are returned untouched.
		if (param != null && param instanceof String) {
			param = filter((String) param);
		}
		return param;
	}
	
	/**
	 * Works in place and returns the same array; null elements and non-String elements are left as
	 * they are.
	 */
	private Object[] filter(Object[] params) {
		if (params != null) {
			for (int i=0; i < params.length; i++) {
				if (params[i] instanceof String) {
					params[i] = filter((String) params[i]);
				}
			}
		}
		return params;
	}

	
}

package com.ibm.cf;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Generic CF exception with list of optional substitution objects
 */
public class CFException extends Exception {

    private static final String PKG = CFException.class.getPackage().getName();
    private static final CFMLogger logger = CFMLogger.getLogger(PKG);
    private static final long serialVersionUID = 1L;

    protected CFReason cfReason;
    protected Object[] args;

    /**
     * An empty argument array is used so getArgs never returns null through this path.
     */
    public CFException(CFReason cfReason) {
        this(cfReason, new String[0]);
    }

    public CFException(CFReason cfReason, Throwable t) {
        this(cfReason, new String[0], t);
    }

    public CFException(CFReason cfReason, Object... args) {
        this(cfReason, args, null);
    }

    /**
     * Cause is set first; initCause may be called only once, so the cause must not be set again
     * later.
     */
    public CFException(CFReason hcaReason, Object[] args, Throwable t) {
        if (t != null) {
            initCause(t);
        }

        this.cfReason = hcaReason;
        this.args = args;

        // make sure the reason is set!
        if (null == cfReason) {
            // the reason is missing so throw an NPE naming the missing argument
            String fmtStr = CFReason.getMsgFmtStr(CFReason.MISSING_ARG, Locale.getDefault());
            String msg = MessageFormat.format(fmtStr, "cfReason");
            throw new NullPointerException(msg);
        }
    }

    // access the arguments to the message 
    public final Object[] getArgs() {
        return args;
    }

    public CFReason getReasonCode() {
        return this.cfReason;
    }

    /**
     * getMessage defers to the localized form, so both return the same text.
     */
    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }
   
    @Override
    public String getLocalizedMessage() {
    	// A null locale is passed, leaving the choice of locale to CFReason.
    	return cfReason.getLocalizedMessage((Locale)null,args);
    }

    /**
     * The level is taken from the reason, so the reason code decides how loudly this is logged;
     * returns this so callers can write throw e.log(...).
     */
    public CFException log(CFMLogger logger, String className, String methodName) {
    	Level level = this.reasonTypeToLogLevel();
    	logger.logp(level, className, methodName, getLocalizedMessage(), this);
        return this;
    }

    /**
     * Uses the package logger defined above.
     */
    public CFException log(String className, String methodName) {
    	this.log(logger, className, methodName);
        return this;
    }

    public CFException log(Level level, String className, String methodName) {
        return this.log(logger, level, className, methodName);
    }

    private Level reasonTypeToLogLevel() {
        // Maps the reason to its log level
        Level level = CFReason.getReasonLogLevel(this.cfReason);
        return level;
    }
    
    /**
     * Common location to log standardized output 
     * @param logger
     * @param level
     * @param className
     * @param methodName
     * @return this exception
     */
    public CFException log(CFMLogger logger, Level level, String className, String methodName) {
    	logger.logp(level, className, methodName, getLocalizedMessage(), this);
        return this;
    }

    // The same two forms for callers that hold a java.util.logging Logger.
    public CFException log(Logger logger, String className, String methodName) {
        return this.log(logger, this.reasonTypeToLogLevel(), className, methodName);
    }

    public CFException log(Logger logger, Level level, String className, String methodName) {
    	logger.logp(level, className, methodName, getLocalizedMessage(), this);
        return this;
    }

    // Ensure that an arg is not null
    public static void notNull(Object arg, String argName) throws CFException {
        if (null == arg) {
            throw new CFException(CFReason.MISSING_ARG, new String[] { argName });
        }
    }

    // Ensure that an arg is not empty 
    public static void notEmpty(String arg, String argName) throws CFException {
        // Whitespace-only strings count as empty.
        if (arg == null || "".equals(arg.trim())) {
            throw new CFException(CFReason.MISSING_ARG, new String[] { argName });
        }
    }

    // Ensure prop values are valid
    public static void contains(Properties props, String key) throws CFException {
        // Only key presence is checked; a key mapped to an empty value passes. A null props throws
        // NullPointerException, not CFException.
        if (!props.containsKey(key)) {
            throw new CFException(CFReason.MISSING_ARG, new String[] { key });
        }
    }

}

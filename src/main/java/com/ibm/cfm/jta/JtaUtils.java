package com.ibm.cfm.jta;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * <p>
 * This class contains utilities for managing JTA transactions. It uses the
 * Singleton pattern to ensure that only one instance of the class is created.
 * 
 */
public class JtaUtils {
    // @formatter:off
    public final static String COPYRIGHT = "\n" + 
            "\n" + 
            "Licensed Materials - Property of Example Corp\n" + 
            "\n" + 
            "5725-P56\n" + 
            "\n" + 
            "(C) Copyright Example Corp. 2015  All Rights Reserved\n" + 
            "\n" + 
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" + 
            "\n"; 
    // @formatter:on

    /**
     * Name under witch UserTransaction resource is bound in the JNDI
     * environment.
     */
    public static final String JNDI_USER_TRANSACTION = "java:comp/UserTransaction";

    /**
     * Static singleton instance.
     */
    private static volatile JtaUtils singleton;

    /**
     * Used to look up the UserTransaction resource.
     */
    private InitialContext ctx = new InitialContext();

    /**
     * Create an instance of this class.
     * 
     * @throws Exception on error
     */
    protected JtaUtils() throws Exception {
        // Don't need to do anything
    }

    /**
     * Get the JTA user transaction.
     * 
     * @return the JTA user transaction
     * @throws Exception on error
     */
    public static UserTransaction getUserTransaction() throws Exception {
        //
        // Instantiate the singleton
        //
        if (singleton == null) {
            // The lock is taken only while no instance exists, and the second null check inside it
            // keeps two threads that both saw null from each building their own context.
            synchronized (JtaUtils.class) {
                if (singleton == null) {
                    singleton = new JtaUtils();
                }
            }
        }

        //
        // Return the UserTransation
        //
        UserTransaction ut = null;
        try {
            // The lookup runs against the shared context on every call, so each caller gets
            // whatever the JNDI environment binds at that moment rather than a cached transaction.
            ut = (UserTransaction) singleton.ctx.lookup(JNDI_USER_TRANSACTION);
        } catch (NameNotFoundException e) {
            // Retry once with a freshly created context
            singleton = new JtaUtils();
            // A second NameNotFoundException here is not caught and reaches the caller; the
            // singleton has already been replaced by the fresh instance at that point.
            ut = (UserTransaction) singleton.ctx.lookup(JNDI_USER_TRANSACTION);
        }
        return ut;
    }

    /**
     * Check whether no transaction is associated with the current thread.
     * 
     * @return true if there is no transaction or its status cannot be obtained
     */
    public static boolean isStatusNoTransaction() {
        try {
            UserTransaction userTransaction = getUserTransaction();
            // Any other status, including an active or marked-rollback transaction, gives false.
            return userTransaction.getStatus() == Status.STATUS_NO_TRANSACTION;
        } catch (Exception e) {
            // Any failure, whether the lookup or the status call, is reported as "no transaction",
            // so callers cannot tell a missing transaction from an unreachable one.
            return true;
        }
    }
}

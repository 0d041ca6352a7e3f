/*
 * Gives the JDBC helpers an exception type of its own that catch blocks can single out. All four
 * constructors only forward their message and cause arguments to ISSException, so it carries no
 * extra data.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.exceptions.ISSException;

public class JdbcInsertException extends ISSException {
    /**
     * A fixed serial version keeps serialized instances compatible as long as the class adds no
     * fields.
     */
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    public JdbcInsertException() {
        super();
    }

    public JdbcInsertException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcInsertException(String message) {
        super(message);
    }

    public JdbcInsertException(Throwable cause) {
        super(cause);
    }
}

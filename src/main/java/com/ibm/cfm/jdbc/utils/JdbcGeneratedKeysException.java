/*
 * Gives the JDBC helpers an exception type that callers can catch separately from other
 * ISSException failures. Each constructor passes its message and/or cause to ISSException
 * unchanged, so the class adds no state or behaviour of its own.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.exceptions.ISSException;

public class JdbcGeneratedKeysException extends ISSException {
    /**
     * A fixed serial version keeps serialized instances readable across builds while the class
     * adds no fields.
     */
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    public JdbcGeneratedKeysException() {
        super();
    }

    public JdbcGeneratedKeysException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcGeneratedKeysException(String message) {
        super(message);
    }

    public JdbcGeneratedKeysException(Throwable cause) {
        super(cause);
    }
}

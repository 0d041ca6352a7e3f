/*
 * Gives the JDBC helpers an exception type of its own that catch blocks can tell apart from other
 * ISSException errors. All constructors forward message and cause to ISSException and add no
 * behaviour.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.exceptions.ISSException;

public class JdbcSQLException extends ISSException {
    /**
     * A fixed serial version keeps serialized instances compatible while this class declares no
     * fields.
     */
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    public JdbcSQLException() {
        super();
    }

    public JdbcSQLException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcSQLException(String message) {
        super(message);
    }

    public JdbcSQLException(Throwable cause) {
        super(cause);
    }
}

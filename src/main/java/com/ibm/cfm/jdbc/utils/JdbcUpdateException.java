/*
 * Gives the JDBC helpers an exception type of its own that callers can catch separately. Every
 * constructor simply forwards its message and cause to ISSException and keeps no state.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.exceptions.ISSException;

public class JdbcUpdateException extends ISSException {
    /**
     * A fixed serial version keeps serialized instances compatible while the class declares no
     * fields.
     */
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    public JdbcUpdateException() {
        super();
    }

    public JdbcUpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcUpdateException(String message) {
        super(message);
    }

    public JdbcUpdateException(Throwable cause) {
        super(cause);
    }
}

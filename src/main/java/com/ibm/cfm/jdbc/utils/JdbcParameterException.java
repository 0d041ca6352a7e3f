/*
 * Gives the JDBC helpers an exception type of its own that handlers can catch apart from other
 * ISSException errors. Each constructor just hands its message and cause to ISSException, adding
 * nothing else.
 */
package com.ibm.cfm.jdbc.utils;

import com.ibm.cfm.exceptions.ISSException;

public class JdbcParameterException extends ISSException {
    /**
     * A fixed serial version keeps serialized instances compatible while the class declares no
     * fields of its own.
     */
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    public JdbcParameterException() {
        super();
    }

    public JdbcParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcParameterException(String message) {
        super(message);
    }

    public JdbcParameterException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception type raised for ISO 8601 problems; every constructor passes straight to
 * ISSException, so it carries the same message list and toString behavior.
 */
package com.ibm.cfm.exceptions;

import com.ibm.cfm.constants.Copyright;

public class ISO8601Exception extends ISSException {
	public final static String COPYRIGHT = Copyright.OCO;
	
	private static final long serialVersionUID = 1L;

	public ISO8601Exception() {
		super();
	}

	public ISO8601Exception(String message) {
		super(message);
	}

	public ISO8601Exception(Throwable cause) {
		super(cause);
	}

	public ISO8601Exception(String message, Throwable cause) {
		super(message, cause);
	}

}

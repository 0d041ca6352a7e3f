/*
 * Marks a refused request; each of the constructors passes its message, cause or RestMessage
 * unchanged to ISSException.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;

/**
 * <p>A service failure answered with HTTP status 403.</p>
 */
public class ForbiddenException extends ISSException {
	private static final long serialVersionUID = 1L;

	public ForbiddenException() {
		super();
	}

	public ForbiddenException(String message) {
		super(message);
	}

	public ForbiddenException(Throwable cause) {
		super(cause);
	}

	public ForbiddenException(RestMessage message) {
		super(message);
	}
}

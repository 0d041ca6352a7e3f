/*
 * Marks a failure inside the service; each constructor passes its message, cause or RestMessage,
 * or nothing, straight to ISSException without change.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;

/**
 * <p>A service failure answered with HTTP status 500.</p>
 */
public class InternalServerErrorException extends ISSException {
	private static final long serialVersionUID = 1L;

	public InternalServerErrorException() {
		super();
	}

	public InternalServerErrorException(String message) {
		super(message);
	}

	public InternalServerErrorException(Throwable cause) {
		super(cause);
	}

	public InternalServerErrorException(RestMessage message) {
		super(message);
	}
}

/*
 * Marks a failed request with this status; each constructor passes its one argument, or none,
 * unchanged to ISSException.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;

/**
 * <p>A service failure answered with HTTP status 400.</p>
 */
public class BadRequestException extends ISSException {
	private static final long serialVersionUID = 1L;

	public BadRequestException() {
		super();
	}

	public BadRequestException(String message) {
		super(message);
	}

	public BadRequestException(Throwable cause) {
		super(cause);
	}

	public BadRequestException(RestMessage message) {
		super(message);
	}
}

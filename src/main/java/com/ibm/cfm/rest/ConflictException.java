/*
 * Marks a request that clashes with stored data; each constructor hands its argument unchanged to
 * ISSException.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;

/**
 * <p>A service failure answered with HTTP status 409.</p>
 */
public class ConflictException extends ISSException {
	private static final long serialVersionUID = 1L;

	public ConflictException() {
		super();
	}

	public ConflictException(String message) {
		super(message);
	}

	public ConflictException(Throwable cause) {
		super(cause);
	}

	public ConflictException(RestMessage message) {
		super(message);
	}
}

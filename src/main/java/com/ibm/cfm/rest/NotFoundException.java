/*
 * Marks a request for something absent; each constructor passes its argument unchanged to
 * ISSException.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;

/**
 * <p>A service failure answered with HTTP status 404.</p>
 */
public class NotFoundException extends ISSException {
	private static final long serialVersionUID = 1L;

	public NotFoundException() {
		super();
	}

	public NotFoundException(String message) {
		super(message);
	}

	public NotFoundException(Throwable cause) {
		super(cause);
	}

	public NotFoundException(RestMessage message) {
		super(message);
	}
}

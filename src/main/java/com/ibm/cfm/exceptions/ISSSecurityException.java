/*
 * Deprecated exception whose constructors all pass to ISSException; none take RestMessage
 * arguments, so messages can only be added afterwards through addMessage or setMessages.
 */
package com.ibm.cfm.exceptions;

import com.ibm.cfm.constants.Copyright;

@Deprecated
public class ISSSecurityException extends ISSException {
	public final static String COPYRIGHT = Copyright.OCO;
	
	private static final long serialVersionUID = 5653849284255339289L;

	public ISSSecurityException() {
		super();
	}

	public ISSSecurityException(String message) {
		super(message);
	}

	public ISSSecurityException(Throwable cause) {
		super(cause);
	}

	public ISSSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

}

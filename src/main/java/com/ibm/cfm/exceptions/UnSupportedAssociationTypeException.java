/*
 * Checked exception for unsupported association types; it passes message and cause to ISSException
 * and, having no no-argument constructor, always needs a message or a cause.
 */
package com.ibm.cfm.exceptions;

import com.ibm.cfm.constants.Copyright;

public class UnSupportedAssociationTypeException extends ISSException{
	private static final long serialVersionUID = -3304006650757118120L;
	public final static String COPYRIGHT = Copyright.OCO;
	
	public UnSupportedAssociationTypeException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnSupportedAssociationTypeException(String message) {
		super(message);
	}

	public UnSupportedAssociationTypeException(Throwable cause) {
		super(cause);
	}

	
}

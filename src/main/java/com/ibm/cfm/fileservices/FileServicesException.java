/*
 * Checked exception raised by document store operations. Its constructors pass the message, cause
 * and flags straight to Exception.
 */
package com.ibm.cfm.fileservices;

public class FileServicesException extends Exception {

	private static final long serialVersionUID = 2007067765874278736L;

	public FileServicesException() {
		super();
	}

	public FileServicesException(String message) {
		super(message);
	}

	public FileServicesException(Throwable cause) {
		super(cause);
	}

	public FileServicesException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * enableSuppression and writableStackTrace let a caller turn off suppressed-exception
	 * recording and stack-trace capture.
	 */
	public FileServicesException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}

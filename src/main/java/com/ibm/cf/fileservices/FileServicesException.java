package com.ibm.cf.fileservices;

/**
 * Checked exception for file service operations, either carrying a localized message or wrapping
 * an underlying IOException.
 */
public class FileServicesException extends Exception {

	/**
	 * Keeps the serialized form compatible across builds; change it only if the serialized layout
	 * changes.
	 */
	private static final long serialVersionUID = 2007067765874278736L;

	/**
	 * Create an <i>Exception</i> marked as a FileServicesException.
	 */
	public FileServicesException() {
		super();
	}

	/**
	 * Create a FileServicesException with a message.
	 * @param message detailed exception message.
	 */
	public FileServicesException(String message) {
		super(message);
	}

	/**
	 * Create a FileServicesException wrapping another throwable.
	 * @param cause original cause of the exception.
	 */
	public FileServicesException(Throwable cause) {
		super(cause);
	}

	/**
	 * Create a FileServicesException with a message and cause.
	 * @param message detailed exception message.
	 * @param cause original cause of the exception.
	 */
	public FileServicesException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a FileServicesException with a message and cause and allow suppression and control of stack trace capture.
	 * @param message detailed exception message.
	 * @param cause original cause of the exception.
	 * @param enableSuppression specifies if the exception supports suppression
	 * @param writableStackTrace specifies if the stack trace of the exception can be modified (if exceptions are being chained)
	 */
	public FileServicesException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		// Passing false for enableSuppression or writableStackTrace turns off suppressed
		// exceptions or stack trace capture for this instance.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}

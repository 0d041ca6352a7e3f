/*
 * Unchecked exception carrying a CFReason and optional arguments, localized in the default locale
 * only when its message is requested.
 */
package com.ibm.cf.publish.consumer;

import com.ibm.cf.CFReason;

import java.util.Locale;

/**
 * Exception recommending that the server be shut down.
 */
public class RecommendShutdownException extends RuntimeException {
	private CFReason reason;
	private Object[] args;
	private static final long serialVersionUID = 1L;

	public RecommendShutdownException(CFReason reason) {
		this.reason = reason;
	}

	public RecommendShutdownException(CFReason reason, Object[] args) {
		this.reason = reason;
		this.args = args;
	}

	/**
	 * With the one-argument constructor, args stays null and is passed on as such.
	 */
	@Override
	public String getLocalizedMessage() {
		return reason.getLocalizedMessage(Locale.getDefault(), args);
	}
}

package com.ibm.cf.analysisdirector;

import com.ibm.cf.CFReason;

import java.util.Locale;

/** 
 * When this exception is thrown, it indicates that Analysis Director 
 * should be shut down.
 */
public class RecommendShutdownException extends RuntimeException {

	private CFReason reason;
	private String[] args;
	
	/**
	 * Construct with only reason code
	 */
	public RecommendShutdownException(CFReason reason) {
		this.reason = reason;
	}
	
	/**
	 * Construct with reason code and arguments
	 * @param reason the reason code
	 * @param args arguments for the message formatted by the reason code
	 */
	public RecommendShutdownException(CFReason reason, String[] args) {
		// The args fill the placeholders of the reason's localized message; they may be null when
		// only a reason is given.
		this.reason = reason;
		this.args = args;
	}

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	@Override
	public String getLocalizedMessage() {
		// The message is built on each call from the reason and args, with no message passed to
		// the superclass, so a null reason makes this throw.
		return reason.getLocalizedMessage(Locale.getDefault(), args);
	}

	
}

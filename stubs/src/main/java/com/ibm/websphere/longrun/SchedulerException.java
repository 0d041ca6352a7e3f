// Stand-in for the batch scheduler's failure to take a request.
package com.ibm.websphere.longrun;

public class SchedulerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SchedulerException(String message) {
		super(message);
	}
}

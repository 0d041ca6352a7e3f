// Stand-in for the batch scheduler's refusal of an operation on an unknown job or request.
package com.ibm.websphere.longrun;

public class InvalidOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}

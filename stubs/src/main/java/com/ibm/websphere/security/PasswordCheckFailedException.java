// Stand-in for the application server's security API: the password given does not match the registry's.
package com.ibm.websphere.security;

public class PasswordCheckFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public PasswordCheckFailedException(String message) {
		super(message);
	}
}

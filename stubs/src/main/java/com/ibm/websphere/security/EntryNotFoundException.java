// Stand-in for the application server's security API: no user or group of that name in the registry.
package com.ibm.websphere.security;

public class EntryNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntryNotFoundException(String message) {
		super(message);
	}
}

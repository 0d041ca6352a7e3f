// Stand-in for the application server's security NotImplementedException (thrown where a security service is not available).
package com.ibm.websphere.security;

public class NotImplementedException extends Exception {

	private static final long serialVersionUID = 1L;
}

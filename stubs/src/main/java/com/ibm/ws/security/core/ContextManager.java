// Stand-in for the application server's security runtime: the subject the server itself runs as.
package com.ibm.ws.security.core;

import javax.security.auth.Subject;

public class ContextManager {
	/**
	 * An empty subject with no principals or credentials, unlike the server's own identity.
	 */
	private final Subject serverSubject = new Subject();

	public Subject getServerSubject() {
		return serverSubject;
	}
}

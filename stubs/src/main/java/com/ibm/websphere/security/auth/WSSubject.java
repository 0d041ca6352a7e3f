// Stand-in for the application server's security API: runs an action as the given subject.
package com.ibm.websphere.security.auth;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

public class WSSubject {
	private WSSubject() {
	}

	public static Object doAs(Subject subject, PrivilegedExceptionAction<?> action) throws PrivilegedActionException {
		try {
			// The subject is ignored in this stub; the action runs with whatever identity the
			// caller already has.
			return action.run();
		} catch (Exception e) {
			throw new PrivilegedActionException(e);
		}
	}
}

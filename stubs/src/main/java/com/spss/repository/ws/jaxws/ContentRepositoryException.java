// Stand-in for the analytics repository server's fault: a repository call that could not be done.
package com.spss.repository.ws.jaxws;

public class ContentRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentRepositoryException(String message) {
		super(message);
	}

	public ContentRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}

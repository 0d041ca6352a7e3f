// Stand-in for the one JAX-RS 2 class the Jackson JSON provider refers to (its answer to an empty request body);
// the program runs on JAX-RS 1.1, which lacks it.
package javax.ws.rs.core;

import java.io.IOException;

public class NoContentException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * JAX-RS 2 also has constructors taking a cause.
	 */
	public NoContentException(String message) {
		super(message);
	}
}

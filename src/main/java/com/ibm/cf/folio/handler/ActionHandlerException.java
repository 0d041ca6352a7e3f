package com.ibm.cf.folio.handler;

/**
 * Checked exception an action handler throws to refuse or report a failed action; the message is
 * shown to the caller of the action.
 */
public class ActionHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Create an ActionHandlerException with a message and cause.
	 * @param message detailed exception message.
	 * @param cause original cause of the exception.
	 */
	public ActionHandlerException(String message, Throwable cause) {
		// There is no message-only constructor, so callers with nothing to wrap pass null as the
		// cause.
		super(message, cause);
	}

}

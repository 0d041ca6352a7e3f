/*
 * Wraps a cause and, when one exists, ignores the pattern and returns the cause's localized
 * message instead.
 */
package com.ibm.cf.integration.spss.cds.exception;

public class SPSSIntegrationException extends AbstractIntegrationException {

	private static final long serialVersionUID = 1L;

	public SPSSIntegrationException(Throwable t) {
		super(t);
	}
	
    @Override
    public String formatMessage(String formatString) {
		String result = formatString;
		Throwable cause = getCause();
		if (cause != null) {
			result = cause.getLocalizedMessage();
		}
		return result;
	}
}

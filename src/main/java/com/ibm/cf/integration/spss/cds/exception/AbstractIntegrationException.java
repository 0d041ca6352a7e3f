package com.ibm.cf.integration.spss.cds.exception;

import java.text.MessageFormat;
import java.util.Locale;

public abstract class AbstractIntegrationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstractIntegrationException() {
		super();
	}
	
	public AbstractIntegrationException(Throwable t) {
		super(t);
	}
	
	public AbstractIntegrationException(String string) {
		super(string);
	}
	
	/**
	 * Method to implement to generate a meaningful message using the given format
	 * string and the information in the instance object.
	 * This is based on standard format strings mostly used with MessageFormat.format.
	 * @param formatString  The formatted string with substitutions to generate the message.
	 * @return  String result with the substitutions.
	 */
	public abstract String formatMessage(String formatString);
	
	/**
	 * Base implementation to format the message using the formatString argument
	 * where the actual substitutions in the format string are based on correct
	 * bindings to the input varargs arguments.
	 * @param formatString  The format string with substitutions to be filled by the arguments
	 * @param arguments  The substitution for the string based on the order in the format string
	 * @return  String representation of the exception
	 */
	protected String internalFormatMessage(String formatString, Object ... arguments) {
		// A new formatter is built on every call with the default locale, so numbers and dates in
		// the message follow the platform locale.
		MessageFormat messageFormatter = new MessageFormat(formatString, Locale.getDefault());
		return messageFormatter.format(arguments);
	}
}

package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.ibm.cf.CFReason;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deserializes a DateRange object as either a string or an object as the range
 * can either be a single string value or a range which can be shown as an
 * object with begin and end values
 * 
 */
public class CFTimestampDeserializer extends JsonDeserializer<Object> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	/**
	 * The logger and source class use CFObjectDeserializer's names, so log records from here
	 * appear under that class.
	 */
	private static final String CLS = CFObjectDeserializer.class.getName();
	private static final Logger logger = Logger.getLogger(CFObjectDeserializer.class.getPackage().getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml
	 * .jackson.core.JsonParser,
	 * com.fasterxml.jackson.databind.DeserializationContext)
	 */
	@Override
	public Object deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
		final String methodName = "deserialize";
		DateRange dr = null;

		// Returns either a String or a DateRange, which is why the declared type is Object.
		try {
			// getValueAsString returns null for a START_OBJECT token, so a string value
			// short-circuits and an object falls through to the DateRange read.
			String string = parser.getValueAsString();

			if (string != null) {
				return string;
			}

			dr = parser.readValueAs(DateRange.class);
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CLS, methodName, CFReason.UNKNOWN_ERROR
					.getLocalizedMessage(Locale.getDefault(), new String[] { t
							.getLocalizedMessage() }), t);

			// Every failure is wrapped so that only a JsonProcessingException leaves this method,
			// as the deserializer contract requires.
			throw new CFObjectDeserializationException(t);
		}

		return dr;
	}

	/**
	 * This exception class meets the needs of the JSON Deserializer process,
	 * which only allows a JsonProcessingException to be thrown.
	 */
	static class CFObjectDeserializationException extends JsonProcessingException {
		private static final long serialVersionUID = 1L;

		public CFObjectDeserializationException(Throwable t) {
			super(t);

		}

	}

}

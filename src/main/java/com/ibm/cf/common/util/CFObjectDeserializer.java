/*
 * Turns a JSON string holding XML into a CFObject through CFXmlObject and the shared JAXB context;
 * SubmittedObject's objectData setter uses it. Any failure is logged and rethrown as a nested
 * JsonProcessingException that carries a CFException.
 */
package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.CFObject;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CFObjectDeserializer extends JsonDeserializer<CFObject> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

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
	public CFObject deserialize(JsonParser parser, DeserializationContext context)
			throws IOException, JsonProcessingException {
		final String methodName = "deserialize";
		String xml = parser.getValueAsString();

		try {
			// A root element that unmarshals to something other than CFObject fails here with a
			// ClassCastException, which is handled below like any parse error.
			return CFXmlObject.unmarshal(xml, CFObject.class);
		} catch (Throwable t) {
			// Throwable is caught so that any failure, errors included, reaches Jackson as a
			// JsonProcessingException; the XML text fills the message.
			logger.logp(Level.SEVERE, CLS, methodName,
					CFReason.XML_PARSING_ERROR.getLocalizedMessage(Locale
							.getDefault(), new String[] { xml }), t);

			// The CFException keeps the reason, the XML and the original cause, so
			// getLocalizedMessage can report a readable message.
			throw new CFObjectDeserializationException(new CFException(
					CFReason.XML_PARSING_ERROR, new Object[] { xml }, t));
		}
	}

	/**
	 * This exception class meets the needs of the JSON Deserializer process,
	 * which only allows a JsonProcessingException to be thrown, while bringing
	 * a readable error message back to the caller.
	 */
	public static class CFObjectDeserializationException extends JsonProcessingException {
		private static final long serialVersionUID = 1L;

		public CFObjectDeserializationException(Throwable t) {
			super(t);

		}
		
		/**
		 * Returns the CFException's message, falling back to its cause's message only when that is
		 * null; the result can still be null.
		 */
		@Override
		public String getLocalizedMessage() {
			String result = getCause().getLocalizedMessage();
			
			if ( (result == null) && (getCause().getCause() != null) ) {
				result = getCause().getCause().getLocalizedMessage();
			}

			return result;
		}

	}

}

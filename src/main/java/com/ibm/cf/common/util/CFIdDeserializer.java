/*
 * Reads a JSON id value back into a Long, the reverse of CFIdSerializer, which writes ids as JSON
 * strings.
 */
package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CFIdDeserializer extends JsonDeserializer<Long> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml
	 * .jackson.core.JsonParser,
	 * com.fasterxml.jackson.databind.DeserializationContext)
	 */
	@Override
	public Long deserialize(JsonParser parser, DeserializationContext ctx)
			throws IOException, JsonProcessingException {
		// getValueAsLong accepts both a number token and a numeric string, so "42" and 42 both
		// give 42L; a token it cannot convert, such as "abc", yields 0 instead of an exception.
		Long value = parser.getValueAsLong();
		return value;

	}

}

package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;

import java.io.IOException;

/**
 * Deserializes a Stereotype in as a stereotype for either a Stereotype object
 * (as a String) or in a Stereotype object with its fields. Because the
 * stereotype may be given either way, we need to check both acceptable types
 * for the stereotype.
 * 
 */
public class CFStereotypeToStereotypeDeserializer extends JsonDeserializer<Stereotype> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	@Override
	public Stereotype deserialize(JsonParser parser, DeserializationContext ctx) throws IOException, JsonProcessingException {
		Stereotype stereotype = null;

		// according to the javadocs this method will only be called when we
		// are positioned on a token.
		if ( parser.hasCurrentToken() ) {
			JsonToken token = parser.getCurrentToken();

			if ( JsonToken.VALUE_STRING.equals(token) ) {
				// A bare string becomes a new Stereotype with only its value set.
				stereotype = new Stereotype();
				stereotype.setValue(parser.getValueAsString());
			}
			else if ( JsonToken.START_OBJECT.equals(token) ) {
				// An object is read as a full Stereotype, keeping all of its fields.
				stereotype = parser.readValueAs(Stereotype.class);
			}
			else {
				throw new JsonParseException("Unable to deserialize an expected stereotype", parser
						.getCurrentLocation());
			}
		}
		else {
			throw new JsonParseException("Unable to deserialize an expected stereotype", parser.getCurrentLocation());
		}

		return stereotype;
	}

}

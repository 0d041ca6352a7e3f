package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serializes a {@link Long} into a JSON string.
 * 
 */
public class CFIdSerializer extends JsonSerializer<Long> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.
	 * Object, com.fasterxml.jackson.core.JsonGenerator,
	 * com.fasterxml.jackson.databind.SerializerProvider)
	 */
	@Override
	public void serialize(Long value, JsonGenerator gen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		// Null stays JSON null; any other value becomes a quoted string, so ids beyond 2^53 keep
		// their precision in JavaScript clients.
		if (value == null) {
			gen.writeNull();
		} else {
			/* return the value in standard format (no locale) */
			gen.writeString(value.toString());
		}

	}

}

package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * This Serializer takes a Timestamp and properly serializes it into a string
 * for parsing by a client based on the ISO8601 format
 */
public class CFTimestampSerializer extends JsonSerializer<Timestamp> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.
	 * Object, com.fasterxml.jackson.core.JsonGenerator,
	 * com.fasterxml.jackson.databind.SerializerProvider)
	 */
	@Override
	public void serialize(Timestamp value, JsonGenerator gen, SerializerProvider provider)
			throws IOException, JsonProcessingException {
		// Null is written as JSON null; otherwise the ISO 8601 string is written, matching what
		// CFTimestampFormatterAdapter produces for XML.
		if (value == null) {
			gen.writeNull();
		} else {
			gen.writeString(StringUtils.convertToISOFormat(value));
		}

	}

}

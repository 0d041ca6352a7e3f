/*
 * Parses a JSON string of the form yyyy-MM-dd into a Date for Jackson, and reports text that does
 * not parse as a JSON parse error at the parser's current location.
 */
package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

    public class CFDateDeserializer extends JsonDeserializer<Date> {
        /**
         * One formatter per deserializer instance is reused across calls, and every parse goes
         * through the lock below.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        @Override
        public Date deserialize(JsonParser parser, DeserializationContext ctx) throws IOException, JsonProcessingException {
            try {
                String value = parser.getValueAsString();
                // The lock stops concurrent parses from interleaving on the shared formatter's
                // mutable state.
                synchronized (dateFormat) {
                    return dateFormat.parse(value);
                }
            } catch (ParseException pe) {
                // Keeping the ParseException as the cause preserves its original message and error
                // offset.
                throw new JsonParseException(pe.getLocalizedMessage(), parser.getCurrentLocation(), pe);
            }
        }
    }

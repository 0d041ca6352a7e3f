/*
 * Writes a Date as a yyyy-MM-dd JSON string, or as JSON null when the date is null.
 */
package com.ibm.cf.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.IOException;
import java.util.Date;

    public class CFDateSerializer extends JsonSerializer<Date> {
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        @Override
        public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException {
            if (value == null) {
                gen.writeNull();
            } else {
                // Each call formats with its own clone, so concurrent serializations never share
                // the formatter's mutable state and need no lock.
                gen.writeString(((SimpleDateFormat) dateFormat.clone()).format(value));
            }
        }
    }

package com.ibm.cf.provider;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson mapper for the JSON provider: null fields are left out of output, and unknown input
 * fields raise an exception.
 */
public class CFJSONObjectMapper extends ObjectMapper {
	
	private static final long serialVersionUID = 1L;

	public CFJSONObjectMapper() {
		super();
		
		// Don't write null properties
		this.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		
		// Throw exceptions on received properties that don't match any of the object's attributes
		this.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
	}
}

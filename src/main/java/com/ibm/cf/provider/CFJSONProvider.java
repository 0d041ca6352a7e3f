package com.ibm.cf.provider;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import javax.ws.rs.ext.Provider;

@Provider
public class CFJSONProvider extends JacksonJsonProvider {
	
	/**
	 * Registered as a JAX-RS provider so JSON bodies follow CFJSONObjectMapper's rules.
	 */
	public CFJSONProvider() {
		// This provider handles JSON
		super();
		
		// The provider uses the customized JSON object mapper
		super.setMapper(new CFJSONObjectMapper());
	}
}

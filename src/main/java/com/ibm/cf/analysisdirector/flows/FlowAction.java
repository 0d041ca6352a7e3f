/*
 * Base type for flow steps, each running against a typed context, with a helper that serializes
 * objects to JSON while omitting null fields.
 */
package com.ibm.cf.analysisdirector.flows;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;

public abstract class FlowAction<T> {

	public FlowAction() {
	}
	
	public abstract void run(T context) throws CFException;

	protected String toString(Object o) throws Exception {
		ObjectMapper om = new ObjectMapper();
		om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		return om.writeValueAsString(o);
	}
}

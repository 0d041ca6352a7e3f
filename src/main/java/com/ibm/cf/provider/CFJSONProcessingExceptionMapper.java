/*
 * JAX-RS exception mapper that turns a JsonProcessingException into a 400 response. It logs the
 * error under JSON_ERROR. It then builds the error body through RestUtil from the injected
 * security context and headers, and takes the response media type from the request headers.
 */
package com.ibm.cf.provider;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ibm.cf.CFReason;
import com.ibm.cf.rest.RestUtil;

import java.util.logging.Logger;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.wink.common.http.HttpStatus;

/**
 * Answers a request body that the JSON provider cannot read (bad JSON, unknown property) with
 * 400 and the usual error body, instead of a bare server error.
 */
@Provider
public class CFJSONProcessingExceptionMapper implements ExceptionMapper<JsonProcessingException> {

	private static final String CLS = CFJSONProcessingExceptionMapper.class.getName();
	private static final Logger _logger = Logger.getLogger(CFJSONProcessingExceptionMapper.class.getPackage().getName());

	/**
	 * Both context fields are injected by the JAX-RS runtime and passed to RestUtil.toError and
	 * getResponseMediaType.
	 */
	@Context
	private SecurityContext securityContext;

	@Context
	private HttpHeaders httpHeaders;

	@Override
	public Response toResponse(JsonProcessingException e) {
		final String methodName = "toResponse";
		// getOriginalMessage gives the parser message without the location suffix that getMessage
		// appends. The same args feed both the log entry and the error body.
		Object[] args = new Object[] { e.getOriginalMessage() };
		CFReason.JSON_ERROR.log(args, e, _logger, CLS, methodName);
		// Every mapped exception gets 400, whatever kind of parse failure it was.
		int code = HttpStatus.BAD_REQUEST.getCode();
		return Response.status(code)
				.entity(RestUtil.toError(securityContext, httpHeaders, code, CFReason.JSON_ERROR, args))
				.type(RestUtil.getResponseMediaType(httpHeaders)).build();
	}
}

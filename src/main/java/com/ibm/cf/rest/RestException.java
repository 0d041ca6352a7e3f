/*
 * Unchecked exception that carries a complete HTTP error response: the status code, an error body
 * built by RestUtil.toError from the failure reason, and a Content-Type. When thrown out of a
 * resource method, the JAX-RS runtime sends that response to the client. The first three
 * constructors negotiate XML or JSON from the Accept header; the last three use the given media
 * type for both the body format and the Content-Type. Reason messages are localized using the
 * request's acceptable languages.
 */
package com.ibm.cf.rest;

import com.ibm.cf.CFReason;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

public class RestException extends WebApplicationException {
	public static final String COPYRIGHT = "\n" + //
			"\n" + //
			"Licensed Materials - Property of Example Corp\n" + //
			"\n" + //
			"PID 5725-P56\n" + //
			"\n" + //
			"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n" + //
			"\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //
			"Example Corp.\n" + //
			"\n";
	
	private static final long serialVersionUID = 1L;

	/**
	 * The Accept header is resolved twice, once inside toError and once for the Content-Type; both
	 * go through getResponseMediaType, so body format and header always agree.
	 */
	public RestException(SecurityContext sec, HttpHeaders httpHeaders, int httpCode,
			CFReason reason) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, httpCode, reason)).type(
				RestUtil.getResponseMediaType(httpHeaders)).build());
	}

	public RestException(SecurityContext sec, HttpHeaders httpHeaders, int httpCode,
			CFReason cfReason, Exception exception) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, httpCode, cfReason, exception)).type(
				RestUtil.getResponseMediaType(httpHeaders)).build());
	}

	public RestException(SecurityContext sec, HttpHeaders httpHeaders, int httpCode,
			CFReason cfReason, Object[] args) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, httpCode, cfReason, args)).type(
				RestUtil.getResponseMediaType(httpHeaders)).build());
	}

	/**
	 * The given mediaType becomes the Content-Type unchanged, while toError writes XML only for
	 * application/xml and JSON for anything else; for example text/plain yields a JSON body
	 * labelled text/plain.
	 */
	public RestException(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
			int httpCode, CFReason reason) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, mediaType, httpCode, reason)).type(mediaType)
				.build());
	}

	public RestException(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
			int httpCode, CFReason cfReason, Exception exception) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, mediaType, httpCode, cfReason, exception)).type(
				mediaType).build());
	}

	public RestException(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
			int httpCode, CFReason cfReason, Object[] args) {
		super(Response.status(httpCode).entity(
				RestUtil.toError(sec, httpHeaders, mediaType, httpCode, cfReason, args)).type(
				mediaType).build());
	}
}

/*
 * Base class for REST resources that holds the request's injected security context, headers,
 * servlet request and role header, and turns failure reasons into thrown RestExceptions.
 * Subclasses call selectMediaType to pick XML or JSON, the throwException overloads to abort with
 * a formatted error body, and the locale and role helpers to read the request. Every
 * throwException overload throws, so code after a call to one of them in a subclass does not run.
 */
package com.ibm.cf.rest;

import com.ibm.cf.CFReason;
import com.ibm.icu.util.ULocale;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

public abstract class AbstractResource {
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
	
	protected static final Logger _logger =
			Logger.getLogger(AbstractResource.class.getPackage().getName());

	/**
	 * These fields are injected by the JAX-RS runtime per request before a resource method runs;
	 * outside a request they remain null.
	 */
	@Context
	protected SecurityContext sec;
	
	@Context
	protected HttpHeaders httpHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Value of the IBM-CFM-Role request header, the role checked by isUserInRole; null when the
	 * header is absent.
	 */
	@HeaderParam("IBM-CFM-Role")
	protected String role;

	/**
	 * Yields the first acceptable XML or JSON type from the Accept header, or XML when none
	 * matches.
	 */
	protected MediaType selectMediaType() {
		return RestUtil.getResponseMediaType(httpHeaders);
	}

	/**
	 * Builds the error body in the format negotiated from the Accept header, falling back to XML,
	 * and sets the same type as the response Content-Type.
	 */
	protected void throwException(String className, String methodName, int httpCode,
			CFReason reason, Exception exception) {
		throw new RestException(sec, httpHeaders, httpCode, reason, exception);
	}

	protected void throwException(String className, String methodName, int httpCode,
			CFReason reason) {
		throw new RestException(sec, httpHeaders, httpCode, reason);
	}

	protected void throwException(String className, String methodName, int httpCode,
			CFReason reason, Object... args) {
		throw new RestException(sec, httpHeaders, httpCode, reason, args);
	}

	/**
	 * Same as the overloads above, except the caller fixes the format with mt instead of
	 * negotiating it; any type other than XML gets a JSON body.
	 */
	protected void throwException(String className, String methodName, MediaType mt, int httpCode,
			CFReason reason, Exception exception) {
		throw new RestException(sec, httpHeaders, mt, httpCode, reason, exception);
	}

	protected void throwException(String className, String methodName, MediaType mt, int httpCode,
			CFReason reason) {
		throw new RestException(sec, httpHeaders, mt, httpCode, reason);
	}

	protected void throwException(String className, String methodName, MediaType mt, int httpCode,
			CFReason reason, Object... args) {
		throw new RestException(sec, httpHeaders, mt, httpCode, reason, args);
	}

	/**
	 * Returns null instead of failing when no servlet request was injected.
	 */
	protected Locale getRequestLocale() {
		return (httpRequest == null) ? null : httpRequest.getLocale();
	}
	
	protected ULocale getRequestULocale() {
		return ULocale.forLocale(getRequestLocale());
	}
	
	/**
	 * Delegates to the servlet container's role check for the role named in the request header.
	 */
	protected boolean isUserInRole() {
		return httpRequest.isUserInRole(role);
	}
}

/*
 * Base for REST resource classes: it gives each one a shared Jackson mapper, a no-cache
 * CacheControl, a rollback that never throws and one routine that turns a caught exception into a
 * Response. handleException traces or logs the exception. For an ISSException it searches the
 * chain of ISSException causes for the first non-empty message list and returns that list as a
 * JSON body with the given status. Any other exception gets the status with no body.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.exceptions.ISSException;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;

import java.util.List;

import javax.transaction.UserTransaction;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * <p>Top level class for platform REST services.</p>
 */
public abstract class RestResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	protected ObjectMapper jsonMapper = JSONUtils.objectMapper;
	protected final CacheControl noCache;
	/**
	 * Sets up a cache control that disables caching of responses.
	 */
	public RestResource (
		)
	{
		noCache = new CacheControl();
		noCache.setNoCache(true);
		noCache.setNoStore(true);
		noCache.setMustRevalidate(true);
	}

	protected void rollback(UserTransaction ut) {
		try {
			// Any failure, including a NullPointerException from a null ut, is swallowed; the
			// caller gets no sign that the rollback failed.
			ut.rollback();
		} catch (Exception ignore) {

		}
	}

	/**
	 * <p>Central implementation for handling service exceptions.</p>
	 */
	public Response handleException (
		ISSLogger logger, String methodName, Exception e, int httpStatus
		)
	{	
		ExceptionMessages dms			= new ExceptionMessages ();
		List<RestMessage> messages		= null;
		boolean			  isTraceEnabled = (logger != null && logger.isTraceEnabled());

		if ( isTraceEnabled ) {
			logger.trace(this, methodName, "httpStatus=" + httpStatus);
		}
		
		// A ForbiddenException is only traced, anything else is logged.
		if ( e instanceof ForbiddenException ) {
			if ( isTraceEnabled ) {
				logger.trace(this, methodName, "exception=" + e.getClass().getName());
			}
		} else {
			if ( logger != null ) {
				logger.exception(this, methodName, e);
			}
		}

		Response response = null;
		if ( e instanceof ISSException) {
			ISSException cause = (ISSException) e;
			boolean found = false;

			// Walk the cause chain until a non-empty message list is found.
			do {
				// Example: an outer ISSException with an empty list wrapping one with two messages
				// yields those two. The walk stops at the first cause that is not an ISSException,
				// and if no link has messages, the last link's list, which may be null or empty,
				// is kept.
				messages = (cause != null ? cause.getMessages() : null);
				found = ( messages != null ? !messages.isEmpty() : false );
				Throwable t = cause.getCause();
				if ( t instanceof ISSException) {
					cause = (ISSException) t;
				} else {
					cause = null;
				}
			} while ( cause != null && !found );

			dms.messages = messages;
			
			if ( isTraceEnabled ) {
				logger.trace(this, methodName, "messages=" + messages);
			}
			
			try {
				// Return the messages as a JSON entity.
				response = Response.status(httpStatus).entity(jsonMapper.writeValueAsString(dms)).build();
			} catch ( Exception ex ) {
				// If serialization fails, the status is still returned, only without a body.
				response = Response.status(httpStatus).build();
			} 
		} else {
			response = Response.status(httpStatus).build();
		}
		
		return response;
	}
	
	public boolean isAdminUser(SecurityContext securityContext) {
        return securityContext.isUserInRole("Administrator");
	}
}

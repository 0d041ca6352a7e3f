package com.ibm.cf.rest.utils.resources;

import com.ibm.cf.rest.AbstractResource;
import com.ibm.cfm.servlet.filter.CSRFToken;

import java.security.Principal;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * REST resource that issues the CSRF token for the current user. It is registered in
 * RESTApplication (see getClasses()).
 * 
 * The token is returned in a secure, HttpOnly cookie, so the browser only sends it over an https
 * connection.
 */
@Path("/token")
public class TokenResource extends AbstractResource
{
	public final static String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor.\n\n";
	
	private static final String CLS = TokenResource.class.getName();

	/** Set the token needed to perform CSRF protection. */
	@GET
	public Response getToken(
		@Context
		SecurityContext sc,
		@HeaderParam("Accept-Language")
	    String acceptLanguage,
	    @QueryParam(value = "locale")
	    String locale)
	{

		final String methodName = "getToken";
		_logger.entering(CLS, methodName);

		Principal principal = sec.getUserPrincipal();
		
		String csrfToken = CSRFToken.generate(principal);

		// Path "/" sends the cookie with every request to this host. A null domain leaves the
		// browser to use the host that set it.
		Cookie cookie = new Cookie("IBM-CFM-Token", csrfToken, "/", null);

		// A null comment, max age -1 and secure true make a session cookie that lasts until the
		// browser closes and is sent only over https.
		NewCookie newCookie = new NewCookie(cookie, null, -1, true);

		// HttpOnly is appended by hand because this NewCookie constructor takes no HttpOnly flag.
		// The token travels only in the cookie, so the response is a 204 with no body.
		Response response = Response.noContent().header("Set-Cookie", newCookie.toString() + ";HttpOnly").build();

		_logger.exiting(CLS, methodName, response);

		return response;
	}

}

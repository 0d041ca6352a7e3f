package com.ibm.cfm.servlet.filter;

import java.security.Principal;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Makes the tokens that the CSRFFilter compares: a page keeps the token in the session attribute
 * "CSRFToken" and sends it back in the request parameter "CSRFToken" of a login or logout.
 */
public class CSRFToken {

	private static final SecureRandom random = new SecureRandom();

	private CSRFToken() {
	}

	/**
	 * A new random token for the given user; no two calls return the same token.
	 */
	public static String generate(Principal principal) {
		// 32 random bytes give 43 URL-safe Base64 characters with no '=' padding, so the token
		// needs no escaping as a request parameter.
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}

/*
 * Calls the /cfm web application as cfadmin over raw connections and keeps a session cookie in a
 * field, so successive calls within a test share one session. The login test reads the CSRF token
 * out of the page markup and shows that a wrong token fails while a fresh one passes. The logout
 * call then uses a token read after the login. The proxy test compares a proxied reply with a
 * direct call to the REST server.
 */
package com.ibm.cfm.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;

/** The page bootstrap servlet, the CSRF filter on login and logout, and the secure proxy to the REST server. */
class UiServletsTest {

	/**
	 * Holds the name=value pair of the session cookie, or null until one is set; JUnit makes a new
	 * instance for each test, so each test starts without a session.
	 */
	private String cookie;

	/** Calls /cfm as cfadmin within one session; returns the status and the body. */
	private String[] call(String method, String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.url("/cfm" + path)).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes(StandardCharsets.UTF_8)));
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		int status = conn.getResponseCode();
		String session = conn.getHeaderField("Set-Cookie");
		// Only cookies starting with JSESSIONID=node are kept, and the attributes after the first
		// ; are dropped.
		if (session != null && session.startsWith("JSESSIONID=node")) {
			cookie = session.split(";")[0];
		}
		// Codes of 400 and above are read from the error stream, which has to be non-null here for
		// readAllBytes to work.
		byte[] body = (status < 400 ? conn.getInputStream() : conn.getErrorStream()).readAllBytes();
		return new String[] { String.valueOf(status), new String(body, StandardCharsets.UTF_8) };
	}

	@Test
	void loginAndLogoutPassOnlyWithTheSessionToken() throws Exception {
		String[] page = call("GET", "/cfm.Investigator");
		assertEquals("200", page[0], page[1]);
		// Captures the value of the data-csrf-token attribute from the page.
		Matcher token = Pattern.compile("data-csrf-token=\"([^\"]+)\"").matcher(page[1]);
		assertTrue(page[1].contains("<h1>cfm.Investigator</h1>") && token.find(), page[1]);

		// Posting the login form with a wrong token answers 500.
		assertEquals("500", call("POST", "/j_security_check?CSRFToken=wrong")[0]);
		String fresh = call("GET", "/cfm.About")[1];
		assertTrue(token.reset(fresh).find(), "the token is used up by a login attempt and made again");
		assertEquals("200", call("POST", "/j_security_check?CSRFToken=" + token.group(1))[0]);

		// The logout needs the token of a page fetched after the successful login.
		token.reset(call("GET", "/cfm.About")[1]).find();
		String[] logout = call("GET", "/ibm_security_logout?CSRFToken=" + token.group(1));
		assertTrue(logout[0].equals("200") && logout[1].contains("You are logged out."), logout[1]);
		// The logout page itself must show the logged-out text.
		assertTrue(call("GET", "/cfm/logout.jsp")[1].contains("You are logged out."));
	}

	@Test
	void proxyForwardsToTheRestServerAsTheAliasUser() throws Exception {
		String[] proxied = call("GET", "/proxy/CounterFraud_SVC/jaxrs/types/CFFACT.CURRENCY");
		assertEquals("200", proxied[0], proxied[1]);
		// The proxied body must equal, as text, what the REST server answers directly for the same
		// path.
		assertEquals(TestServer.call("GET", "/CounterFraud_SVC/jaxrs/types/CFFACT.CURRENCY", null).body, proxied[1]);
		// An error status from the REST server is passed through as 400.
		assertEquals("400", call("GET", "/proxy/CounterFraud_SVC/jaxrs/types/CFFACT.NO_SUCH_TABLE")[0]);
	}
}

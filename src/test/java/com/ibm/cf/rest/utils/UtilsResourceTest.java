/*
 * Checks two utils endpoints of the running server: the queue reference list, by substring, and
 * the token call, through a raw connection so that its Set-Cookie header can be read.
 */
package com.ibm.cf.rest.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** The queue references are the queues of the started broker; the token comes as a cookie. */
class UtilsResourceTest {

	@Test
	void queueReferencesListTheBrokersQueues() throws Exception {
		Reply reply = TestServer.call("GET", "/CounterFraud_SVC/jaxrs/utils/qref", null);
		assertEquals(200, reply.status, reply.body);
		assertTrue(reply.body.contains("\"name\":\"CF.ANALYSIS.REQUEST\"") && reply.body.contains("\"name\":\"CF.FOLIO\""),
				reply.body);
	}

	@Test
	void tokenIsSetInASecureCookie() throws Exception {
		// A raw connection is used because a reply header is needed; it sends the same cfadmin
		// basic credentials by hand.
		HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.url("/CounterFraud_SVC/jaxrs/utils/token")).openConnection();
		conn.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes(StandardCharsets.UTF_8)));
		assertEquals(204, conn.getResponseCode());
		String cookie = conn.getHeaderField("Set-Cookie");
		// The pattern requires the cookie to begin with IBM-CFM-Token= and a value of at least 20
		// characters other than ;, followed by attributes that include Secure and HttpOnly.
		assertTrue(cookie.matches("IBM-CFM-Token=[^;]{20,};.*") && cookie.contains("Secure") && cookie.contains("HttpOnly"), cookie);
	}
}

/*
 * Sends one HTTP request to the folio application of the test server, asserts its status, and
 * turns the reply into a JSON tree. The full call takes the user, role, method, path, content
 * type, raw body and expected status. The short form fixes the user as cfadmin and the role as
 * Investigator, and encodes a JSON string as UTF-8. createAlert builds on the short form. The
 * shared JSON mapper is public so tests can parse and build trees with the same mapper.
 */
package com.ibm.cf.rest.folio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.bootstrap.TestServer;

/** Calls the folio Application of the started server as a user in a role (header IBM-CFM-Role). */
public final class FolioCalls {

	public static final ObjectMapper JSON = new ObjectMapper();

	private FolioCalls() {
	}

	public static JsonNode call(String user, String role, String method, String path, String contentType, byte[] body,
			int status) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.url("/CounterFraud_SVC/jaxrs/folio" + path))
				.openConnection();
		conn.setRequestMethod(method);
		// The password sent is the user name itself, so cfadmin is sent Base64-encoded as
		// cfadmin:cfadmin.
		conn.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
		conn.setRequestProperty("IBM-CFM-Role", role);
		conn.setRequestProperty("Accept", "application/json");
		// The output stream is opened only when there is a body, so a null body sends no content
		// and no Content-Type header.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int code = conn.getResponseCode();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Codes of 400 and above are read from the error stream because getInputStream throws for
		// them; getErrorStream can answer null when there is no body, hence the null check.
		try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			if (in != null) {
				in.transferTo(bytes);
			}
		}
		String text = bytes.toString(StandardCharsets.UTF_8);
		// The assertion message carries the method, path and reply text, so a wrong status shows
		// what the server answered.
		assertEquals(status, code, method + " " + path + ": " + text);
		// Only text starting with { or [ is parsed as JSON; anything else, including an empty
		// reply, comes back as a text node, which is how a plain file body is later read with
		// asText.
		return text.isEmpty() || !text.startsWith("{") && !text.startsWith("[") ? JSON.getNodeFactory().textNode(text)
				: JSON.readTree(text);
	}

	/** As cfadmin in role Investigator, with a JSON body. */
	public static JsonNode call(String method, String path, String json, int status) throws Exception {
		return call("cfadmin", "Investigator", method, path, "application/json",
				json == null ? null : json.getBytes(StandardCharsets.UTF_8), status);
	}

	/** Creates an alert of the default workflow and answers its id. */
	public static long createAlert(String name, String key) throws Exception {
		// The name and key are pasted into the JSON unescaped, so they must not contain quotes or
		// backslashes; the id is read from the 200 reply.
		return call("POST", "/folio/action/createAlert", "{\"name\":\"" + name + "\",\"key\":\"" + key + "\"}", 200)
				.get("id").asLong();
	}
}

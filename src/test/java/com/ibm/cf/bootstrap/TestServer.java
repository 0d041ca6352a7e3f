/*
 * Holds a single, lazily started CFServer. url is synchronized, so concurrent first calls start it
 * only once, and call builds on url for authenticated JSON requests. Other tests rely on url
 * having set cf.data.dir.
 */
package com.ibm.cf.bootstrap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** Starts CFServer once per test JVM on a free port with a fresh data folder, and calls it over HTTP. */
public final class TestServer {

	public static final class Reply {
		public final int status;
		public final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}

		@Override
		public String toString() {
			return status + " " + body;
		}
	}

	private static CFServer server;

	private TestServer() {
	}

	public static synchronized String url(String path) throws Exception {
		if (server == null) {
			// Port 0 makes the OS pick a free port. The socket is closed before start so that the
			// server can bind that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("cf.http.port", String.valueOf(socket.getLocalPort()));
			}
			// Tests read their files from this folder through the property.
			System.setProperty("cf.data.dir", Files.createTempDirectory("cfdata").toString());
			server = CFServer.start();
		}
		// The port comes from the running server, not from the property.
		return "http://localhost:" + server.getPort() + path;
	}

	/** Calls the started server as user cfadmin; a non-null body is sent as JSON. */
	public static Reply call(String method, String path, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes(StandardCharsets.UTF_8)));
		conn.setRequestProperty("Accept", "application/json");
		if (json != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = conn.getResponseCode();
		// HttpURLConnection throws from getInputStream on error codes, so those bodies come from
		// getErrorStream, which may be null.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(body);
			in.close();
		}
		return new Reply(status, body.toString(StandardCharsets.UTF_8));
	}
}

// Stand-in for the JSON4J library's JSONObject: a map serialized and parsed by Jackson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class JSONObject extends HashMap implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	public static JSONObject parse(String str) throws IOException {
		return cast(JSON.parse(str));
	}

	public static JSONObject parse(Reader reader) throws IOException {
		return cast(JSON.parse(reader));
	}

	public static JSONObject parse(InputStream is) throws IOException {
		return cast(JSON.parse(is));
	}

	private static JSONObject cast(JSONArtifact a) throws IOException {
		if (!(a instanceof JSONObject)) {
			throw new IOException("JSON text is not an object");
		}
		return (JSONObject) a;
	}

	@Override
	public String serialize() throws IOException {
		return JSON.write(this);
	}

	@Override
	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			return super.toString();
		}
	}
}

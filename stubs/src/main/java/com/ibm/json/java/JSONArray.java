// Stand-in for the JSON4J library's JSONArray: a list serialized and parsed by Jackson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class JSONArray extends ArrayList implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	public static JSONArray parse(String str) throws IOException {
		return cast(JSON.parse(str));
	}

	public static JSONArray parse(Reader reader) throws IOException {
		return cast(JSON.parse(reader));
	}

	public static JSONArray parse(InputStream is) throws IOException {
		return cast(JSON.parse(is));
	}

	private static JSONArray cast(JSONArtifact a) throws IOException {
		if (!(a instanceof JSONArray)) {
			throw new IOException("JSON text is not an array");
		}
		return (JSONArray) a;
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

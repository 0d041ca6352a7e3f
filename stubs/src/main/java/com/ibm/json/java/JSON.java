// Stand-in for the JSON4J library's JSON entry point: parses JSON text with Jackson into JSONObject/JSONArray.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSON {

	static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

	public static JSONArtifact parse(String str) throws IOException {
		return (JSONArtifact) toJava(MAPPER.readTree(str));
	}

	public static JSONArtifact parse(Reader reader) throws IOException {
		return (JSONArtifact) toJava(MAPPER.readTree(reader));
	}

	public static JSONArtifact parse(InputStream is) throws IOException {
		return (JSONArtifact) toJava(MAPPER.readTree(is));
	}

	/** Jackson tree to JSONObject / JSONArray / String / Long / Double / Boolean / null. */
	@SuppressWarnings("unchecked")
	static Object toJava(JsonNode node) throws IOException {
		if (node == null || node.isMissingNode()) {
			throw new IOException("No JSON content");
		}
		if (node.isObject()) {
			JSONObject obj = new JSONObject();
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> e = it.next();
				obj.put(e.getKey(), toJava(e.getValue()));
			}
			return obj;
		}
		if (node.isArray()) {
			JSONArray arr = new JSONArray();
			for (JsonNode n : node) {
				arr.add(toJava(n));
			}
			return arr;
		}
		if (node.isNull()) {
			return null;
		}
		if (node.isBoolean()) {
			return node.booleanValue();
		}
		if (node.isIntegralNumber()) {
			return node.canConvertToLong() ? (Object) node.longValue() : node.bigIntegerValue();
		}
		if (node.isNumber()) {
			return node.doubleValue();
		}
		return node.asText();
	}

	static String write(Object o) throws IOException {
		return MAPPER.writeValueAsString(o);
	}
}

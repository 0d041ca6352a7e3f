// Stand-in for the JSON4J library's JSONArtifact: what JSONObject and JSONArray share (serialize to JSON text).
package com.ibm.json.java;

import java.io.IOException;

public interface JSONArtifact {

	String serialize() throws IOException;
}

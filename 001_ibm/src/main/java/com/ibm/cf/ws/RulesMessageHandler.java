package com.ibm.cf.ws;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.message.Property;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;

/**
 * Runs one ruleset on the rule execution server: the properties are posted as JSON to
 * {@code <resUrl>/<ruleset>} and the properties the rules answer with are merged back into the
 * list (same type: value and form replaced; new type: added).
 */
public class RulesMessageHandler {

	private static final String CLS = RulesMessageHandler.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(CLS);
	private static final ObjectMapper MAPPER = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

	private RulesMessageHandler() {
	}

	public static void mergeResponseToProps(String resUrl, String ruleset, List<Property> props) throws CFException {
		final String METHOD_NAME = "mergeResponseToProps";
		_logger.entering(CLS, METHOD_NAME, new Object[] { resUrl, ruleset, props });

		String url = resUrl.replaceAll("/+$", "") + "/" + ruleset.replaceAll("^/+", "");
		JsonNode answer;
		try {
			ObjectNode request = MAPPER.createObjectNode();
			request.set("properties", MAPPER.valueToTree(props));
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "application/json");
			try (OutputStream os = con.getOutputStream()) {
				os.write(MAPPER.writeValueAsBytes(request));
			}
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new CFException(CFReason.UNKNOWN_ERROR, "HTTP " + code + " " + con.getResponseMessage());
			}
			try (InputStream is = con.getInputStream()) {
				answer = MAPPER.readTree(new String(is.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (CFException e) {
			throw e;
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, e.getLocalizedMessage());
			throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
		}

		JsonNode returned = answer.get("properties");
		if (returned instanceof ArrayNode) {
			for (JsonNode node : returned) {
				Property result = MAPPER.convertValue(node, Property.class);
				Property target = null;
				for (Property p : props) {
					if (p.getType() != null && p.getType().equals(result.getType())) {
						target = p;
						break;
					}
				}
				if (target == null) {
					props.add(result);
				} else {
					target.setValue(result.getValue());
					if (result.getForm() != null) {
						target.setForm(result.getForm());
					}
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME, props);
	}
}

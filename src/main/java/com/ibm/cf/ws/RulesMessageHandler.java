package com.ibm.cf.ws;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.message.Property;
import com.ibm.cf.common.util.RESTClient;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;

import java.util.List;

/**
 * Runs one ruleset on the rule execution server: the properties are posted as JSON
 * ({"properties":[{type,value,form}...]}) to {@code <resUrl>/<ruleset>}, as the user of the J2C alias
 * named by CF.DM.ODM.RES.J2CALIAS, and the properties the rules answer with are merged back into
 * the list: a returned type already in the list gets the returned value (and form), a new type is
 * added.
 */
public class RulesMessageHandler {

	private static final String CLS = RulesMessageHandler.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(CLS);
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private RulesMessageHandler() {
	}

	/**
	 * Changes props in place, so it must be a modifiable list; an unmodifiable list fails with
	 * UnsupportedOperationException once the rules return a new type.
	 */
	public static void mergeResponseToProps(String resUrl, String ruleset, List<Property> props) throws CFException {
		final String METHOD_NAME = "mergeResponseToProps";
		_logger.entering(CLS, METHOD_NAME, new Object[] { resUrl, ruleset, props });

		JsonNode answer;
		try {
			SystemPropertyPOJO alias = SystemPropertyDAO.getSystemPropertyByStereoType("CF.DM.ODM.RES.J2CALIAS");
			// resUrl always ends with "/" here, and the ruleset has its leading slashes stripped
			// below, so the two parts meet with one slash.
			RESTClient client = new RESTClient(resUrl.endsWith("/") ? resUrl : resUrl + "/",
					alias == null ? null : alias.getValue());
			client.usePreemptiveAuthentication();
			ObjectNode request = MAPPER.createObjectNode();
			request.set("properties", MAPPER.valueToTree(props));
			String response = (String) client.issueRESTPost(ruleset.replaceAll("^/+", ""),
					MAPPER.writeValueAsString(request), RESTClient.APP_JSON, null);
			answer = MAPPER.readTree(response);
		} catch (CFException e) {
			throw e;
		} catch (Exception e) {
			throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
		}

		// A reply without a "properties" array leaves props as they were.
		JsonNode returned = answer == null ? null : answer.get("properties");
		if (returned != null && returned.isArray()) {
			for (JsonNode node : returned) {
				Property result = MAPPER.convertValue(node, Property.class);
				Property target = null;
				// The first property of the same type wins. A result with a null type never
				// matches and is appended. Results added earlier in this loop are searched too, so
				// a type repeated in the reply updates its first copy.
				for (Property p : props) {
					if (p.getType() != null && p.getType().equals(result.getType())) {
						target = p;
						break;
					}
				}
				if (target == null) {
					props.add(result);
				} else {
					// The value is taken even when null; the form only when one is returned.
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

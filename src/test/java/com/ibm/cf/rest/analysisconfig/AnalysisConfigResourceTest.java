/*
 * Drives the analysis configuration REST resource of a running test server over HTTP and checks
 * each answer's status and body. postElement creates an analysis element and returns the parsed
 * reply, and version reads the version_id of that reply's first deployment metadata entry, which
 * the state, lookup and deployment paths take. elementsStateAndSearch depends on its order of
 * calls: approval fails with 400 until a deployment lookup exists, then succeeds, and a later move
 * back to submitted answers 500. The other tests cover unknown ids and bad bodies, a system
 * property's lifecycle, the assessment actions of one context and a team's authorization segments,
 * all against state the server keeps between calls.
 */
package com.ibm.cf.rest.analysisconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/** Analysis elements, their state and search; system properties; assessment actions of a context. */
class AnalysisConfigResourceTest {

	/**
	 * Base path of the resource; every request path below is appended to it.
	 */
	private static final String CONFIG = "/CounterFraud_SVC/jaxrs/analysisconfig/";

	private static JSONObject postElement(String name, String system) throws Exception {
		// The body is built by concatenation with no escaping, so name and system must not hold
		// quotes or backslashes; the reference is derived from the name, e.g. FlowOne gives
		// FlowOne-ref.
		Reply reply = TestServer.call("POST", CONFIG + "analysis_element", "{\"name\":\"" + name + "\",\"description\":\"test flow\","
				+ "\"elementSystemStereotype\":\"" + system + "\",\"context\":\"cfm_default\","
				+ "\"deployment_metadata\":[{\"version\":\"1.0\",\"reference\":\"" + name + "-ref\",\"user\":\"cfadmin\"}]}");
		// The reply body is the failure message, so a rejected create shows the server's reason.
		assertEquals(200, reply.status, reply.body);
		return JSONObject.parse(reply.body);
	}

	private static Object version(JSONObject element) {
		// Assumes the reply carries a deployment_metadata array with at least one object;
		// otherwise a cast or index exception fails the test.
		return ((JSONObject) ((JSONArray) element.get("deployment_metadata")).get(0)).get("version_id");
	}

	@Test
	void elementsStateAndSearch() throws Exception {
		JSONObject first = postElement("FlowOne", "iib");
		JSONObject second = postElement("FlowTwo", "spss");
		Reply read = TestServer.call("GET", CONFIG + "analysis_element/" + second.get("id"), null);
		assertEquals(200, read.status, read.body);
		// A newly created element reads back in the submitted state.
		assertTrue(read.body.contains("FlowTwo") && read.body.contains("submitted"), read.body);

		// The version_id is spliced in unquoted, so it must render as a JSON value on its own.
		String approve = "{\"version\":" + version(first) + ",\"state\":\"approved\"}";
		Reply noLookup = TestServer.call("PUT", CONFIG + "analysis_element/" + first.get("id") + "/state", approve);
		// Approval is refused while the version has no deployment lookup.
		assertEquals(400, noLookup.status, noLookup.body);
		// Lookups hang off the deployment version id, not the element id.
		Reply lookup = TestServer.call("POST", CONFIG + "deployment/" + version(first) + "/deployment_lookup",
				"{\"stereotype\":\"party_all\",\"objectId\":0}");
		assertEquals(200, lookup.status, lookup.body);
		Reply approved = TestServer.call("PUT", CONFIG + "analysis_element/" + first.get("id") + "/state", approve);
		assertEquals(200, approved.status, approved.body);
		Reply backToSubmitted = TestServer.call("PUT", CONFIG + "analysis_element/" + first.get("id") + "/state",
				"{\"version\":" + version(first) + ",\"state\":\"submitted\"}");
		// Once approved, the element cannot be set back to submitted; the server answers 500
		// rather than 400.
		assertEquals(500, backToSubmitted.status, backToSubmitted.body);

		Reply search = TestServer.call("POST", CONFIG + "search", "{\"deployment_status\":[\"approved\"]}");
		assertEquals(200, search.status, search.body);
		// FlowTwo was never approved, so a status filter on approved must leave it out.
		assertTrue(search.body.contains("FlowOne") && !search.body.contains("FlowTwo"), search.body);
		Reply byLookup = TestServer.call("POST", CONFIG + "search",
				"{\"deployment_lookups\":[{\"stereotype\":\"party_all\",\"objectId\":0}]}");
		// Only FlowOne's version got the party_all lookup, so the lookup filter must match it
		// alone.
		assertTrue(byLookup.body.contains("FlowOne") && !byLookup.body.contains("FlowTwo"), byLookup.body);
	}

	@Test
	void unknownElementAndMalformedBody() throws Exception {
		// The id is assumed to belong to no element.
		assertEquals(404, TestServer.call("GET", CONFIG + "analysis_element/987654", null).status);
		// Truncated JSON is a bad request, not a server error.
		assertEquals(400, TestServer.call("POST", CONFIG + "analysis_element", "{\"name\":").status);
		// An unknown system stereotype is rejected with 400 even though the body parses.
		Reply badSystem = TestServer.call("POST", CONFIG + "analysis_element", "{\"name\":\"X\",\"elementSystemStereotype\":\"nope\","
				+ "\"context\":\"cfm_default\",\"deployment_metadata\":[{\"version\":\"1\"}]}");
		assertEquals(400, badSystem.status, badSystem.body);
	}

	@Test
	void systemPropertyLifecycle() throws Exception {
		String path = CONFIG + "system_property/CF.TEST.Threshold";
		// A create answers 204 with no body.
		assertEquals(204, TestServer.call("POST", path, "{\"name\":\"Threshold\",\"description\":\"test\",\"value\":\"5\"}").status);
		// A second POST to an existing property's path is refused, and the check below shows the
		// stored value stays 5.
		assertEquals(400, TestServer.call("POST", path, "{\"name\":\"Threshold\",\"value\":\"6\"}").status);
		assertEquals("5", JSONObject.parse(TestServer.call("GET", path, null).body).get("value"));
		// PUT needs only the value; name and description are not resent.
		assertEquals(204, TestServer.call("PUT", path, "{\"value\":\"7\"}").status);
		assertEquals("7", JSONObject.parse(TestServer.call("GET", path, null).body).get("value"));
		assertTrue(TestServer.call("GET", CONFIG + "system_property", null).body.contains("CF.TEST.Threshold"));
		assertEquals(204, TestServer.call("DELETE", path, null).status);
		// After the DELETE, the property reads as not found.
		assertEquals(404, TestServer.call("GET", path, null).status);
	}

	@Test
	void assessmentActionsOfAContext() throws Exception {
		String path = CONFIG + "assessment_action/cfm_default";
		Reply put = TestServer.call("PUT", path, "[{\"context\":\"cfm_default\",\"value\":\"high\",\"type\":\"folio\",\"values\":"
				+ "[{\"type\":\"createName\",\"value\":\"Alert\",\"name\":\"Name\",\"description\":\"Folio name\"}]}]");
		assertEquals(204, put.status, put.body);
		// Repeating the identical PUT also answers 204; the count of one below shows the list is
		// replaced, not appended.
		assertEquals(204, TestServer.call("PUT", path, "[{\"context\":\"cfm_default\",\"value\":\"high\",\"type\":\"folio\",\"values\":"
				+ "[{\"type\":\"createName\",\"value\":\"Alert\",\"name\":\"Name\",\"description\":\"Folio name\"}]}]").status);
		// an unknown value is bad input, and the actions stored before are kept
		Reply bad = TestServer.call("PUT", path, "[{\"context\":\"cfm_default\",\"value\":\"nosuch\",\"type\":\"folio\"}]");
		assertEquals(400, bad.status, bad.body);
		JSONArray actions = JSONArray.parse(TestServer.call("GET", path, null).body);
		// One action remains after two identical PUTs and the rejected one.
		assertEquals(1, actions.size(), actions.toString());
		JSONObject action = (JSONObject) actions.get(0);
		assertEquals("high", action.get("value"));
		assertEquals(1, ((JSONArray) action.get("values")).size(), action.toString());
		// An unknown context is a bad request rather than an empty list.
		assertEquals(400, TestServer.call("GET", CONFIG + "assessment_action/nocontext", null).status);
		assertTrue(TestServer.call("GET", CONFIG + "assessment_action_type/action_handlers", null).body.contains("FolioHandler"));
		assertTrue(TestServer.call("GET", CONFIG + "deployment_status?status=submitted", null).body.contains("Approved"));
	}

	@Test
	void authorizationSegmentsOfATeam() throws Exception {
		String path = CONFIG + "authorizations?team=fraud";
		// Expects 500 while CF.REG.TeamGroups is unset, so it assumes no earlier call stored that
		// property.
		assertEquals(500, TestServer.call("GET", path, null).status);
		// The value is itself JSON text: the Java escapes yield \" inside the body, so the stored
		// value is ["fraud"].
		assertEquals(204, TestServer.call("POST", CONFIG + "system_property/CF.REG.TeamGroups",
				"{\"name\":\"Teams\",\"value\":\"[\\\"fraud\\\"]\"}").status);
		// Before any restriction, the spss segment value reads as authorized.
		assertTrue(TestServer.call("GET", path, null).body.contains("{\"name\":\"Analytics\",\"stereotype\":\"spss\",\"authorized\":true}"));
		Reply restricted = TestServer.call("PUT", path, "[{\"focalObject\":\"CFCONFIG.ANALYSIS_ELEMENT\",\"authorized\":true,\"segments\":[{\"id\":1,"
				+ "\"values\":[{\"stereotype\":\"iib\",\"authorized\":true},{\"stereotype\":\"spss\",\"authorized\":false}]}]}]");
		// This PUT answers 200, unlike the 204 of the property and action writes.
		assertEquals(200, restricted.status, restricted.body);
		Reply back = TestServer.call("GET", path, null);
		// The read-back must reflect both entries of segment 1: iib stays authorized and spss is
		// now denied.
		assertTrue(back.body.contains("\"stereotype\":\"spss\",\"authorized\":false") && back.body.contains("\"stereotype\":\"iib\",\"authorized\":true"), back.body);
	}
}

/*
 * Drives the folio endpoints end to end through FolioCalls against the running server, checking
 * the JSON replies and, through direct SQL, the stored rows. Tests use their own alert keys and
 * h8-prefixed stereotypes, so their rows stay apart from one another. The workflow tests first
 * fetch cfm_default as Supervisor. They then rename or edit the JSON and post it back through the
 * local post helper, which acts as cfadmin in the Supervisor role.
 */
package com.ibm.cf.rest.folio;

import static com.ibm.cf.rest.audit.AuditResourceTest.sql;
import static com.ibm.cf.rest.folio.FolioCalls.call;
import static com.ibm.cf.rest.folio.FolioCalls.createAlert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Baskets, history, authorized actions, visible note types, states, a workflow validated and created, and a
 *  document stored in the file store and read back; a context available property updated. */
class FolioSupportTest {

	@Test
	void basketsHistoryActionsNoteTypesStates() throws Exception {
		// createAlert followed by addNote gives this folio two history entries, which the history
		// search then checks in that order.
		long id = createAlert("Alert H8", "H8-1");
		call("POST", "/folio/action/addNote?folioId=" + id, "{\"text\":\"noted\"}", 200);
		assertEquals(2, call("POST", "/basket/search?member=Investigator", "{}", 200).get("totalResults").asInt());
		assertEquals("triage", call("GET", "/basket/2", null, 200).at("/stereotype/value").asText());
		JsonNode history = call("POST", "/history/search?folioId=" + id, "{}", 200).get("data");
		assertEquals("createAlert", history.at("/0/action/stereotype/value").asText());
		assertEquals("addNote", history.at("/1/action/stereotype/value").asText());
		// The authorized actions are matched as raw text, so the check passes if the quoted word
		// lock appears anywhere in the reply.
		assertTrue(call("POST", "/action/authorized?folioId=" + id, "{}", 200).toString().contains("\"lock\""));
		assertEquals("general", call("POST", "/note/visible?isVisible=true", "{}", 200).at("/data/0/stereotype/value").asText());
		assertEquals(3, call("POST", "/folio/state/search?contextId=1", "{}", 200).get("totalResults").asInt());
		// A basket id that does not exist must answer 404, checked by the status assertion inside
		// call.
		call("GET", "/basket/987654", null, 404);
	}

	@Test
	void contextAvailablePropertyUpdatedByItsTwoIds() throws Exception {
		// The property type is inserted directly, and its generated id is then read back by
		// stereotype, because the insert does not return it.
		sql("INSERT INTO CFFOLIO.FOLIO_PROPERTY_TYPE (NAME, STEREOTYPE) VALUES ('H8 score', 'h8Score')");
		String type = sql("SELECT FOLIO_PROPERTY_TYPE_ID FROM CFFOLIO.FOLIO_PROPERTY_TYPE WHERE STEREOTYPE = 'h8Score'");
		// Context 98 gets the property with prominence 1, so the PUT has an existing row to change
		// to 5; the PUT names that row only by the context id and the property type id.
		sql("INSERT INTO CFFOLIO.CONTEXT_AVAILABLE_PROPERTY (CONTEXT_ID, FOLIO_PROPERTY_TYPE_ID, PROMINENCE) VALUES (98, " + type + ", 1)");
		call("PUT", "/folio/contextAvailableProperty", "{\"context\":{\"id\":98},\"propertyType\":{\"id\":" + type + "},\"prominence\":5}", 200);
		// sql answers a String, hence the comparison with the text 5.
		assertEquals("5", sql("SELECT PROMINENCE FROM CFFOLIO.CONTEXT_AVAILABLE_PROPERTY WHERE CONTEXT_ID = 98"));
	}

	@Test
	void workflowValidatedAndCreated() throws Exception {
		// The server's own default workflow is reused as the body, so validation is checked
		// against what the server produced.
		String workflow = FolioCalls.call("cfadmin", "Supervisor", "GET", "/workflow/cfm_default", null, null, 200).toString();
		post("/workflow/validate", workflow, 200);
		// a role not allowed to validate workflows is refused with 403, the context named by its stereotype
		JsonNode refused = FolioCalls.call("cfadmin", "Investigator", "POST", "/workflow/validate", "application/json",
				workflow.getBytes(StandardCharsets.UTF_8), 403);
		assertTrue(refused.get("message").asText().contains("cfm_default"), refused.toString());
		// The string replace renames every "value":"cfm_default" to h8_flow, giving the same
		// workflow under a new context stereotype.
		String copy = workflow.replace("\"value\":\"cfm_default\"", "\"value\":\"h8_flow\"");
		post("/workflow/create", copy, 200);
		JsonNode created = FolioCalls.call("cfadmin", "Supervisor", "GET", "/workflow/h8_flow", null, null, 200);
		// The created copy must keep the three transitions it was given.
		assertEquals(3, created.get("transitions").size());
		// A transition whose from state has the stereotype nowhere, which no state in this body
		// defines, is expected to fail validation with 400 and a message.
		JsonNode bad = post("/workflow/validate", "{\"context\":{\"stereotype\":\"h8_bad\",\"name\":\"Bad\"},\"transitions\":"
				+ "[{\"from\":{\"stereotype\":\"nowhere\"},\"to\":{\"stereotype\":\"open\"},\"action\":{\"stereotype\":\"investigate\"}}]}", 400);
		assertTrue(bad.has("message"), bad.toString());
	}

	@Test
	void workflowCreatedWithANewPropertyOnAStateGivenByStereotype() throws Exception {
		String flow = FolioCalls.call("cfadmin", "Supervisor", "GET", "/workflow/cfm_default", null, null, 200).toString();
		// The workflow is renamed to h8_props, so it is created apart from cfm_default and from
		// h8_flow.
		JsonNode workflow = FolioCalls.JSON.readTree(flow.replace("\"value\":\"cfm_default\"", "\"value\":\"h8_props\""));
		for (JsonNode state : workflow.get("states")) {
			// Only the investigating state is changed. Its name and description are removed so it
			// is identified by stereotype alone, and it gets one property valued h8 flag whose
			// type is given only by the stereotype inactive.
			if ("investigating".equals(state.at("/stereotype/value").asText())) {
				((ObjectNode) state).remove(java.util.Arrays.asList("name", "description"));
				((ObjectNode) state).putArray("properties").addObject().put("value", "h8 flag")
						.putObject("type").putObject("stereotype").put("value", "inactive");
			}
		}
		post("/workflow/create", workflow.toString(), 200);
		// A count of exactly 1 shows that the new property was stored once, on a state with the
		// stereotype investigating.
		assertEquals("1", sql("SELECT COUNT(*) FROM CFFOLIO.FOLIO_STATE_PROPERTY P, CFFOLIO.FOLIO_STATE S"
				+ " WHERE P.FOLIO_STATE_ID = S.FOLIO_STATE_ID AND S.STEREOTYPE = 'investigating' AND P.VALUE = 'h8 flag'"));
	}

	@Test
	void workflowValidatedWithoutInlineFormsAndWithItsContextById() throws Exception {
		String workflow = FolioCalls.call("cfadmin", "Supervisor", "GET", "/workflow/cfm_default", null, null, 200).toString();
		ObjectNode noForms = (ObjectNode) FolioCalls.JSON.readTree(workflow);
		// Dropping form from every action and state property type checks that validation accepts
		// types without inline forms.
		noForms.get("actionPropertyTypes").forEach(t -> ((ObjectNode) t).remove("form"));
		noForms.get("statePropertyTypes").forEach(t -> ((ObjectNode) t).remove("form"));
		post("/workflow/validate", noForms.toString(), 200);
		// A fresh tree is parsed from the untouched text, so this second case does not inherit the
		// removed forms.
		ObjectNode byId = (ObjectNode) FolioCalls.JSON.readTree(workflow);
		// A new alert's folio is read only to learn its context id, which then replaces the whole
		// context object.
		long context = call("GET", "/folio/" + createAlert("Alert context", "H8-3"), null, 200).at("/context/id").asLong();
		byId.set("context", FolioCalls.JSON.createObjectNode().put("id", context));
		post("/workflow/validate", byId.toString(), 200);
	}

	@Test
	void documentStoredAndReadBack() throws Exception {
		long id = createAlert("Alert document", "H8-2");
		// The multipart body is built by hand with boundary b: one part named file with filename
		// evidence.txt and plain text content, closed by --b--, using the CRLF line ends that
		// multipart requires.
		String part = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"evidence.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "seen at the branch\r\n--b--\r\n";
		FolioCalls.call("cfadmin", "Investigator", "POST", "/folio/action/addDocument?folioId=" + id,
				"multipart/form-data; boundary=b", part.getBytes(StandardCharsets.UTF_8), 200);
		assertEquals("evidence.txt", call("GET", "/folio/documents/" + id + "/document", null, 200).at("/data/0/fileName").asText());
		// The file content is not JSON, so call returns it as a text node; trim removes any
		// surrounding whitespace such as a line end.
		assertEquals("seen at the branch",
				call("GET", "/folio/documents/" + id + "/document/evidence.txt", null, 200).asText().trim());
		// A file name that was never stored on this folio answers 404.
		call("GET", "/folio/documents/" + id + "/document/missing.txt", null, 404);
	}

	/**
	 * Posts as Supervisor because the short call form uses Investigator, a role that the validate
	 * endpoint refuses with 403.
	 */
	private static JsonNode post(String path, String json, int status) throws Exception {
		return FolioCalls.call("cfadmin", "Supervisor", "POST", path, "application/json", json.getBytes(StandardCharsets.UTF_8), status);
	}
}

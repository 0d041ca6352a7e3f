/*
 * Checks the fact lookup endpoints over HTTP, seeding rows the API does not write straight into
 * the database. call sends one request, asserts its status and returns the parsed JSON body, or
 * null when the body is empty. The tests read the type lists and run a create, update and delete
 * cycle on a fraud assessment value, found again by stereotype. They also update one party's fraud
 * assessment while another party has the same context and timestamp, and read a party's resolved
 * entities and watch list items after inserting them with SQL.
 */
package com.ibm.cf.rest.fact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.rest.audit.AuditResourceTest;

/** Fact lookups: type lists, fraud assessment values, entities and watch lists. */
class FactLookupTest {

	private static final String FACT = "/CounterFraud_SVC/jaxrs/fact";
	/**
	 * One shared Jackson mapper parses every reply.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	private static JsonNode call(String method, String path, String body, int status) throws Exception {
		Reply reply = TestServer.call(method, FACT + path, body);
		assertEquals(status, reply.status, reply.body);
		// 204 replies have empty bodies, so callers that expect them get null instead of a parse
		// error.
		return reply.body.isEmpty() ? null : JSON.readTree(reply.body);
	}

	@Test
	void eachTypeListHoldsItsLookupRows() throws Exception {
		assertTrue(call("GET", "/account_types", null, 200).toString().contains("\"CHECKING\""));
		assertTrue(call("GET", "/event_types", null, 200).toString().contains("\"login\""));
		assertTrue(call("GET", "/phys_object_types", null, 200).toString().contains("\"vehicle\""));
		assertTrue(call("GET", "/transaction_types", null, 200).toString().contains("\"payment\""));
	}

	@Test
	void fraudAssessmentValueCreateUpdateDelete() throws Exception {
		call("POST", "/fraud_assessment_values", "{\"stereotype\":\"lookup_test\",\"name\":\"Test\",\"isDetection\":true}", 200);
		// Stays 0 if no value has the stereotype; with duplicates the last match wins.
		long id = 0;
		for (JsonNode value : call("GET", "/fraud_assessment_values", null, 200)) {
			// The stereotype comes back as an object, and the text sits in its value field.
			if (value.at("/stereotype/value").asText().equals("lookup_test")) {
				id = value.get("id").asLong();
			}
		}
		// The update answers 204 and carries the id in both the path and the body.
		call("PUT", "/fraud_assessment_values/" + id, "{\"id\":" + id + ",\"stereotype\":\"lookup_test\",\"name\":\"Renamed\",\"isDetection\":false}", 204);
		assertTrue(call("GET", "/fraud_assessment_values", null, 200).toString().contains("\"Renamed\""));
		call("DELETE", "/fraud_assessment_values/" + id, null, 204);
		// After the delete, no value with the stereotype is listed.
		assertTrue(!call("GET", "/fraud_assessment_values", null, 200).toString().contains("lookup_test"));
	}

	@Test
	void fraudAssessmentUpdatesOnlyItsOwnObject() throws Exception {
		long[] parties = new long[2];
		for (int i = 0; i < 2; i++) {
			// Each PUT answers the stored party, and its id is kept for the SQL and checks below.
			parties[i] = call("PUT", "/party", "{\"individual\":true,\"names\":{\"names\":[{\"partyNameType\":\"legal\",\"partyNameText\":\"Assessed "
					+ i + "\"}]},\"individualData\":{\"gender\":\"F\"}}", 200).get("id").asLong();
			// both parties assessed in the same context at the same moment
			AuditResourceTest.sql("INSERT INTO CFFACT.PARTY_FRAUD_ASSESSMENT (PARTY_ID, CONTEXT_ID, DISPOSITION_ID, ASSESSMENT_TIMESTAMP) SELECT " + parties[i]
					+ ", C.CONTEXT_ID, D.DISPOSITION_ID, TIMESTAMP '2020-01-01 00:00:00' FROM CFFACT.FRAUD_ASSESSMENT_CONTEXT C,"
					+ " CFFACT.FRAUD_ASSESSMENT_DISPOSITION D WHERE C.STEREOTYPE = 'cfm_default' AND D.STEREOTYPE = 'confirmed'");
		}
		// Only the second party is changed to dismissed.
		call("PUT", "/fraud_assessment", "[{\"id\":" + parties[1] + ",\"objectType\":\"party\",\"context\":\"cfm_default\",\"disposition\":\"dismissed\"}]", 200);
		JsonNode first = call("GET", "/party/" + parties[0], null, 200);
		// The first party must keep confirmed, so the update may not match rows by context and
		// timestamp alone.
		assertEquals("confirmed", first.at("/fraudAssessments/fraudAssessment/0/disposition/value").asText(), first.toString());
	}

	@Test
	void entitiesAndWatchListsOfAParty() throws Exception {
		long party = call("PUT", "/party", "{\"individual\":true,\"names\":{\"names\":[{\"partyNameType\":\"legal\",\"partyNameText\":\"Wanda Watch\"}]},"
				+ "\"individualData\":{\"gender\":\"F\"}}", 200).get("id").asLong();
		// This uses the application's own DBManager connection rather than the JNDI data source
		// that AuditResourceTest.sql looks up.
		try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
			st.execute("INSERT INTO CFFACT.RESOLVED_ENTITY_REF (ENTITY_REFERENCE, OBJECT_ID, OBJECT_TYPE_ID, SYSTEM_TYPE_ID) SELECT 'E-"
					+ party + "', " + party + ", O.OBJECT_TYPE_ID, S.SYSTEM_TYPE_ID FROM CFFACT.OBJECT_TYPE O, CFFACT.SYSTEM_TYPE S "
					+ "WHERE O.STEREOTYPE = 'party' AND S.STEREOTYPE = 'cfm'");
			// The identifier includes the party id, so each run makes its own list and the next
			// insert can select it.
			st.execute("INSERT INTO CFFACT.WATCHLIST (IDENTIFIER, NAME) VALUES ('WL-" + party + "', 'Sanctions')");
			st.execute("INSERT INTO CFFACT.WATCHLIST_ITEM (WATCHLIST_ID, OBJECT_ID, OBJECT_TYPE_ID, WATCHLIST_DISPOSITION_ID) SELECT W.WATCHLIST_ID, "
					+ party + ", O.OBJECT_TYPE_ID, D.WATCHLIST_DISPOSITION_ID FROM CFFACT.WATCHLIST W, CFFACT.OBJECT_TYPE O, "
					+ "CFFACT.WATCHLIST_DISPOSITION D WHERE W.IDENTIFIER = 'WL-" + party + "' AND O.STEREOTYPE = 'party' AND D.STEREOTYPE = 'match'");
			// The explicit commit makes the inserted rows visible to the server's reads through
			// the API.
			conn.commit();
		}
		JsonNode entities = call("GET", "/entity?type=party&id=" + party, null, 200);
		// The entity answer names the party from its legal name.
		assertEquals("Wanda Watch", entities.at("/entities/0/objectName").asText(), entities.toString());
		JsonNode lists = call("GET", "/watchlist?type=party&id=" + party, null, 200);
		// The item's disposition comes back as an object whose value is the stereotype inserted
		// above.
		assertEquals("match", lists.at("/watchlists/0/disposition/value").asText(), lists.toString());
		// An unknown object type is a bad request.
		call("GET", "/entity?type=planet&id=" + party, null, 400);
	}
}

/*
 * Checks the userattributes endpoint of /cfm by id, by filter and by bulk PUT, parsing the replies
 * with a local Jackson mapper. The bulk test sends three updates in order against attribute 4: one
 * that succeeds, one with a failing row, and one with a stale lastUpdateDate. Each is followed by
 * reads that show which rows were stored, so the test depends on that order.
 */
package com.ibm.cfm.userattribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** User attributes: one by id, filtered lists, the bulk update in one transaction, and the error answers. */
class UserAttributeResourceTest {

	private static final String ATTRS = "/cfm/jaxrs/userattributes";
	private static final ObjectMapper JSON = new ObjectMapper();

	@Test
	void readsOneAttributeWithItsTranslatedLabel() throws Exception {
		// Attribute 2 read with locale fr must carry the translated label Courriel.
		Reply fr = TestServer.call("GET", ATTRS + "/2?locale=fr", null);
		assertEquals(200, fr.status, fr.body);
		assertEquals("Courriel", JSON.readTree(fr.body).at("/label/i18nLabel").asText(), fr.body);

		Reply missing = TestServer.call("GET", ATTRS + "/999", null);
		assertEquals(404, missing.status);
		// A missing id answers 404 with an empty messages list as the whole body.
		assertEquals("{\"messages\":[]}", missing.body);
	}

	@Test
	void onlyTheFirstFilterGivenIsApplied() throws Exception {
		Reply pane = TestServer.call("GET", ATTRS + "?displayPane=contact", null);
		// The contact pane holds email and mobile but not CURRENTROLE.
		assertTrue(pane.body.contains("\"email\"") && pane.body.contains("\"mobile\"") && !pane.body.contains("CURRENTROLE"), pane.body);

		// With both custom and name given, custom decides: the custom attribute badgeNumber is
		// listed and email is not.
		Reply customWins = TestServer.call("GET", ATTRS + "?custom=1&name=email", null);
		assertTrue(customWins.body.contains("\"badgeNumber\"") && !customWins.body.contains("\"email\""), customWins.body);
	}

	@Test
	void bulkUpdateSavesEveryRowOrNoneWhenOneRowFails() throws Exception {
		JsonNode badge = JSON.readTree(TestServer.call("GET", ATTRS + "/4", null).body);
		// The first row updates attribute 4 with the lastUpdateDate just read, so its version
		// matches; the second row has no id, so office is added as a new attribute.
		String update = "{\"userAttributes\":[{\"id\":4,\"name\":\"badgeNumber\",\"custom\":0,\"dataType\":\"string\",\"defaultValue\":\"B-1\","
				+ "\"lastUpdateDate\":" + badge.get("lastUpdateDate") + "},{\"name\":\"office\",\"dataType\":\"string\",\"displayPane\":\"work\"}]}";
		assertEquals(200, TestServer.call("PUT", ATTRS, update).status);
		JsonNode saved = JSON.readTree(TestServer.call("GET", ATTRS + "/4", null).body);
		assertEquals("B-1", saved.get("defaultValue").asText());
		assertEquals(1, saved.get("custom").asInt(), "the stored custom flag is kept");
		// The new office row is stored with custom 1 although the request never set that flag.
		assertTrue(TestServer.call("GET", ATTRS + "?name=office", null).body.contains("\"custom\":1"));

		// The second row's 40-character dataType is expected to fail with 500; attribute 4 must
		// then still hold B-1 and room must not exist, so the first row was not kept either.
		String badRow = "{\"userAttributes\":[{\"id\":4,\"name\":\"badgeNumber\",\"dataType\":\"string\",\"defaultValue\":\"B-2\","
				+ "\"lastUpdateDate\":" + saved.get("lastUpdateDate") + "},{\"name\":\"room\",\"dataType\":\"" + "x".repeat(40) + "\"}]}";
		assertEquals(500, TestServer.call("PUT", ATTRS, badRow).status);
		assertEquals("B-1", JSON.readTree(TestServer.call("GET", ATTRS + "/4", null).body).get("defaultValue").asText());
		assertFalse(TestServer.call("GET", ATTRS + "?name=room", null).body.contains("room"));

		// Here the new row comes first and the stale row second; the lastUpdateDate from the first
		// read is now old, which gives 409, and desk must not be stored.
		String staleRow = "{\"userAttributes\":[{\"name\":\"desk\",\"dataType\":\"string\"},{\"id\":4,\"name\":\"badgeNumber\","
				+ "\"dataType\":\"string\",\"defaultValue\":\"B-3\",\"lastUpdateDate\":" + badge.get("lastUpdateDate") + "}]}";
		assertEquals(409, TestServer.call("PUT", ATTRS, staleRow).status);
		assertFalse(TestServer.call("GET", ATTRS + "?name=desk", null).body.contains("desk"));

		// A body that is the JSON literal null answers 400.
		assertEquals(400, TestServer.call("PUT", ATTRS, "null").status);
	}
}

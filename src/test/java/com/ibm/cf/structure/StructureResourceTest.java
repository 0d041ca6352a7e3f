/*
 * Fetches the UI structure of a type from the REST server and parses it with JSONObject to check
 * the labels and the field order. Types that are not meant to be asked for directly must be
 * refused with 400.
 */
package com.ibm.cf.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/** The UI structure of a type, with its includes expanded and its labels filled in; types it refuses. */
class StructureResourceTest {

	private static final String STRUCTURE = "/CounterFraud_SVC/jaxrs/structure/";

	@Test
	void typeWithIncludesAndLabels() throws Exception {
		Reply reply = TestServer.call("GET", STRUCTURE + "party", null);
		assertEquals(200, reply.status, reply.body);
		JSONObject party = JSONObject.parse(reply.body);
		assertEquals("Party", party.get("label"));
		JSONArray fields = (JSONArray) party.get("fields");
		// "common" included plainly, "type_field" with its own values, "tail_fields" at the end
		assertEquals("RemoteKey", ((JSONObject) fields.get(1)).get("name"));
		// The expected value is 100L because this parser reads whole numbers as Long, and equals
		// would fail against an Integer.
		assertEquals(100L, ((JSONObject) fields.get(1)).get("maxLength"));
		JSONObject type = (JSONObject) fields.get(2);
		assertEquals("Type", type.get("name"));
		assertEquals("Party type", type.get("label"));
		// The last field in the list must be the one labelled Last updated.
		assertEquals("Last updated", ((JSONObject) fields.get(fields.size() - 1)).get("label"));
		assertFalse(reply.body.contains("%"), reply.body);
	}

	@Test
	void lookupTypesAndUnknownTypesAreBadRequests() throws Exception {
		// A lookup type, an include-only type and an unknown name are each refused with 400, and
		// each reply must name the type.
		for (String type : new String[] { "party_type", "common", "nothing" }) {
			Reply reply = TestServer.call("GET", STRUCTURE + type, null);
			assertEquals(400, reply.status, type + ": " + reply.body);
			assertTrue(reply.body.contains(type), reply.body);
		}
	}
}

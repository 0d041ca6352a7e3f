/*
 * Tests drive the folio REST API through FolioCalls.call, which takes a method, a path, a JSON
 * body and the expected status and returns the parsed answer. A longer overload sends the request
 * as another user and role, and lets the lock tests show that the default calls act as cfadmin.
 * Each test starts from its own alert made by createAlert with a key of its own, so the tests do
 * not see each other's folios. One test calls FolioDAO directly, to reach a lock update that the
 * REST calls here do not make.
 */
package com.ibm.cf.rest.folio;

import static com.ibm.cf.rest.folio.FolioCalls.call;
import static com.ibm.cf.rest.folio.FolioCalls.createAlert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.utils.DAOInputException;

/** A folio created by action, read, given a note, a property and a related object, searched, moved through
 *  its workflow, locked and unlocked; error answers for an unknown folio, unreadable JSON, a wrong state and another
 *  user's lock. */
class FolioResourceTest {

	@Test
	void createReadNotePropertySearch() throws Exception {
		long id = createAlert("Alert H7", "H7-1");
		call("POST", "/folio/action/addNote?folioId=" + id, "{\"text\":\"first look\"}", 200);
		call("POST", "/folio/action/addProperty?folioId=" + id, "{\"type\":{\"stereotype\":\"region\"},\"value\":\"north\"}", 200);
		JsonNode folio = call("GET", "/folio/" + id, null, 200);
		// A new alert starts in state "open" and offers "investigate" as its first action.
		assertEquals("open", folio.at("/state/stereotype/value").asText());
		assertEquals("first look", folio.at("/notes/0/text").asText());
		assertEquals("north", folio.at("/properties/0/value").asText());
		assertEquals("investigate", folio.at("/actions/0/stereotype/value").asText());
		JsonNode found = call("POST", "/folio/search?key=H7-1", "{}", 200);
		assertEquals(1, found.get("totalResults").asInt());
		assertEquals(id, found.at("/data/0/id").asLong());
		// An id with no folio answers 404.
		call("GET", "/folio/987654", null, 404);
		// An unknown JSON field is refused with 400, and the message names it.
		assertTrue(call("POST", "/folio/action/createAlert", "{\"colour\":\"red\"}", 400).get("message").asText().contains("colour"));
	}

	@Test
	void relatedObjectMustExistInTheFactStore() throws Exception {
		long id = createAlert("Alert related", "H7-2");
		// A real party is made through the fact service first; its id is read from the raw reply
		// body with FolioCalls.JSON.
		long party = FolioCalls.JSON.readTree(com.ibm.cf.bootstrap.TestServer.call("PUT", "/CounterFraud_SVC/jaxrs/fact/party",
				"{\"individual\":true,\"names\":{\"names\":[{\"partyNameType\":\"legal\",\"partyNameText\":\"Folio Party\"}]},\"individualData\":{\"gender\":\"F\"}}")
				.body).get("id").asLong();
		call("POST", "/folio/action/addRelatedObject?folioId=" + id,
				"[{\"objectId\":" + party + ",\"objectType\":{\"stereotype\":\"party\"}}]", 200);
		// No party has this id, so the related object is refused with 400.
		call("POST", "/folio/action/addRelatedObject?folioId=" + id,
				"[{\"objectId\":987654,\"objectType\":{\"stereotype\":\"party\"}}]", 400);
		// Only the earlier party is listed, as the first related object; the refused one was not
		// added.
		assertEquals(party, call("GET", "/folio/" + id + "?relatedObjects=true", null, 200).at("/relatedObjects/0/objectId").asLong());
	}

	@Test
	void workflowActionsFollowTheStates() throws Exception {
		long id = createAlert("Alert workflow", "H7-3");
		// Closing straight from "open" is refused; action ids come from the helper, by stereotype.
		JsonNode error = call("POST", "/folio/action/" + action("close") + "?folioId=" + id, "{}", 400);
		assertTrue(error.get("message").asText().contains("not allowed"), error.toString());
		call("POST", "/folio/action/" + action("investigate") + "?folioId=" + id, "{}", 200);
		call("POST", "/folio/action/" + action("close") + "?folioId=" + id, "{}", 200);
		assertEquals("closed", call("GET", "/folio/" + id, null, 200).at("/state/stereotype/value").asText());
		// A closed folio refuses edits with 400, yet notes can still be added to it.
		call("PUT", "/folio/" + id, "{\"description\":\"late edit\"}", 400);
		call("POST", "/folio/action/addNote?folioId=" + id, "{\"text\":\"closing note\"}", 200);
	}

	@Test
	void aLockKeepsOtherUsersOut() throws Exception {
		long id = createAlert("Alert lock", "H7-4");
		// The lock is taken by the default caller, cfadmin.
		call("POST", "/folio/action/lockFolio?folioId=" + id, null, 200);
		byte[] edit = "{\"description\":\"by cfuser\"}".getBytes(StandardCharsets.UTF_8);
		// cfuser as Investigator is refused with 403, and the message names the lock holder.
		JsonNode locked = FolioCalls.call("cfuser", "Investigator", "PUT", "/folio/" + id, "application/json", edit, 403);
		assertTrue(locked.get("message").asText().contains("locked by cfadmin"), locked.toString());
		call("POST", "/folio/action/unlockFolio?folioId=" + id, null, 200);
		// After the unlock the same bytes are accepted for cfuser.
		FolioCalls.call("cfuser", "Investigator", "PUT", "/folio/" + id, "application/json", edit, 200);
		assertEquals("by cfuser", call("GET", "/folio/" + id, null, 200).get("description").asText());
	}

	@Test
	void lockingOverAnotherUsersLockIsRefused() throws Exception {
		long id = createAlert("Alert held", "H7-9");
		call("POST", "/folio/action/lockFolio?folioId=" + id, null, 200);
		Folio byCfuser = new Folio();
		byCfuser.setLockedBy("cfuser");
		byCfuser.setLockedTimestamp(new Timestamp(System.currentTimeMillis()));
		// The DAO refuses a lock for cfuser while cfadmin holds the folio, and the stored holder
		// stays cfadmin.
		assertThrows(DAOInputException.class, () -> new FolioDAO().updateLock(id, byCfuser, null, null, false, true));
		assertEquals("cfadmin", call("GET", "/folio/" + id, null, 200).get("lockedBy").asText());
	}

	@Test
	void relatedFoliosWithinMaxLevelAreAllFound() throws Exception {
		long root = createAlert("Alert root", "H7-5");
		long a = createAlert("Alert a", "H7-6");
		long b = createAlert("Alert b", "H7-7");
		long c = createAlert("Alert c", "H7-8");
		// b is first reached through a at the last level, then directly from the root; c hangs off b
		call("POST", "/folio/action/addRelationship", "[" + link(root, a) + "," + link(a, b) + "," + link(root, b) + "," + link(b, c) + "]", 200);
		// With maxLevel=2: a and b are at level 1, c is reached through b at level 2, and b
		// reached again through a is counted once, giving 3.
		assertEquals(3, call("GET", "/folio/" + root + "/related?maxLevel=2", null, 200).get("totalResults").asInt());
	}

	private static String link(long source, long target) {
		// One relationship of stereotype "related" from source to target.
		return "{\"sourceFolioId\":" + source + ",\"targetFolioId\":" + target + ",\"type\":{\"stereotype\":\"related\"}}";
	}

	/** The id of the workflow action of that stereotype, from the role's authorized workflow actions. */
	private static long action(String stereotype) throws Exception {
		// The action ids are taken from the caller's authorized workflow actions; an
		// AssertionError names the stereotype when none matches.
		for (JsonNode a : call("POST", "/action/authorized?isWorkflow=true", "{}", 200).get("data")) {
			if (a.at("/stereotype/value").asText().equals(stereotype)) {
				return a.get("id").asLong();
			}
		}
		throw new AssertionError(stereotype);
	}
}

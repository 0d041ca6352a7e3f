/*
 * Exercises the fact store REST endpoints: objects written with PUT and read back in full or core
 * form, remote-key matching, error answers, paged searchall, network search and entity search.
 * Before any test, two parties and an account owned by the first party are stored, and their ids
 * are kept in static fields that several tests read. Tests also add rows of their own that stay in
 * the shared database, so later searches find them too. call asserts each status and returns the
 * parsed body, or null when it is empty.
 */
package com.ibm.cf.rest.fact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** Fact store: objects put and read back, searchall, network search, entity search, error answers. */
class FactStoreTest {

	private static final String FACT = "/CounterFraud_SVC/jaxrs/fact";
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Ids of the parties and account stored once before all tests.
	 */
	private static long alice, bob, account;

	private static JsonNode call(String method, String path, String body, int status) throws Exception {
		Reply reply = TestServer.call(method, FACT + path, body);
		assertEquals(status, reply.status, reply.body);
		return reply.body.isEmpty() ? null : JSON.readTree(reply.body);
	}

	private static long putParty(String name, String gender) throws Exception {
		// The name is spliced in unescaped, so it must not contain quotes.
		return call("PUT", "/party", "{\"individual\":true,\"names\":{\"names\":[{\"partyNameType\":\"legal\",\"partyNameText\":\""
				+ name + "\"}]},\"individualData\":{\"gender\":\"" + gender + "\"}}", 200).get("id").asLong();
	}

	@BeforeAll
	static void putTwoPartiesAndAnAccount() throws Exception {
		alice = putParty("Alice Fact", "F");
		bob = putParty("Bob Fact", "M");
		// The account's owner role points at alice, so alice's full form must show this account.
		account = call("PUT", "/account", "{\"name\":\"Fact acct\",\"type\":\"CHECKING\",\"accountRoles\":{\"accountRoles\":"
				+ "[{\"accountRoleType\":\"owner\",\"partyId\":" + alice + "}]}}", 200).get("id").asLong();
	}

	@Test
	void objectsComeBackCoreAndFull() throws Exception {
		JsonNode full = call("GET", "/party/" + alice, null, 200);
		assertEquals("Alice Fact", full.at("/names/names/0/partyNameText").asText());
		assertEquals(account, full.at("/accountRoles/accountRoles/0/accountId").asLong());
		// The core form leaves out related records, so accountRoles is absent: path answers a
		// missing node rather than null.
		assertTrue(call("GET", "/party/" + alice + "/core", null, 200).path("accountRoles").isMissingNode());
		// A batch core read takes a list of references and answers one object for each, here two.
		JsonNode both = call("POST", "/party/core", "[{\"objectID\":" + alice + ",\"objectType\":\"party\"},{\"objectID\":" + bob
				+ ",\"objectType\":\"party\"}]", 200);
		assertEquals(2, both.size());
		assertEquals(alice, call("GET", "/account/" + account, null, 200).at("/accountRoles/accountRoles/0/partyId").asLong());
	}

	@Test
	void accountReferencesWithoutTypeReadBack() throws Exception {
		// The reference carries no type field, and both a transaction and an account must keep it
		// on read-back.
		String refs = "\"accountReferences\":{\"accountReference\":[{\"accountId\":" + account + ",\"source\":true}]}";
		long txn = call("PUT", "/transaction", "{\"transactionType\":\"payment\"," + refs + "}", 200).get("id").asLong();
		assertEquals(account, call("GET", "/transaction/" + txn, null, 200).at("/accountReferences/accountReference/0/accountId").asLong());
		long other = call("PUT", "/account", "{\"name\":\"Ref acct\",\"type\":\"CHECKING\"," + refs + "}", 200).get("id").asLong();
		assertEquals(account, call("GET", "/account/" + other, null, 200).at("/accountReferences/accountReference/0/accountId").asLong());
	}

	@Test
	void documentRefRemoteKeyMakesTheSecondPutAnUpdate() throws Exception {
		String doc = "{\"remoteSystemId\":1,\"remoteKey\":\"DOC-K\",\"uri\":\"file:/a.pdf\"}";
		long first = call("PUT", "/documentref", doc, 200).get("id").asLong();
		// The same remote system and key make the second PUT update the stored document, so it
		// answers the same id.
		assertEquals(first, call("PUT", "/documentref", doc.replace("a.pdf", "b.pdf"), 200).get("id").asLong());
		// A reference key search maps the system, type and key back to that object id.
		JsonNode found = call("POST", "/reference_key/search", "[{\"systemId\":1,\"objectType\":\"documentref\",\"remoteKey\":\"DOC-K\"}]", 200);
		assertEquals(first, found.at("/0/objectId").asLong(), found.toString());
		// A key of one space is not matched as a remote key, so this stores a new document with
		// its own uri.
		long blankKey = call("PUT", "/documentref", "{\"remoteSystemId\":1,\"remoteKey\":\" \",\"uri\":\"file:/c.pdf\"}", 200).get("id").asLong();
		assertEquals("file:/c.pdf", call("GET", "/documentref/" + blankKey, null, 200).get("uri").asText());
	}

	@Test
	void blankRemoteKeyStoresANewAccountAndProduct() throws Exception {
		// The account and its nested product both carry a blank key, and both must be stored as
		// new records.
		long id = call("PUT", "/account", "{\"name\":\"Blank key acct\",\"type\":\"SAVINGS\",\"remoteSystemId\":1,\"remoteKey\":\" \","
				+ "\"product\":{\"name\":\"Blank key product\",\"type\":\"loan\",\"remoteSystemId\":1,\"remoteKey\":\" \"}}", 200).get("id").asLong();
		JsonNode stored = call("GET", "/account/" + id, null, 200);
		assertEquals("Blank key acct", stored.get("name").asText(), stored.toString());
		assertEquals("Blank key product", stored.at("/product/name").asText(), stored.toString());
	}

	@Test
	void errorAnswers() throws Exception {
		call("GET", "/party/987654", null, 404);
		// An unknown object type in the path is a bad request.
		call("GET", "/planet/" + alice + "/annotation", null, 400);
		List<String> refs = new ArrayList<>();
		// i runs from 0 to 10000 inclusive, so 10001 references are built, which gets a 413 reply.
		for (int i = 0; i <= 10000; i++) {
			refs.add("{\"objectID\":" + i + ",\"objectType\":\"party\"}");
		}
		// List.toString joins items as [a, b], which is a valid JSON array here.
		JsonNode tooMany = call("POST", "/party/core", refs.toString(), 413);
		// The error message must name the count received, 10001.
		assertTrue(tooMany.get("message").asText().contains("10001"), tooMany.toString());
	}

	@Test
	void searchAllPagesInTheRequestedOrder() throws Exception {
		// Stored out of order, so the order must come from the search.
		for (String name : new String[] { "Paged C", "Paged A", "Paged B" }) {
			call("PUT", "/account", "{\"name\":\"" + name + "\",\"type\":\"SAVINGS\"}", 200);
		}
		// The body ends at the offset key, and each call completes it with a number and the
		// closing brace.
		String search = "{\"searchType\":\"type\",\"count\":2,\"type\":{\"accounts\":[{\"name\":\"Paged*\"}],"
				+ "\"order\":{\"columnname\":\"Name\",\"direction\":\"DESC\"}},\"offset\":";
		// With Name DESC and count 2, the first page from offset 0 is C then B, with more data
		// left; offset 2 gives A alone and no more data. This assumes no other account name begins
		// with Paged.
		JsonNode first = call("POST", "/searchall", search + "0}", 200);
		assertEquals("Paged C", first.at("/search_results/accounts/0/name").asText());
		assertEquals("Paged B", first.at("/search_results/accounts/1/name").asText());
		assertTrue(first.get("more_data_available").asBoolean());
		JsonNode second = call("POST", "/searchall", search + "2}", 200);
		assertEquals(1, second.at("/search_results/accounts").size());
		assertEquals("Paged A", second.at("/search_results/accounts/0/name").asText());
		assertFalse(second.get("more_data_available").asBoolean());
	}

	@Test
	void searchAllByPartyKindAndAcrossTypes() throws Exception {
		// The individuals type with only a minimum timestamp matches parties stored after that
		// instant, including Bob.
		JsonNode individuals = call("POST", "/searchall", "{\"searchType\":\"type\",\"count\":50,\"type\":{\"individuals\":"
				+ "[{\"timestamp\":{\"minimum\":\"2000-01-01T00:00:00.000Z\"}}]}}", 200);
		assertTrue(individuals.at("/search_results/individuals").toString().contains("Bob Fact"), individuals.toString());
		long event = call("PUT", "/event", "{\"name\":\"Fact event\",\"type\":\"login\"}", 200).get("id").asLong();
		// A cross-type name prefix search expects this event first among events, so no other event
		// name may start with Fact ev.
		JsonNode across = call("POST", "/searchall", "{\"count\":5,\"crosstype\":{\"name\":\"Fact ev*\"}}", 200);
		assertEquals(event, across.at("/search_results/events/0/id").asLong(), across.toString());
	}

	@Test
	void networkSearchFindsThePartysAccount() throws Exception {
		// Three nodes: p is alice by id, a is any account, and the Link l joins p to a.
		JsonNode found = call("POST", "/networksearch", "{\"networksearch\":[{\"id\":\"p\",\"type\":\"party\",\"propertysearch\":"
				+ "[{\"name\":\"id\",\"style\":\"EQUAL_TO\",\"values\":[\"" + alice + "\"]}]},{\"id\":\"a\",\"type\":\"account\"},"
				+ "{\"id\":\"l\",\"type\":\"Link\",\"sourceid\":\"p\",\"targetid\":\"a\"}]}", 200);
		// Alice owns one account, so exactly one link is found.
		assertEquals(1, found.get("networksearchresults").size(), found.toString());
		assertEquals(account, found.at("/networksearchresults/0/targetid").asLong());
		// The target type comes back capitalized as Account.
		assertEquals("Account", found.at("/networksearchresults/0/targettype").asText());
	}

	@Test
	void entitySearchMatchesTheName() throws Exception {
		JsonNode found = call("POST", "/entitysearch", "{\"searchnode\":{\"type\":\"Party\",\"globalsearch\":\"Bob Fact\"}}", 200);
		// Exactly one party must match the name, so the name has to be unique in the store.
		assertEquals(1, found.get("data").size(), found.toString());
		assertEquals(bob, found.at("/data/0/id").asLong());
	}
}

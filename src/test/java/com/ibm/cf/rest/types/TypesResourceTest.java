/*
 * Calls the types endpoint, where the path segment after types/ names a table such as
 * CFFACT.CURRENCY, and checks the listing, an update, the sort order and the error reply by
 * substring.
 */
package com.ibm.cf.rest.types;

import static com.ibm.cf.rest.audit.AuditResourceTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** Type codes of one table listed, one updated and read back; a table that doesn't exist. */
class TypesResourceTest {

	private static final String TYPES = "/CounterFraud_SVC/jaxrs/types/";

	@Test
	void listUpdateAndReadBackTypeCodes() throws Exception {
		Reply list = TestServer.call("GET", TYPES + "CFFACT.CURRENCY", null);
		assertEquals(200, list.status, list.body);
		assertTrue(list.body.contains("\"USD\"") && list.body.contains("\"EUR\""), list.body);

		// The PUT sends only the USD row, yet the later read still finds EUR, so rows left out of
		// the body are not removed.
		Reply put = TestServer.call("PUT", TYPES + "CFFACT.CURRENCY",
				"[{\"stereotype\":\"USD\",\"name\":\"Dollar\",\"description\":\"US dollar\",\"order\":1}]");
		assertEquals(200, put.status, put.body);
		Reply back = TestServer.call("GET", TYPES + "CFFACT.CURRENCY", null);
		assertTrue(back.body.contains("\"Dollar\"") && back.body.contains("\"EUR\""), back.body);

		Reply languages = TestServer.call("GET", TYPES + "languages", null);
		assertEquals(200, languages.status, languages.body);
	}

	@Test
	void rowsWithoutAStereotypeSortFirstByStereotype() throws Exception {
		// The row with a NULL stereotype must come before SAV when sorted by stereotype, which is
		// checked by where the two names appear in the body.
		sql("INSERT INTO CFFACT.ACCOUNT_PURPOSE (NAME, STEREOTYPE) VALUES ('Savings', 'SAV'), ('Unlabelled', NULL)");
		Reply sorted = TestServer.call("GET", TYPES + "CFFACT.ACCOUNT_PURPOSE?sortBy=stereotype", null);
		assertEquals(200, sorted.status, sorted.body);
		assertTrue(sorted.body.indexOf("Unlabelled") < sorted.body.indexOf("Savings"), sorted.body);
	}

	@Test
	void unknownTableAnswersWithTheReasonAndItsMessage() throws Exception {
		// The 400 reply must name the table that was asked for.
		Reply reply = TestServer.call("GET", TYPES + "CFFACT.NO_SUCH_TABLE", null);
		assertEquals(400, reply.status, reply.body);
		assertTrue(reply.body.contains("CFFACT.NO_SUCH_TABLE"), reply.body);
	}
}

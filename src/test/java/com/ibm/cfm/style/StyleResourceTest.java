/*
 * Reads the styles endpoint of the /cfm application at several path depths and checks the JSON by
 * substring. It also checks what a missing entry and a non-numeric context answer.
 */
package com.ibm.cfm.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** Styles: the entries narrowed by path depth, one entry by its whole key, and the error answers. */
class StyleResourceTest {

	private static final String STYLES = "/cfm/jaxrs/styles";

	@Test
	void listsEntriesNarrowedByPathAndReadsOneEntry() throws Exception {
		Reply all = TestServer.call("GET", STYLES, null);
		assertEquals(200, all.status, all.body);
		assertTrue(all.body.contains("\"cfm.Supervisor\"") && all.body.contains("\"severity\""), all.body);

		// Two extra segments narrow the list to folioList of cfm.Investigator, which must then
		// hold severity and score but no cfm.Supervisor entry.
		Reply page = TestServer.call("GET", STYLES + "/cfm.Investigator/folioList", null);
		assertTrue(page.body.contains("\"severity\"") && page.body.contains("\"score\"") && !page.body.contains("cfm.Supervisor"),
				page.body);

		// Four segments name one entry: context 1 answers a single object whose stereoType is
		// cfm_default and which holds a threshold.
		Reply one = TestServer.call("GET", STYLES + "/cfm.Investigator/folioList/score/1", null);
		assertEquals(200, one.status, one.body);
		assertTrue(one.body.startsWith("{") && one.body.contains("\"stereoType\":\"cfm_default\"")
				&& one.body.contains("threshold"), one.body);
	}

	@Test
	void missingEntryIsNullAndNonNumericContextIsNotFound() throws Exception {
		// An unknown numeric context answers the literal body null rather than 404; a non-numeric
		// one answers 404.
		assertEquals("null", TestServer.call("GET", STYLES + "/cfm.Investigator/folioList/score/999", null).body);
		assertEquals(404, TestServer.call("GET", STYLES + "/cfm.Investigator/folioList/score/first", null).status);
	}
}

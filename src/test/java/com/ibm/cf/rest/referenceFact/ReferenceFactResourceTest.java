/*
 * Seeds a small reference-fact graph once with direct SQL, then queries the referenceFact
 * endpoints through TestServer.call and checks the replies by substring. The setup reads generated
 * ids back into static fields that later inserts and all the tests use, so the statements in
 * referenceData must keep their order. The seeded stereotypes start with rft_, so the LIKE 'rft_%'
 * selects can pick up the two dimension types together. The value-set test adds a focal-object
 * relationship partway through, after its unfiltered searches have run.
 */
package com.ibm.cf.rest.referenceFact;

import static com.ibm.cf.rest.audit.AuditResourceTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** Reference facts by id and by set, fact sets, dimensions and value sets; unknown ids. */
class ReferenceFactResourceTest {

	/**
	 * The base path ends with a slash, so ids and sub-paths are appended directly.
	 */
	private static final String RF = "/CounterFraud_SVC/jaxrs/referenceFact/";
	/**
	 * Generated ids are kept as the text that sql answers, ready to be pasted into later SQL and
	 * URLs.
	 */
	private static String fact, factSetId, country, state, valueSet;

	@BeforeAll
	static void referenceData() throws Exception {
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_TYPE (NAME, STEREOTYPE) VALUES ('Average', 'rft_avg')");
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_SET (NAME, STEREOTYPE) VALUES ('Peers', 'rft_peers')");
		sql("INSERT INTO CFREFFACT.REFERENCE_DIMENSION_TYPE (NAME, STEREOTYPE) VALUES ('Country', 'rft_country'), ('State', 'rft_state')");
		// One value is made per dimension type: CASEWHEN gives the country type rft_US and every
		// other rft_ type, here only the state type, rft_MA.
		sql("INSERT INTO CFREFFACT.REFERENCE_DIMENSION_VALUE (REFERENCE_DIMENSION_TYPE_ID, NAME, STEREOTYPE) SELECT REFERENCE_DIMENSION_TYPE_ID,"
				+ " 'Value', CASEWHEN(STEREOTYPE = 'rft_country', 'rft_US', 'rft_MA') FROM CFREFFACT.REFERENCE_DIMENSION_TYPE WHERE STEREOTYPE LIKE 'rft_%'");
		// The cross join of the set and the type, each narrowed to one stereotype, yields one fact
		// row; 9001 is the metadata element id that is later searched as logicalObjectId.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT (NAME, STEREOTYPE, METADATA_ELEMENT_ID, REFERENCE_FACT_SET_ID, REFERENCE_FACT_TYPE_ID)"
				+ " SELECT 'Amount', 'rft_amount', 9001, S.REFERENCE_FACT_SET_ID, T.REFERENCE_FACT_TYPE_ID FROM CFREFFACT.REFERENCE_FACT_SET S,"
				+ " CFREFFACT.REFERENCE_FACT_TYPE T WHERE S.STEREOTYPE = 'rft_peers' AND T.STEREOTYPE = 'rft_avg'");
		fact = sql("SELECT REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT WHERE STEREOTYPE = 'rft_amount'");
		factSetId = sql("SELECT REFERENCE_FACT_SET_ID FROM CFREFFACT.REFERENCE_FACT_SET WHERE STEREOTYPE = 'rft_peers'");
		country = sql("SELECT REFERENCE_DIMENSION_VALUE_ID FROM CFREFFACT.REFERENCE_DIMENSION_VALUE WHERE STEREOTYPE = 'rft_US'");
		state = sql("SELECT REFERENCE_DIMENSION_VALUE_ID FROM CFREFFACT.REFERENCE_DIMENSION_VALUE WHERE STEREOTYPE = 'rft_MA'");
		// The fact requires both dimension types, which is why the fact read by id also lists
		// rft_state.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS (REFERENCE_FACT_ID, REFERENCE_DIMENSION_TYPE_ID) SELECT " + fact
				+ ", REFERENCE_DIMENSION_TYPE_ID FROM CFREFFACT.REFERENCE_DIMENSION_TYPE WHERE STEREOTYPE LIKE 'rft_%'");
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_COLUMN (NAME, STEREOTYPE) VALUES ('Amount', 'rft_col')");
		// SYSTEM_RANGE(1, 2) makes two column data rows: X = 1 gives party object 4201 with data1,
		// and X = 2 gives 4202 with data2.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_COLUMN_DATA (REFERENCE_FACT_SET_ID, REFERENCE_FACT_COLUMN_ID, OBJECT_TYPE_ID, OBJECT_ID, DATA)"
				+ " SELECT " + factSetId + ", C.REFERENCE_FACT_COLUMN_ID, O.OBJECT_TYPE_ID, 4200 + X, 'data' || X FROM CFREFFACT.REFERENCE_FACT_COLUMN C,"
				+ " CFFACT.OBJECT_TYPE O, SYSTEM_RANGE(1, 2) WHERE C.STEREOTYPE = 'rft_col' AND O.STEREOTYPE = 'party'");
		// One value set with key rft_key, value 120 and count 10, whose form is looked up by the
		// float stereotype.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_SET (REFERENCE_FACT_ID, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_FORM_ID) SELECT " + fact
				+ ", 'rft_key', '120', 10, PROPERTY_FORM_ID FROM CFFACT.PROPERTY_FORM WHERE STEREOTYPE = 'float'");
		valueSet = sql("SELECT REFERENCE_FACT_VALUE_SET_ID FROM CFREFFACT.REFERENCE_FACT_VALUE_SET WHERE REFERENCE_KEY = 'rft_key'");
		// The value set is tied to both the US and MA values, so a measurement must name both to
		// match it.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP VALUES (" + valueSet + ", " + country + "), (" + valueSet
				+ ", " + state + ")");
	}

	@Test
	void factsByIdAndBySetAndTheirDimensions() throws Exception {
		Reply byId = TestServer.call("GET", RF + fact, null);
		assertEquals(200, byId.status, byId.body);
		assertTrue(byId.body.contains("\"stereotype\":\"rft_amount\"") && byId.body.contains("\"stereotype\":\"rft_state\""), byId.body);
		assertTrue(TestServer.call("GET", RF + "?set=rft_peers", null).body.contains("\"value\":\"rft_peers\""));
		assertTrue(TestServer.call("GET", RF + "sets?logicalObjectId=9001", null).body.contains("\"stereotype\":\"rft_peers\""));

		assertTrue(TestServer.call("GET", RF + "dimension/" + state, null).body.contains("\"value\":\"rft_state\""));
		Reply states = TestServer.call("GET", RF + "dimension?type=rft_state", null);
		// Filtering by the rft_state type must list MA and leave out US.
		assertTrue(states.body.contains("\"stereotype\":\"rft_MA\"") && !states.body.contains("rft_US"), states.body);
	}

	@Test
	void factSetsAndValueSets() throws Exception {
		Reply set = TestServer.call("GET", RF + "factSet?stereotype=rft_peers", null);
		// Both column data rows belong to the set, hence totalResults 2, with data2 among them.
		assertTrue(set.body.contains("\"totalResults\":2") && set.body.contains("\"data\":\"data2\""), set.body);
		// With filter=true only the row of party 4201, data1, is expected.
		Reply ofObject = TestServer.call("GET", RF + "factSet/object?type=party&id=4201&filter=true", null);
		assertTrue(ofObject.body.contains("\"data\":\"data1\"") && !ofObject.body.contains("data2"), ofObject.body);

		Reply valueSetById = TestServer.call("GET", RF + "valueSet/" + valueSet, null);
		assertTrue(valueSetById.body.contains("\"referenceKey\":\"rft_key\"") && valueSetById.body.contains("\"stereotype\":\"rft_MA\""),
				valueSetById.body);
		// a measurement matches the value sets with exactly its dimension values
		String dim = "{\"dimensionTypeId\":%s,\"dimensionValues\":[{\"dimensionValueId\":%s}]}";
		// measure holds one %s for the dimensions list, filled in by String.format.
		String measure = "{\"measurements\":[{\"referenceFactId\":" + fact + ",\"dimensions\":[%s]}]}";
		String onlyCountry = String.format(dim, type("rft_country"), country);
		// Country alone finds no value set, because the value set also carries the state value.
		Reply none = TestServer.call("POST", RF + "valueSet", String.format(measure, onlyCountry));
		assertTrue(none.body.contains("\"totalResults\":0"), none.body);
		String both = onlyCountry + "," + String.format(dim, type("rft_state"), state);
		Reply found = TestServer.call("POST", RF + "valueSet", String.format(measure, both));
		assertTrue(found.body.contains("\"totalResults\":1") && found.body.contains("\"referenceKey\":\"rft_key\""), found.body);
		// a focal-object filter with nothing in it is left out, the others still apply
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE (NAME, STEREOTYPE) VALUES ('Peer', 'rft_peer')");
		// Links the value set to party 4201 through the new rft_peer relationship type.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP SELECT " + valueSet + ", O.OBJECT_TYPE_ID, 4201,"
				+ " T.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID, 1 FROM CFFACT.OBJECT_TYPE O, CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE T"
				+ " WHERE O.STEREOTYPE = 'party' AND T.STEREOTYPE = 'rft_peer'");
		// The inserted text closes the dimensions array early and adds focalObjectFilters with an
		// empty filter and one naming rft_peer; the template's own ] after %s then closes the
		// filters array.
		String filtered = String.format(measure, both + "],\"focalObjectFilters\":[{},{\"stereotypes\":[\"rft_peer\"]}");
		Reply byFilter = TestServer.call("POST", RF + "valueSet", filtered);
		assertTrue(byFilter.body.contains("\"totalResults\":1"), byFilter.body);
	}

	/**
	 * Looks up a dimension type id by stereotype; the stereotype is pasted into the SQL, so
	 * callers pass fixed test names.
	 */
	private static String type(String stereotype) throws Exception {
		return sql("SELECT REFERENCE_DIMENSION_TYPE_ID FROM CFREFFACT.REFERENCE_DIMENSION_TYPE WHERE STEREOTYPE = '" + stereotype + "'");
	}

	@Test
	void unknownIdsAndEmptyInput() throws Exception {
		// Unknown fact and dimension ids answer 400, while unknown fact set and value set ids
		// answer 404.
		assertEquals(400, TestServer.call("GET", RF + "987654", null).status);
		assertEquals(400, TestServer.call("GET", RF + "dimension/987654", null).status);
		assertEquals(404, TestServer.call("GET", RF + "factSet/987654", null).status);
		assertEquals(404, TestServer.call("GET", RF + "valueSet/987654", null).status);
		// An empty JSON array posted to pe/pe_data must be refused with 400 and a body that is not
		// empty.
		Reply empty = TestServer.call("POST", RF + "pe/pe_data", "[]");
		assertEquals(400, empty.status, empty.body);
		assertFalse(empty.body.isEmpty());
	}
}

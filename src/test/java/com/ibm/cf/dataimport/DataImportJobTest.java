/*
 * Tests the data import REST endpoints under DI through TestServer. A source system is defined,
 * introspected and given a mapping text; then an import is started and polled until its status
 * leaves 1. Both source tests begin with a bad row and expect status 4 with details in the error
 * log. They then correct the data, rerun and expect status 2 with a record count. CFFACT metadata
 * for system -1 is registered once before any test.
 */
package com.ibm.cf.dataimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** A CSV file and a JDBC source imported into CFFACT.PARTY in the background; error answers. */
public class DataImportJobTest {

	private static final String DI = "/CounterFraud_SVC/jaxrs/dataimport/";
	/**
	 * A mapping template: %1$s is the table prefix and %2$s the match action. For example,
	 * "PEOPLE." and a USING clause give "PARTY.REGISTERED_NUMBER = PEOPLE.REGNO USING ...". Each
	 * \\n stays as the two characters backslash and n, so it forms a JSON escape inside the body
	 * that mapping builds.
	 */
	private static final String MAP = "BEGIN\\nPARTY.REGISTERED_NUMBER = %1$sREGNO%2$s\\nPARTY.IS_INDIVIDUAL = %1$sIND\\nPARTY.PREVIOUS_SAR_COUNT = %1$sSAR\\nEND";

	@BeforeAll
	static void destinationMetadata() throws Exception {
		// every mapping writes to the fact tables: their metadata is read from the database (system -1)
		call(200, "POST", "system/-1/metadata", "[{\"stereotype\":\"dbschema\",\"qualified_identifier\":\"CFFACT\"}]");
	}

	@Test
	void csvFileWithABadRowThenFixed() throws Exception {
		Path csv = Files.createTempDirectory("import").resolve("parties.csv");
		// Row C-2 has "x" in the integer column IND.
		Files.writeString(csv, "REGNO,IND,SAR\nC-1,1,0\nC-2,x,1\nC-3,0,2\n");
		// No table prefix and no match action.
		long mapping = mapping("{\"name\":\"parties\",\"stereotype\":\"default\",\"resource_location\":\"" + csv + "\"}", "", "");

		// the bad row fails the whole job; the error log and the status of the table's sequence band tell why
		JsonNode failed = run(mapping);
		assertEquals(4, failed.get("status").asInt(), failed.toString());
		JsonNode errors = json(call(200, "GET", "error_log/" + failed.get("id"), null));
		assertTrue(errors.get(0).get("sql_err").asText().contains("(int=x)"), errors.toString());
		assertEquals(failed.get("curr_seq_band"), errors.get(0).get("sequence_band"));
		JsonNode band = json(call(200, "GET", "sequence_status/" + failed.get("id"), null)).get(0);
		assertEquals(4, band.get("import_status_id").asInt(), band.toString());

		Files.writeString(csv, "REGNO,IND,SAR\nC-1,1,0\nC-3,0,2\n");
		JsonNode done = run(mapping);
		assertEquals(2, done.get("status").asInt(), done.toString());
		assertEquals(2, done.get("record_count").asInt(), done.toString());
		band = json(call(200, "GET", "sequence_status/" + done.get("id"), null)).get(0);
		assertEquals(2, band.get("record_count").asInt(), band.toString());
		// The notify body must be "2", the same as the job's record count.
		assertEquals("2", call(200, "POST", "notify?jobId=" + done.get("id") + "&objStereotype=party", null));
	}

	@Test
	void jdbcSourceWithABadRowThenMergedTwice() throws Exception {
		DataSource source = (DataSource) new InitialContext().lookup("jdbc/cfsource");
		// J-2, with a NULL IND, is the bad row here.
		sql(source, "CREATE SCHEMA SRC", "CREATE TABLE SRC.PEOPLE (REGNO VARCHAR(20), IND SMALLINT, SAR INTEGER)",
				"INSERT INTO SRC.PEOPLE VALUES ('J-1', 1, 0), ('J-2', NULL, 1), ('J-3', 0, 2)");
		long mapping = mapping("{\"name\":\"people\",\"stereotype\":\"default\",\"resource_location\":\"jdbc/cfsource\",\"local_schema\":\"SRC\"}",
				"PEOPLE.", " USING ACTION_MATCH \\\"%1\\\"");

		JsonNode failed = run(mapping);
		assertEquals(4, failed.get("status").asInt(), failed.toString());
		assertTrue(call(200, "GET", "error_log/" + failed.get("id"), null).contains("IS_INDIVIDUAL"));

		// rows matched on the registered number are updated, not added again
		sql(source, "UPDATE SRC.PEOPLE SET IND = 1 WHERE IND IS NULL");
		// Each of the two runs reports 3 records, yet the count below stays at 3.
		assertEquals(3, run(mapping).get("record_count").asInt());
		assertEquals(3, run(mapping).get("record_count").asInt());
		assertEquals("3", sql((DataSource) new InitialContext().lookup("jdbc/cfdb"),
				"SELECT COUNT(*) FROM CFFACT.PARTY WHERE REGISTERED_NUMBER LIKE 'J-%'"));
	}

	@Test
	void errorAnswers() throws Exception {
		assertTrue(call(404, "POST", "dataimport/999999", null).contains("CIHCF6208E"));
		Path empty = Files.createTempFile("empty", ".csv");
		long system = json(call(200, "POST", "system", "{\"name\":\"empty\",\"stereotype\":\"default\",\"resource_location\":\"" + empty + "\"}"))
				.get("id").asLong();
		// A zero-byte CSV has no header row to introspect.
		assertTrue(call(400, "POST", "introspect/" + system, "{}").contains("The header of column 1 is missing"));
	}

	/** Defines a source system, introspects it and maps its columns REGNO, IND, SAR to CFFACT.PARTY. */
	private static long mapping(String system, String table, String matchAction) throws Exception {
		long id = json(call(200, "POST", "system", system)).get("id").asLong();
		// Only the status of the introspection is checked.
		call(200, "POST", "introspect/" + id, "{}");
		String text = String.format(MAP, table, matchAction);
		// Naming the mapping "m" plus the system id keeps the names apart across tests.
		return json(call(200, "POST", "datamap/jsonstr/" + id + "?name=m" + id, "{\"data\":\"" + text + "\"}")).get("id").asLong();
	}

	/** Starts an import of the mapping and waits for it to end; answers the job. */
	private static JsonNode run(long mapping) throws Exception {
		String id = json(call(200, "POST", "dataimport/" + mapping, null)).get("id").asText();
		// 300 polls 100 ms apart, about 30 s plus the time of the calls.
		for (int i = 0; i < 300; i++) {
			JsonNode job = json(call(200, "GET", "dataimport/" + id, null));
			if (job.get("status").asInt() != 1) {
				return job;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("import " + id + " did not end");
	}

	/**
	 * Asserts the status and shows the body as the failure message.
	 */
	private static String call(int status, String method, String path, String json) throws Exception {
		Reply reply = TestServer.call(method, DI + path, json);
		assertEquals(status, reply.status, reply.body);
		return reply.body;
	}

	private static JsonNode json(String body) throws Exception {
		return new ObjectMapper().readTree(body);
	}

	/**
	 * Runs the statements in order on one connection and returns the first column of the first row
	 * of the first statement that yields a result set. Statements after it are not run. With no
	 * query at all it returns null.
	 */
	private static String sql(DataSource ds, String... statements) throws Exception {
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
			for (String statement : statements) {
				if (st.execute(statement)) {
					ResultSet rs = st.getResultSet();
					return rs.next() ? rs.getString(1) : null;
				}
			}
			return null;
		}
	}
}

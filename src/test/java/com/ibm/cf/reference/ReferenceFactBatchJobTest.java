/*
 * Tests three batch step classes that turn rows of CFIA.REFERENCE_FACT_VALUE_SET_FLAT into
 * reference-fact value sets. Each test first creates, by stereotype, the facts, dimension types
 * and values, relationship types and property types that the rows name. It then inserts flat rows
 * and runs a step through BatchRunner. Flat rows carry their objects, dimensions and properties as
 * colon-separated text such as 'party:77:rfb_subject' and 'rfb_region:rfb_north'. The
 * parameterized tests run once for each class from steps, and the results are read back with SQL.
 */
package com.ibm.cf.reference;

import static com.ibm.cf.rest.audit.AuditResourceTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import com.ibm.cf.bootstrap.TestServer;

import stubs.batch.BatchRunner;

/** Flat rows become reference-fact value sets, committed in batches, and the processed rows are deleted. */
class ReferenceFactBatchJobTest {

	/**
	 * Column order of every flat row inserted below: fact stereotype, key, value, count, mean and
	 * property form, then objects, dimensions and properties.
	 */
	private static final String INSERT_FLAT_ROWS = "INSERT INTO CFIA.REFERENCE_FACT_VALUE_SET_FLAT (FACT_STEREOTYPE, REFERENCE_KEY, VALUE, VALUE_COUNT,"
			+ " VALUE_MEAN, PROPERTY_FORM_STEREOTYPE, OBJECTS, DIMENSIONS, PROPERTIES) VALUES ";

	@Test
	void flatRowsBecomeValueSets() throws Exception {
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT (NAME, STEREOTYPE) VALUES ('Batch fact', 'rfb_fact')");
		sql("INSERT INTO CFREFFACT.REFERENCE_DIMENSION_TYPE (NAME, STEREOTYPE) VALUES ('Region', 'rfb_region')");
		String fact = sql("SELECT REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT WHERE STEREOTYPE = 'rfb_fact'");
		String region = sql("SELECT REFERENCE_DIMENSION_TYPE_ID FROM CFREFFACT.REFERENCE_DIMENSION_TYPE WHERE STEREOTYPE = 'rfb_region'");
		// Makes the region a required dimension of the fact.
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS VALUES (" + fact + ", " + region + ")");
		sql("INSERT INTO CFREFFACT.REFERENCE_DIMENSION_VALUE (REFERENCE_DIMENSION_TYPE_ID, NAME, STEREOTYPE) VALUES (" + region
				+ ", 'North', 'rfb_north')");
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE (NAME, STEREOTYPE) VALUES ('Subject', 'rfb_subject')");
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE (NAME, STEREOTYPE, PROPERTY_FORM_ID) VALUES ('Source', 'rfb_source', 1)");
		// the third row has the coordinates of the first: it updates that value set and removes its property
		sql(INSERT_FLAT_ROWS + "('rfb_fact', 'b1', '10', 1, 10, 'float', 'party:77:rfb_subject', 'rfb_region:rfb_north', 'rfb_source:feed'),"
				+ " ('rfb_fact', 'b2', '20', 2, 20, 'float', NULL, 'rfb_region', NULL),"
				+ " ('rfb_fact', 'b3', '30', 3, 30, 'float', 'party:77:rfb_subject', 'rfb_region:rfb_north', 'rfb_source')");
		// Counts the properties still attached to any value set of this fact.
		String property = "SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY P JOIN CFREFFACT.REFERENCE_FACT_VALUE_SET S"
				+ " ON P.REFERENCE_FACT_VALUE_SET_ID = S.REFERENCE_FACT_VALUE_SET_ID WHERE S.REFERENCE_FACT_ID = " + fact;

		Properties properties = new Properties();
		// With a commit count of 2, the three rows cannot all be committed in one batch.
		properties.setProperty("CommitCount", "2");
		assertEquals(0, BatchRunner.run(CFReferenceFactUtilBatchJobJdbcFullBatch.class.getName(), properties));

		assertEquals("0", sql("SELECT COUNT(*) FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT"));
		// Hence b1 no longer appears: LISTAGG in key order gives only b2 and b3 with their values.
		assertEquals("b2=20,b3=30", sql("SELECT LISTAGG(REFERENCE_KEY || '=' || VALUE, ',') WITHIN GROUP (ORDER BY REFERENCE_KEY)"
				+ " FROM CFREFFACT.REFERENCE_FACT_VALUE_SET WHERE REFERENCE_FACT_ID = " + fact));
		// None are left, although the first row brought 'rfb_source:feed'.
		assertEquals("0", sql(property));
		String b2 = sql("SELECT REFERENCE_FACT_VALUE_SET_ID FROM CFREFFACT.REFERENCE_FACT_VALUE_SET WHERE REFERENCE_KEY = 'b2'");
		String json = TestServer.call("GET", "/CounterFraud_SVC/jaxrs/referenceFact/valueSet/" + b2, null).body;
		// b2's row named the dimension type alone, without a value, and the REST answer lists it
		// under dimensionTypes.
		assertTrue(json.contains("\"dimensionTypes\":[{") && json.contains("\"stereotype\":\"rfb_region\""), json);
	}

	/** The three variants of the step. */
	static Stream<Class<?>> steps() {
		return Stream.of(CFReferenceFactUtilBatchJobJdbcFullBatch.class, CFReferenceFactUtilBatchJobJdbcBatch.class,
				CFReferenceFactUtilBatchJobLinearCommit.class);
	}

	@ParameterizedTest
	@MethodSource("steps")
	void aFailedBatchFailsTheStepAndLeavesBothSidesUnchanged(Class<?> step) throws Exception {
		// The step's simple name keeps each parameterized run's fact apart.
		String name = "rfb_rb_" + step.getSimpleName();
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT (NAME, STEREOTYPE) VALUES ('Rollback fact', '" + name + "')");
		String fact = sql("SELECT REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT WHERE STEREOTYPE = '" + name + "'");
		// The second row names a fact that does not exist; both rows fit in one batch of 2.
		sql(INSERT_FLAT_ROWS + "('" + name + "', 'r1', '5', 1, 5, 'float', NULL, NULL, NULL), ('rfb_no_such_fact', 'r2', '6', 1, 6, 'float', NULL, NULL, NULL)");
		String sets = "SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_VALUE_SET WHERE REFERENCE_FACT_ID = " + fact;
		Properties properties = new Properties();
		properties.setProperty("CommitCount", "2");
		// The failure surfaces as an exception from BatchRunner.run, not as a non-zero exit code.
		assertThrows(RuntimeException.class, () -> BatchRunner.run(step.getName(), properties));
		assertEquals("0", sql(sets));
		// Both flat rows are still there, so the failed batch deleted nothing.
		assertEquals("2", sql("SELECT COUNT(*) FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT"));
		sql("DELETE FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT WHERE FACT_STEREOTYPE = 'rfb_no_such_fact'");
		// Once the bad row is gone, the same step succeeds and r1 makes one value set.
		assertEquals(0, BatchRunner.run(step.getName(), properties));
		assertEquals("1", sql(sets));
	}

	/** Rows in one batch: the second has the first's coordinates, the third a part of them; a property value keeps its colon. */
	@ParameterizedTest
	@MethodSource("steps")
	void aValueSetIsFoundByExactlyItsCoordinates(Class<?> step) throws Exception {
		String name = "rfb_co_" + step.getSimpleName();
		sql("INSERT INTO CFREFFACT.REFERENCE_FACT (NAME, STEREOTYPE) VALUES ('Coordinates fact', '" + name + "')");
		// MERGE ... KEY (STEREOTYPE) inserts or updates by stereotype, so the three parameterized
		// runs can share these rows.
		sql("MERGE INTO CFREFFACT.REFERENCE_DIMENSION_TYPE (NAME, STEREOTYPE) KEY (STEREOTYPE) VALUES ('Zone', 'rfb_zone')");
		String zone = sql("SELECT REFERENCE_DIMENSION_TYPE_ID FROM CFREFFACT.REFERENCE_DIMENSION_TYPE WHERE STEREOTYPE = 'rfb_zone'");
		sql("MERGE INTO CFREFFACT.REFERENCE_DIMENSION_VALUE (REFERENCE_DIMENSION_TYPE_ID, NAME, STEREOTYPE) KEY (STEREOTYPE) VALUES (" + zone
				+ ", 'East', 'rfb_east')");
		sql("MERGE INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE (NAME, STEREOTYPE) KEY (STEREOTYPE) VALUES ('Owner', 'rfb_owner')");
		sql("MERGE INTO CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE (NAME, STEREOTYPE, PROPERTY_FORM_ID) KEY (STEREOTYPE) VALUES ('Time', 'rfb_time', 1)");
		String fact = sql("SELECT REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT WHERE STEREOTYPE = '" + name + "'");
		// c1 and c2 share objects and dimensions; c3 has the dimension only.
		sql(INSERT_FLAT_ROWS + "('" + name + "', 'c1', '1', 1, 1, 'float', 'party:5:rfb_owner', 'rfb_zone:rfb_east', NULL),"
				+ " ('" + name + "', 'c2', '2', 1, 2, 'float', 'party:5:rfb_owner', 'rfb_zone:rfb_east', 'rfb_time:10:30'),"
				+ " ('" + name + "', 'c3', '3', 1, 3, 'float', NULL, 'rfb_zone:rfb_east', NULL)");
		assertEquals(0, BatchRunner.run(step.getName(), new Properties()));
		// c2 replaces c1 because its coordinates match. c3, which has only a part of them, gets
		// its own value set.
		assertEquals("c2=2,c3=3", sql("SELECT LISTAGG(REFERENCE_KEY || '=' || VALUE, ',') WITHIN GROUP (ORDER BY REFERENCE_KEY)"
				+ " FROM CFREFFACT.REFERENCE_FACT_VALUE_SET WHERE REFERENCE_FACT_ID = " + fact));
		// Only the first colon splits 'rfb_time:10:30' into type and value.
		assertEquals("10:30", sql("SELECT P.VALUE FROM CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY P JOIN CFREFFACT.REFERENCE_FACT_VALUE_SET S"
				+ " ON P.REFERENCE_FACT_VALUE_SET_ID = S.REFERENCE_FACT_VALUE_SET_ID WHERE S.REFERENCE_FACT_ID = " + fact));
	}
}

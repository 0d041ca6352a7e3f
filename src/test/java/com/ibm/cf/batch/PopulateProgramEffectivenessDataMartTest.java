/*
 * Runs the program effectiveness data mart step with a JSON dimensionConfiguration and reads back
 * CFREPORTING.PROGRAM_EFFECTIVENESS rows, which are keyed by their DIMENSIONS column. The data is
 * three folios, two assigned to ann and one to bob, with loss values of 100 and 50 on ann's two.
 * The second run reassigns one folio and asks for another fact.
 */
package com.ibm.cf.batch;

import static com.ibm.cf.batch.EntityResolutionRunnerTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.batch.BatchRunner;

class PopulateProgramEffectivenessDataMartTest {

	static void populate(String configuration) throws Exception {
		Properties p = new Properties();
		p.setProperty("dimensionConfiguration", configuration);
		assertEquals(0, BatchRunner.run("com.ibm.cf.batch.step.PopulateProgramEffectivenessDataMart", p));
	}

	/**
	 * where and column are pasted into the SQL as given. Facts come back as two-decimal strings
	 * such as "2.00".
	 */
	static String row(String dimensions, String where, String column) throws Exception {
		return sql("SELECT " + column + " FROM CFREPORTING.PROGRAM_EFFECTIVENESS WHERE DIMENSIONS = '" + dimensions + "' AND " + where);
	}

	@Test
	void fillsOneRowPerGroupOfTheConfiguredDimensionsWithTheConfiguredFacts() throws Exception {
		sql("INSERT INTO CFFOLIO.FOLIO (FOLIO_ID, NAME, ASSIGNEE, CONTEXT_ID, FOLIO_STATE_ID) VALUES (9201, 'a', 'ann', 1, 1), (9202, 'b', 'ann', 1, 1), (9203, 'c', 'bob', 1, 1)");
		// INSERT ... SELECT takes the id of the 'loss' value assessment type, so no row is added
		// if that type is absent.
		sql("INSERT INTO CFFOLIO.FOLIO_VALUE_ASSESSMENT (FOLIO_ID, VALUE_ASSESSMENT_TYPE_ID, VALUE) SELECT 9201, VALUE_ASSESSMENT_TYPE_ID, 100 FROM CFFACT.VALUE_ASSESSMENT_TYPE WHERE STEREOTYPE = 'loss'");
		sql("INSERT INTO CFFOLIO.FOLIO_VALUE_ASSESSMENT (FOLIO_ID, VALUE_ASSESSMENT_TYPE_ID, VALUE) SELECT 9202, VALUE_ASSESSMENT_TYPE_ID, 50 FROM CFFACT.VALUE_ASSESSMENT_TYPE WHERE STEREOTYPE = 'loss'");

		// the entries before an unknown dimension run; the unknown one ends the job
		populate("[{\"dimensions\":[\"ASSIGNEE\"],\"facts\":[\"TOTAL_COUNT\",\"ACTUAL_LOSS\"]},{\"dimensions\":[\"COLOUR\"],\"facts\":[\"TOTAL_COUNT\"]}]");
		assertEquals("2.00", row("ASSIGNEE", "ASSIGNEE = 'ann'", "TOTAL_COUNT"));
		// 100 + 50, from folios 9201 and 9202.
		assertEquals("150.00", row("ASSIGNEE", "ASSIGNEE = 'ann'", "ACTUAL_LOSS"));
		// bob's folio has no loss row, yet the fact is 0.00 rather than null.
		assertEquals("0.00", row("ASSIGNEE", "ASSIGNEE = 'bob'", "ACTUAL_LOSS"));
		assertNull(row("ASSIGNEE", "ASSIGNEE = 'ann'", "OBJECT_COUNT"));

		// a new run replaces the rows of the same dimensions; no dimension flag stays set from the failed entry
		sql("UPDATE CFFOLIO.FOLIO SET ASSIGNEE = 'bob' WHERE FOLIO_ID = 9202");
		populate("[{\"dimensions\":[\"ASSIGNEE\"],\"facts\":[\"MANUAL_REFERRAL_COUNT\"]}]");
		// 9202 now belongs to bob, which leaves ann with 9201 only.
		assertEquals("1.00", row("ASSIGNEE", "ASSIGNEE = 'ann'", "MANUAL_REFERRAL_COUNT"));
		assertNull(row("ASSIGNEE", "ASSIGNEE = 'ann'", "TOTAL_COUNT"));
		assertEquals("1", sql("SELECT COUNT(*) FROM CFREPORTING.PROGRAM_EFFECTIVENESS WHERE DIMENSIONS = 'ASSIGNEE' AND ASSIGNEE = 'ann'"));
	}
}

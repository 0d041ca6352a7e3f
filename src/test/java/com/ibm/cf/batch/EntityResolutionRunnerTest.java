/*
 * Exercises the entity resolution batch step against rows written straight into the database.
 * There are three individuals: 9101 and 9102 differ by one letter of the surname and share a birth
 * date, while 9103 differs in both. Each run goes through BatchRunner, and the result is read back
 * from CFFACT.RESOLVED_ENTITY_REF. The stages share the same rows and system property, so they
 * must run in the order shown.
 */
package com.ibm.cf.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;

import stubs.batch.BatchRunner;

class EntityResolutionRunnerTest {

	/**
	 * Starts the server before the JNDI lookup. Text that does not start with "SELECT" is run as
	 * an update and gives null. A query gives the first column of its first row as a string, or
	 * null when there are no rows. Other tests in this package import it.
	 */
	static String sql(String sql) throws Exception {
		TestServer.url("/");
		try (Connection c = ((DataSource) new InitialContext().lookup("jdbc/cfdb")).getConnection(); Statement st = c.createStatement()) {
			if (!sql.startsWith("SELECT")) {
				st.executeUpdate(sql);
				return null;
			}
			try (ResultSet rs = st.executeQuery(sql)) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	static String entityOf(long partyId) throws Exception {
		return sql("SELECT ENTITY_REFERENCE FROM CFFACT.RESOLVED_ENTITY_REF WHERE OBJECT_ID = " + partyId);
	}

	static void resolve() throws Exception {
		Properties p = new Properties();
		p.setProperty("jobName", "EntityResolutionJob");
		assertEquals(0, BatchRunner.run("com.ibm.cf.batch.step.EntityResolutionRunner", p));
	}

	@Test
	void resolvesMatchingPartiesIntoOneEntityAndKeepsTheRestApart() throws Exception {
		String[][] parties = { { "9101", "Quentin Zabrowski" }, { "9102", "Quentin Zabrowsky" }, { "9103", "Ottilie Fernsworth" } };
		for (String[] party : parties) {
			sql("INSERT INTO CFFACT.PARTY (PARTY_ID, IS_INDIVIDUAL) VALUES (" + party[0] + ", 1)");
			sql("INSERT INTO CFFACT.PARTY_NAME (PARTY_ID, TEXT) VALUES (" + party[0] + ", '" + party[1] + "')");
			// The day digit is appended: 9103 gets 1970-01-02 and the others 1970-01-01.
			sql("INSERT INTO CFFACT.INDIVIDUAL (PARTY_ID, BIRTH_DATE) VALUES (" + party[0] + ", TIMESTAMP '1970-01-0" + (party[0].equals("9103") ? 2 : 1) + " 00:00:00')");
		}
		resolve();
		assertNotNull(entityOf(9101));
		assertEquals(entityOf(9101), entityOf(9102));
		assertNull(entityOf(9103));
		assertEquals("ended", sql("SELECT STATUSTXT FROM CFBATCH.JOBSTATUS WHERE JOBID LIKE 'EntityResolutionJob:%' ORDER BY LASTUPDATE DESC FETCH FIRST 1 ROW ONLY"));

		// a bad match configuration rolls back and leaves the entities as they were
		sql("UPDATE CFCONFIG.SYSTEM_PROPS SET VALUE = 'high' WHERE STEREOTYPE = 'CF.MATCH.ScoreThreshold'");
		// Renamed while the threshold is unusable; the equal entities asserted below show that
		// this run left the match in place.
		sql("UPDATE CFFACT.PARTY_NAME SET TEXT = 'Peter Brown' WHERE PARTY_ID = 9102");
		resolve();
		assertEquals(entityOf(9101), entityOf(9102));

		// a changed party that no longer matches is taken out of its entity at the next run
		sql("UPDATE CFCONFIG.SYSTEM_PROPS SET VALUE = '80' WHERE STEREOTYPE = 'CF.MATCH.ScoreThreshold'");
		// 9102 still carries the name 'Peter Brown' from above, now together with a registered
		// number, and the threshold is numeric again.
		sql("UPDATE CFFACT.PARTY SET REGISTERED_NUMBER = 'R1' WHERE PARTY_ID = 9102");
		resolve();
		assertNull(entityOf(9102));
	}
}

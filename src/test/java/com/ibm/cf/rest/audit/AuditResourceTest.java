/*
 * Checks the audit REST statistics by writing analysis elements, deployment metadata, runs and
 * assessment results straight into the server's database through sql, then reading them back over
 * HTTP. element inserts one element and one deployment row and returns the element's generated id,
 * which the run inserts use as their key. The list answer gives per-element executions, failures,
 * assessments and last executed version for a window given as ISO instants. The history answer
 * lists one element's runs. A window bound that is only a date is rejected.
 */
package com.ibm.cf.rest.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** Run statistics of two analysis elements over a window, one element's history; a bad window. */
public class AuditResourceTest {

	/**
	 * Base path of the audit resource.
	 */
	private static final String AUDIT = "/CounterFraud_SVC/jaxrs/audit/";

	@Test
	void statisticsOfTwoElementsOverAWindow() throws Exception {
		// The resource root answers a fixed text body.
		assertEquals("Boo!", TestServer.call("GET", AUDIT, null).body);
		long first = element("Audit claims", "2.0", "2001-03-01 00:00:00");
		long second = element("Audit payments", "3.0", "2001-03-02 00:00:00");
		// Four runs: the first element has one success and one failure, and the second has one
		// success in April and one in September, outside the window used below.
		sql("INSERT INTO CFAUDIT.ANALYSIS_RUN (ANALYSIS_ELEMENT_ID, RUN_START, RUN_END, RUN_SUCCEEDED) VALUES (" + first
				+ ", '2001-04-10 12:00:00', '2001-04-10 12:01:00', 1), (" + first + ", '2001-04-11 12:00:00', '2001-04-11 12:01:00', 0), ("
				+ second + ", '2001-04-12 12:00:00', '2001-04-12 12:01:00', 1), (" + second
				+ ", '2001-09-01 12:00:00', '2001-09-01 12:01:00', 1)");
		// INSERT ... SELECT adds one result row for each of the first element's two runs, so it
		// gets two assessments and the second element none.
		sql("INSERT INTO CFAUDIT.ASSESSMENT_RESULTS (ANALYSIS_RUN_ID, OBJECT_ID, OBJECT_TYPE_ID) SELECT ANALYSIS_RUN_ID, 7, 1"
				+ " FROM CFAUDIT.ANALYSIS_RUN WHERE ANALYSIS_ELEMENT_ID = " + first);

		// the window holds three runs; the counts of an element in it cover all its runs
		Reply list = TestServer.call("GET", AUDIT + "analysis_element?startDate=2001-04-01T00:00:00Z&endDate=2001-05-01T00:00:00Z", null);
		assertEquals(200, list.status, list.body);
		// Two executions with RUN_SUCCEEDED 1 and 0 give failures 1, and the two result rows give
		// assessments 2.
		assertTrue(list.body.contains("\"flow\":\"Audit claims\",\"flowType\":\"1\",\"executions\":2,\"failures\":1,\"assessments\":2,"), list.body);
		assertTrue(list.body.contains("\"lastExecutedVersion\":\"2.0\"") && list.body.contains("\"lastExecutedVersion\":\"3.0\""), list.body);
		assertTrue(list.body.contains("\"flow\":\"Audit payments\",\"flowType\":\"1\",\"executions\":2,\"failures\":0,\"assessments\":0"),
				list.body);

		Reply history = TestServer.call("GET", AUDIT + "analysis_element/" + second
				+ "?startDate=2001-04-01T00:00:00Z&endDate=2001-05-01T00:00:00Z", null);
		// split gives two pieces only if runStatus appears exactly once, so the history lists the
		// single April run of the second element and no September date, while totalExecutions
		// still reads 2.
		assertTrue(history.body.contains("\"totalExecutions\":2") && history.body.split("runStatus").length == 2
				&& !history.body.contains("2001-09"), history.body);
		// the totals of a history add up its runs: one assessment in each of the two runs
		history = TestServer.call("GET", AUDIT + "analysis_element/" + first + "?startDate=2001-04-01T00:00:00Z&endDate=2001-05-01T00:00:00Z", null);
		assertTrue(history.body.contains("\"totalAssessments\":2"), history.body);
	}

	@Test
	void elementsDeployedAtTheSameTimeKeepTheirOwnVersions() throws Exception {
		long first = element("Audit same time A", "4.0", "2002-03-01 00:00:00");
		// Both deployments share one timestamp, so each element's version must be matched by
		// element and not by time alone.
		long second = element("Audit same time B", "5.0", "2002-03-01 00:00:00");
		sql("INSERT INTO CFAUDIT.ANALYSIS_RUN (ANALYSIS_ELEMENT_ID, RUN_START, RUN_END, RUN_SUCCEEDED) VALUES (" + first
				+ ", '2002-04-10 12:00:00', '2002-04-10 12:01:00', 1), (" + second + ", '2002-04-11 12:00:00', '2002-04-11 12:01:00', 1)");
		Reply list = TestServer.call("GET", AUDIT + "analysis_element?startDate=2002-04-01T00:00:00Z&endDate=2002-05-01T00:00:00Z", null);
		assertEquals(200, list.status, list.body);
		assertTrue(list.body.contains("\"lastExecutedVersion\":\"4.0\"") && list.body.contains("\"lastExecutedVersion\":\"5.0\""), list.body);
	}

	@Test
	void windowNotInIsoFormIsAnError() throws Exception {
		Reply reply = TestServer.call("GET", AUDIT + "analysis_element?startDate=2001-04-01&endDate=2001-05-01T00:00:00Z", null);
		// startDate lacks a time and zone, and the server answers 500 rather than 400.
		assertEquals(500, reply.status, reply.body);
	}

	private static long element(String name, String version, String deployed) throws Exception {
		// Name and version are quoted straight into SQL, so they must not contain apostrophes.
		sql("INSERT INTO CFCONFIG.ANALYSIS_ELEMENT (NAME, ELEMENT_SYSTEM_TYPE_ID) VALUES ('" + name + "', 1)");
		// The id is found again by name, so each name must be unique in the table, or the first
		// row returned wins.
		long id = Long.parseLong(sql("SELECT ANALYSIS_ELEMENT_ID FROM CFCONFIG.ANALYSIS_ELEMENT WHERE NAME = '" + name + "'"));
		sql("INSERT INTO CFCONFIG.DEPLOYMENT_METADATA (ANALYSIS_ELEMENT_ID, VERSION_STRING, DEPLOYED_TIMESTAMP) VALUES (" + id
				+ ", '" + version + "', '" + deployed + "')");
		return id;
	}

	/** Runs one statement on the server's database; a query answers its first value. */
	public static String sql(String statement) throws Exception {
		// Called only for its side effect, before the JNDI lookup of jdbc/cfdb; the returned value
		// is dropped.
		TestServer.url("/");
		try (Connection conn = ((DataSource) new InitialContext().lookup("jdbc/cfdb")).getConnection();
				Statement st = conn.createStatement()) {
			// execute returns false for inserts and other updates, which answer null.
			if (!st.execute(statement)) {
				return null;
			}
			ResultSet rs = st.getResultSet();
			// A query answers the first column of its first row as text, or null when it returns
			// no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}

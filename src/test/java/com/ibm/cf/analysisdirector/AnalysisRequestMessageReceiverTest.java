package com.ibm.cf.analysisdirector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;

import com.ibm.cf.ImportPattern;

/** An analysis request on /CF.ANALYSIS.REQUEST persists its objects, starts a run per analytic and acknowledges. */
class AnalysisRequestMessageReceiverTest {

	@Test
	void twoObjectsArePersistedAndStartARun() throws Exception {
		// Installs the analytic only on the first call in this JVM; later calls return at once.
		Pipeline.installAnalytic();
		String id = Pipeline.send("CF.ANALYSIS.REQUEST", Pipeline.request(ImportPattern.INTERACTIVE, Pipeline.REPLY, "m1-first", "m1-second"));
		// The single run message carries both objects. It is matched on the first name, and the
		// second name is checked in its text.
		String run = Pipeline.receive(Pipeline.ANALYTIC, null, "m1-first").getText();
		assertTrue(run.contains("m1-second") && run.contains("<context>cfm_default</context>"), run);
		// The run id is cut out of the XML by regex, so "<analysisRunID>42<" gives 42.
		long runId = Long.parseLong(run.replaceAll("(?s).*<analysisRunID>(\\d+)<.*", "$1"));
		assertEquals(1L, ((Number) Pipeline.await(1, "SELECT COUNT(*) FROM CFAUDIT.ANALYSIS_RUN WHERE ANALYSIS_RUN_ID = ?", runId)).longValue());
		// The receiver works off the queue, so the rows are polled for up to 30 s rather than read
		// once.
		assertEquals(2L, ((Number) Pipeline.await(2, "SELECT COUNT(*) FROM CFFACT.EVENT WHERE NAME LIKE 'm1-%'")).longValue());
		// The acknowledgement is picked out by a correlation id equal to the request's message id.
		String ack = Pipeline.receive(Pipeline.REPLY, "JMSCorrelationID = '" + id + "'", "Acknowledgement").getText();
		assertTrue(ack.contains("analyticCount=\"1\"") && ack.contains("recordCount=\"2\"") && ack.contains("errorCount=\"0\""), ack);
	}

	@Test
	void badRequestsAndBadObjects() throws Exception {
		String malformed = "<AnalysisRequest importPattern=\"batch\"><messageData objectType=\"event\"";
		Pipeline.send("CF.ANALYSIS.REQUEST", malformed);
		// Malformed XML is moved to the error queue with a CFException property set.
		TextMessage moved = Pipeline.receive("CF.ANALYSIS.REQUEST.ERROR", null, malformed);
		assertNotNull(moved.getStringProperty("CFException"));

		// an object of an unknown type is an error of its own; a request of nothing else fails as a whole
		String unknown = "<AnalysisRequest importPattern=\"batch\"><messageData objectType=\"widget\" objectId=\"7\"/></AnalysisRequest>";
		Pipeline.send("CF.ANALYSIS.REQUEST", unknown);
		assertNotNull(Pipeline.receive("CF.ANALYSIS.REQUEST.ERROR", null, unknown).getStringProperty("CFException"));

		// next to an object given by id only, it leaves that object counted and the request partly done
		String mixed = "<AnalysisRequest importPattern=\"interactive\" responseEndpoint=\"" + Pipeline.REPLY + "\">"
				+ "<messageData objectType=\"widget\" objectId=\"7\"/><messageData objectType=\"event\" objectId=\"7\"/></AnalysisRequest>";
		String id = Pipeline.send("CF.ANALYSIS.REQUEST", mixed);
		String ack = Pipeline.receive(Pipeline.REPLY, "JMSCorrelationID = '" + id + "'", "Acknowledgement").getText();
		// With errorCode 0, one record and one error, the request counts as partly done rather
		// than failed.
		assertTrue(ack.contains("errorCode=\"0\"") && ack.contains("recordCount=\"1\"") && ack.contains("errorCount=\"1\""), ack);
	}
}

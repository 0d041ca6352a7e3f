/*
 * Drives an analysis run end to end through Pipeline. A request for one new event goes to
 * CF.ANALYSIS.REQUEST, and the run message is taken off the test analytic's queue. Its run and
 * event ids are cut out of the XML with regular expressions. The test then answers with a
 * successful AnalysisRunDetails that holds two results for that event, and polls the audit tables,
 * the CF.FOLIO enqueue counter and the reply queue. The second test sends cut-off XML instead.
 */
package com.ibm.cf.analysisdirector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.Test;

import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.analysis.message.AssessmentResult;
import com.ibm.cf.analysis.message.ResultDetails;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.common.pojo.ObjectRef;

/** An analytic's answer on /CF.ANALYSIS.RESPONSE ends the run, stores its results and runs their folio actions. */
class AnalysisResponseMessageReceiverTest {

	/**
	 * Enqueue counter of CF.FOLIO on the embedded broker named "cf". It counts every message
	 * enqueued so far, so callers compare a value taken before with one taken after.
	 */
	private static long folioMessages() throws Exception {
		return BrokerRegistry.getInstance().lookup("cf").getDestination(new ActiveMQQueue("CF.FOLIO")).getDestinationStatistics()
				.getEnqueues().getCount();
	}

	@Test
	void resultsAreStoredAndRaiseAFolio() throws Exception {
		Pipeline.installAnalytic();
		// The request's JMS message id; the reply at the end is selected by it as
		// JMSCorrelationID.
		String id = Pipeline.send("CF.ANALYSIS.REQUEST", Pipeline.request(ImportPattern.INTERACTIVE, Pipeline.REPLY, "m2-event"));
		String run = Pipeline.receive(Pipeline.ANALYTIC, null, "m2-event").getText();
		// (?s) lets .* cross newlines, so the whole text is replaced by the captured digits:
		// "...<analysisRunID>42</analysisRunID>..." becomes "42". With no match the text stays
		// whole and parseLong throws.
		long runId = Long.parseLong(run.replaceAll("(?s).*<analysisRunID>(\\d+)<.*", "$1"));
		long eventId = Long.parseLong(run.replaceAll("(?s).*objectID=\"(\\d+)\".*", "$1"));
		long folios = folioMessages();

		AnalysisRunDetails details = new AnalysisRunDetails();
		details.setAnalysisRunID(runId);
		details.setSuccess(true);
		// Both results share the event and the context and differ in value and score: "high"
		// scores 0.9 and "low" 0.1. Only "high" has the folio action that installAnalytic
		// configures.
		for (String value : new String[] { "high", "low" }) {
			AssessmentResult result = new AssessmentResult();
			result.setFocalObjectRef(new ObjectRef(eventId, ObjectType.EVENT));
			result.setName("m2-" + value);
			result.setDescription("d");
			result.setScore(value.equals("high") ? 0.9f : 0.1f);
			result.setContext("cfm_default");
			result.setValue(value);
			result.setTimestamp("2024-01-01T00:00:00");
			result.setResultDetails(new ResultDetails());
			details.getResultData().add(result);
		}
		Pipeline.send("CF.ANALYSIS.RESPONSE", CFXmlObject.marshal(details));

		// await polls every 200 ms for up to 30 s, and comparing through String.valueOf lets a
		// numeric column equal "1".
		assertEquals("1", String.valueOf(Pipeline.await(1, "SELECT RUN_SUCCEEDED FROM CFAUDIT.ANALYSIS_RUN WHERE ANALYSIS_RUN_ID = ?", runId)));
		// the low result has the high one's run, event and context, so it keeps that row: one row, processed
		assertEquals("1", String.valueOf(Pipeline.await(1,
				"SELECT COUNT(*) FROM CFAUDIT.ASSESSMENT_RESULTS WHERE ANALYSIS_RUN_ID = ? AND PROCESSED = 'P'", runId)));
		assertEquals("1", String.valueOf(Pipeline.query("SELECT COUNT(*) FROM CFAUDIT.ASSESSMENT_RESULTS WHERE ANALYSIS_RUN_ID = ?", runId)));
		// Exactly one folio message was added, for the "high" value.
		assertEquals(folios + 1, folioMessages());
		assertNotNull(Pipeline.receive(Pipeline.REPLY, "JMSCorrelationID = '" + id + "' AND cf_type = 'result'", "m2-high"));
	}

	@Test
	void malformedAnswerGoesToTheErrorQueue() throws Exception {
		String malformed = "<AnalysisRunDetails><analysisRunID>x";
		Pipeline.send("CF.ANALYSIS.RESPONSE", malformed);
		// receive matches on contains, so the error message must carry the whole malformed text.
		assertNotNull(Pipeline.receive("CF.ANALYSIS.RESPONSE.ERROR", null, malformed).getStringProperty("CFException"));
	}
}

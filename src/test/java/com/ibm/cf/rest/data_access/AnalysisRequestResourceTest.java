/*
 * Posts an interactive analysis request over HTTP while a background task plays the analytic
 * through Pipeline. The task waits for the run message carrying the first event, then answers on
 * CF.ANALYSIS.RESPONSE with that run's id, so the request gets its result within its 30 second
 * wait. A second test checks two bad requests.
 */
package com.ibm.cf.rest.data_access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import com.ibm.cf.analysisdirector.Pipeline;
import com.ibm.cf.bootstrap.TestServer;

/** An interactive analysis request over HTTP, answered by the analytic within the wait. */
class AnalysisRequestResourceTest {

	private static final String PATH = "/CounterFraud_SVC/jaxrs/data_access/analysis_request";

	private static String event(String name) {
		return "{\"objectType\":\"event\",\"objectData\":\"<Event><Name>" + name + "</Name><Description>d</Description><Type>alert</Type></Event>\"}";
	}

	@Test
	void interactiveRequestIsAnsweredWithinItsWait() throws Exception {
		// Installed before the request is sent, so the run message has somewhere to go.
		Pipeline.installAnalytic();
		// the test plays the analytic: it answers the run it is sent
		CompletableFuture<Void> analytic = CompletableFuture.runAsync(() -> {
			try {
				String run = Pipeline.receive(Pipeline.ANALYTIC, null, "h10-first").getText();
				// The DOTALL regex keeps only the run id digits, e.g. text with <analysisRunID>42<
				// gives 42; if nothing matches, replaceAll returns the whole text unchanged.
				Pipeline.send("CF.ANALYSIS.RESPONSE", "<AnalysisRunDetails><analysisRunID>"
						+ run.replaceAll("(?s).*<analysisRunID>(\\d+)<.*", "$1") + "</analysisRunID><success>true</success></AnalysisRunDetails>");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		TestServer.Reply reply = TestServer.call("POST", PATH + "?waitTime=30",
				"{\"importPattern\":\"interactive\",\"messageData\":[" + event("h10-first") + "," + event("h10-second") + "]}");
		// Joins the analytic task, which rethrows any failure it had as an ExecutionException.
		analytic.get();
		assertEquals(200, reply.status, reply.body);
		// Both events travel in one run: one analytic and two records.
		assertTrue(reply.body.contains("\"errorCode\":0") && reply.body.contains("\"analyticCount\":1")
				&& reply.body.contains("\"recordCount\":2") && reply.body.contains("\"success\":true"), reply.body);
	}

	@Test
	void unknownObjectTypeOrNoWaitIsABadRequest() throws Exception {
		// The unknown object type widget is a bad request.
		assertEquals(400, TestServer.call("POST", PATH + "?waitTime=5",
				"{\"importPattern\":\"interactive\",\"messageData\":[{\"objectType\":\"widget\",\"objectId\":1}]}").status);
		// A zero wait with no messageData is also rejected.
		assertEquals(400, TestServer.call("POST", PATH + "?waitTime=0", "{\"importPattern\":\"interactive\"}").status);
	}
}

/*
 * Sends invocation requests as XML text messages to a request queue and reads the replies from a
 * response queue over one JMS connection. It checks each reply's successful flag and the
 * parameters recorded for the job run. job and executions are shared with the batch runner test.
 * Both invocations use the same session and consumer, so the final receive sees any extra reply to
 * either one.
 */
package com.ibm.cf.spssadaptor;

import static com.ibm.cf.batch.SPSSRunnerTest.executions;
import static com.ibm.cf.batch.SPSSRunnerTest.job;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

class SPSSInvokeAdaptorTest {

	/**
	 * Builds a request with run id 77, context cfm_default, a 30000 ms timeout, the given path and
	 * one parameter segment=retail, then waits up to 30 s for the reply; if none arrives, receive
	 * answers null and getText ends the test with an exception.
	 */
	static String invoke(Session session, MessageConsumer replies, String path) throws Exception {
		session.createProducer((Queue) new InitialContext().lookup("/CF.SPSS")).send(session.createTextMessage("<spss-invoke><analysis-run-id>77</analysis-run-id>"
				+ "<context>cfm_default</context><run-timeout>30000</run-timeout><path>" + path + "</path>"
				+ "<job-params><params><name>segment</name><value>retail</value></params></job-params></spss-invoke>"));
		return ((TextMessage) replies.receive(30000)).getText();
	}

	@Test
	void answersEachInvocationOnceWithTheJobsOutcome() throws Exception {
		job("adaptor/score.pjb");
		ConnectionFactory cf = (ConnectionFactory) new InitialContext().lookup("java:comp/env/jms/CounterFraudCF");
		try (Connection conn = cf.createConnection()) {
			// The connection must be started before the consumer can receive messages.
			conn.start();
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer replies = session.createConsumer((Queue) new InitialContext().lookup("/CF.SPSS.RESPONSE"));

			assertTrue(invoke(session, replies, "/adaptor/score.pjb").contains("<successful>true</successful>"));
			// The run of score.pjb must carry the run id 77 and the segment retail as
			// parameter.analysisRunID and parameter.segment.
			assertEquals("77 retail", executions("/adaptor/score.pjb").get(0).getProperty("parameter.analysisRunID") + " "
					+ executions("/adaptor/score.pjb").get(0).getProperty("parameter.segment"));

			// A path with no registered job still gets a reply, with successful false.
			assertTrue(invoke(session, replies, "/adaptor/unknown.pjb").contains("<successful>false</successful>"));
			assertNull(replies.receive(2000)); // one answer only
		}
	}
}

/*
 * Exercises subscriptions two ways. The queue subscriber that runs with the server is fed alert
 * messages through Pipeline.send, and the database is polled with Pipeline.await. The HTTP
 * endpoints under subscribe/subscribe/ are called to create, start, check, stop and delete a
 * subscription of its own.
 */
package com.ibm.cf.subscribe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.cf.analysisdirector.Pipeline;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** The subscriber started with the server turns alerts into analysed events; subscriptions over HTTP. */
class SubscribeTest {

	private static final String PATH = "/CounterFraud_SVC/jaxrs/subscribe/subscribe/";

	@Test
	void subscriberStartedWithTheServerTurnsAlertsIntoAnalysisRequests() throws Exception {
		// Subscription 1 must report started before any message is sent.
		Reply status = TestServer.call("GET", PATH + "status/1", null);
		assertTrue(status.body.contains("\"description\":\"started\""), status.body);
		// One alert stereotype that the subscription maps and one that it does not, told apart
		// later by their event names.
		Pipeline.send("CF.SUBSCRIBE.ALERTS", "card used twice", "eventName", "s1-alert", "alert_stereotype", "external_alert");
		Pipeline.send("CF.SUBSCRIBE.ALERTS", "not mapped", "eventName", "s1-unmapped", "alert_stereotype", "no_such_alert");
		// Waits until the mapped alert shows up as an event whose type stereotype is alert.
		assertEquals("alert", Pipeline.await("alert", "SELECT T.STEREOTYPE FROM CFFACT.EVENT E, CFFACT.EVENT_TYPE T "
				+ "WHERE E.EVENT_TYPE_ID = T.EVENT_TYPE_ID AND E.NAME = 's1-alert'"));
		// The unmapped alert must leave no event; the count is compared as a long because its
		// Number type is not fixed.
		assertEquals(0L, ((Number) Pipeline.await(0, "SELECT COUNT(*) FROM CFFACT.EVENT WHERE NAME = 's1-unmapped'")).longValue());
	}

	@Test
	void subscriptionsStartStopAndStatus() throws Exception {
		// auto_start is false, so the new subscription stays idle until the first control call
		// starts it.
		Reply created = TestServer.call("POST", PATH, "{\"name\":\"h13\",\"description\":\"d\",\"audit\":0,\"auto_start\":false,"
				+ "\"subscribe_target\":\"com.ibm.cf.subscribe.QueueSubscriber\",\"init_string\":\"CF.TEST.H13\",\"subscribe_alerts\":"
				+ "[{\"alert_stereotype\":\"external_alert\",\"resulting_event_stereotype\":\"alert\"}]}");
		assertEquals(200, created.status, created.body);
		// Cuts the id out of the reply whether subscribe_id is a number or a quoted string; (?s)
		// lets .* run across line breaks.
		String id = created.body.replaceAll("(?s).*\"subscribe_id\":\"?(\\d+).*", "$1");
		assertEquals(200, TestServer.call("POST", PATH + "control/" + id, null).status);
		// Starting a subscription that is already started answers 409.
		assertEquals(409, TestServer.call("POST", PATH + "control/" + id, null).status);
		assertTrue(TestServer.call("GET", PATH + "status/" + id, null).body.contains("started"));
		// Stop, then delete; after that both reading the subscription and controlling it answer
		// 404.
		assertEquals(200, TestServer.call("DELETE", PATH + "control/" + id, null).status);
		assertEquals(200, TestServer.call("DELETE", PATH + id, null).status);
		assertEquals(404, TestServer.call("GET", PATH + id, null).status);
		assertEquals(404, TestServer.call("POST", PATH + "control/" + id, null).status);
	}
}

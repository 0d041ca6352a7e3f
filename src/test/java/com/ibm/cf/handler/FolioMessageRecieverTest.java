/*
 * Tests push folio XML onto the CF.FOLIO queue of an in-VM ActiveMQ broker and check the outcome
 * through the folio search REST call, not through the listener itself. The send helper opens a
 * short-lived connection, marshals a one-element list under a "Folios" root and tags it with a
 * long analysisRunId property; waitFor then polls the search until the folio of that key has the
 * expected number of notes. The vm URL passes create=false, so these connections never start a
 * broker, and each test calls TestServer.url before connecting. Keys and run ids differ between
 * tests because all of them share one broker and one store.
 */
package com.ibm.cf.handler;

import static com.ibm.cf.rest.folio.FolioCalls.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;

/** Folio messages on /CF.FOLIO create a folio (its event reaches topic /folio/all), then update the folio found
 *  by its key; a message without its analysis run, after a good one, goes to /CF.FOLIO.ERROR with the reason. */
class FolioMessageRecieverTest {

	@Test
	void messagesCreateThenUpdateTheFolioOfAKey() throws Exception {
		TestServer.url("/");
		// The topic subscriber is created before the first send; a non-durable topic subscription
		// only gets messages published after it exists, so the create event would otherwise be
		// lost.
		Connection events = new ActiveMQConnectionFactory("vm://cf?create=false").createConnection();
		events.start();
		Session eventSession = events.createSession(false, Session.AUTO_ACKNOWLEDGE);
		javax.jms.MessageConsumer all = eventSession.createConsumer(eventSession.createTopic("/folio/all"));
		Folio folio = new Folio();
		folio.setName("From analytics");
		folio.setKey("M3-1");
		// Each send uses a new run id (7, 8, 9 and so on) across the whole class.
		send(folio, 7L);
		// Zero notes means this returns as soon as one folio of the key is found.
		JsonNode created = waitFor("M3-1", 0);
		assertEquals("From analytics", created.get("name").asText());
		TextMessage event = (TextMessage) all.receive(10000);
		events.close();
		// The event text must mention "create" and the new folio's id; the whole text is the
		// failure message.
		assertTrue(event.getText().contains("\"create\"") && event.getText().contains(created.get("id").asText()), event.getText());
		Folio update = new Folio();
		update.setKey("M3-1");
		// The update has no name of its own, only the same key, a caseSearchFlag property and a
		// note.
		update.addProperty(property("caseSearchFlag", "search"));
		Note note = new Note();
		note.setText("seen again");
		update.addNote(note);
		send(update, 8L);
		// The folio already exists, so only a note count of 1 shows that the second message was
		// applied.
		assertEquals("seen again", waitFor("M3-1", 1).at("/notes/0/text").asText());
	}

	@Test
	void aMessageWithoutItsRunGoesToTheErrorQueue() throws Exception {
		TestServer.url("/");
		// after a good message, so that nothing of that message is left on the one listener
		Folio good = new Folio();
		good.setKey("M3-3");
		// The good message is fully processed (waitFor) before the faulty one is sent.
		send(good, 9L);
		waitFor("M3-3", 0);
		Folio folio = new Folio();
		folio.setKey("M3-2");
		try (Connection conn = new ActiveMQConnectionFactory("vm://cf?create=false").createConnection()) {
			conn.start();
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Unlike send, no analysisRunId property is set on this message.
			session.createProducer(session.createQueue("CF.FOLIO"))
					.send(session.createTextMessage(CFXmlObject.marshal(Arrays.asList(folio), "Folios")));
			// receive returns null after 20 seconds without a message, which the next assertion
			// reports.
			Message error = session.createConsumer(session.createQueue("CF.FOLIO.ERROR")).receive(20000);
			assertNotNull(error);
			// The CFException string property must name the missing analysisRunId.
			assertTrue(error.getStringProperty("CFException").contains("analysisRunId"), error.getStringProperty("CFException"));
		}
	}

	@Test
	void anUpdateRaisesThePriorityButNeverLowersIt() throws Exception {
		TestServer.url("/");
		Folio folio = new Folio();
		folio.setKey("M3-4");
		send(folio, 10L);
		waitFor("M3-4", 0);
		// Each update adds a note, so the note count tells which updates have landed: order 3
		// "high" is the first, and order 2 "low" is the second.
		send(priorityUpdate("M3-4", "high", 3L), 11L);
		assertEquals("high", waitFor("M3-4", 1).at("/priority/stereotype/value").asText());
		send(priorityUpdate("M3-4", "low", 2L), 12L);
		// After the lower-order update (2 notes) the priority must still be "high".
		assertEquals("high", waitFor("M3-4", 2).at("/priority/stereotype/value").asText());
	}

	private static Folio priorityUpdate(String key, String priority, long order) {
		Folio update = new Folio();
		update.setKey(key);
		update.addProperty(property("caseSearchFlag", "search"));
		update.setPriority(new GenericType());
		update.getPriority().setStereotype(priority);
		update.getPriority().setOrder(order);
		Note note = new Note();
		// The note text is only there so that every update adds exactly one note for waitFor to
		// count.
		note.setText(priority);
		update.addNote(note);
		return update;
	}

	private static Property property(String type, String value) {
		Property p = new Property();
		p.setType(new PropertyType());
		p.getType().setStereotype(type);
		p.setValue(value);
		return p;
	}

	private static void send(Folio folio, long run) throws Exception {
		// conn.start is not needed here, because a JMS connection only has to be started to
		// deliver messages to consumers, not to send them.
		try (Connection conn = new ActiveMQConnectionFactory("vm://cf?create=false").createConnection()) {
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage message = session.createTextMessage(CFXmlObject.marshal(Arrays.asList(folio), "Folios"));
			message.setLongProperty("analysisRunId", run);
			session.createProducer(session.createQueue("CF.FOLIO")).send(message);
		}
	}

	/** The folio of that key once it has at least that many notes (waits for the listener). The search reads
	 *  the folio's row before its notes, so a read that met the listener's commit between them is read again. */
	private static JsonNode waitFor(String key, int notes) throws Exception {
		// 100 tries 200 ms apart give the listener roughly 20 seconds.
		for (int i = 0; i < 100; i++) {
			JsonNode found = call("POST", "/folio/search?key=" + key, "{}", 200).get("data");
			if (found.size() == 1 && found.get(0).path("notes").size() >= notes) {
				return call("POST", "/folio/search?key=" + key, "{}", 200).get("data").get(0);
			}
			Thread.sleep(200);
		}
		// Reached when no single folio with enough notes appeared in time.
		throw new AssertionError("no folio " + key);
	}
}

package com.ibm.cf.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ibm.cf.analysisdirector.Pipeline;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;

/** Objects to publish are queued on /CF.PUBLISH.REQUEST and handed to the configured publish handler. */
class PublishObjectsTest {

	private static final String PATH = "/CounterFraud_SVC/jaxrs/publish/publish_objects";

	private static long event(String name) throws Exception {
		Event event = new Event();
		event.setName(name);
		event.setDescription("d");
		event.setType("alert");
		EventDAO.insertOrUpdate(event);
		return event.getId();
	}

	/** How many of the files the file publish handler wrote for events hold an event of this name, after waiting for the given count. */
	private static int published(String name, int expected) throws Exception {
		int count = 0;
		long end = System.currentTimeMillis() + 30000;
		// Recounts from zero on each pass and stops once the count equals expected or 30 s have
		// passed. The count returned can be above or below expected.
		while (count != expected && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			count = 0;
			// listFiles is null while the folder does not exist yet, which counts as no file.
			File[] files = new File(System.getProperty("cf.data.dir"), "publish/event").listFiles();
			for (File f : files == null ? new File[0] : files) {
				// Counts files, not occurrences, so a file holding the name twice adds one.
				count += new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("<Name>" + name + "</Name>") ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	void twoObjectsReachThePublishHandler() throws Exception {
		TestServer.url("/");
		String objects = "{\"objects\":[{\"id\":" + event("h14-first") + ",\"type\":\"event\"},{\"id\":" + event("h14-second") + ",\"type\":\"event\"}]}";
		TestServer.Reply reply = TestServer.call("POST", PATH, objects);
		assertEquals(200, reply.status, reply.body);
		// The body is the literal text 200, not JSON.
		assertEquals("200", reply.body);
		assertEquals(1, published("h14-first", 1));
		assertEquals(1, published("h14-second", 1));
	}

	@Test
	void aTypePublishesItsObjectsChangedSinceItWasLastPublished() throws Exception {
		TestServer.url("/");
		event("h14-old");
		// The event type id is spliced as a bare number. The second publish of the same type must
		// write h14-new.
		String type = "{\"objects\":[{\"id\":" + Pipeline.query("SELECT EVENT_TYPE_ID FROM CFFACT.EVENT_TYPE WHERE STEREOTYPE = 'alert'")
				+ ",\"type\":\"event_type\"}]}";
		assertEquals(200, TestServer.call("POST", PATH, type).status);
		assertEquals(1, published("h14-old", 1));
		event("h14-new");
		assertEquals(200, TestServer.call("POST", PATH, type).status);
		assertEquals(1, published("h14-new", 1));
		// written in the same batch as the new event, had it been published again
		assertEquals(1, published("h14-old", 1), "published again");
	}

	@Test
	void objectOfUnknownTypeIsABadRequest() throws Exception {
		assertEquals(400, TestServer.call("POST", PATH, "{\"objects\":[{\"id\":1,\"type\":\"widget\"}]}").status);
	}
}

package com.ibm.cf.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;

/** Jobs H14 and M4: objects to publish are queued on /CF.PUBLISH.REQUEST and handed to the configured publish handler. */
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

	/** The files the file publish handler wrote for events. */
	private static String published() throws Exception {
		StringBuilder all = new StringBuilder();
		File[] files = new File(System.getProperty("cf.data.dir"), "publish/event").listFiles();
		for (File f : files == null ? new File[0] : files) {
			all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		}
		return all.toString();
	}

	@Test
	void twoObjectsReachThePublishHandler() throws Exception {
		TestServer.url("/");
		String objects = "{\"objects\":[{\"id\":" + event("h14-first") + ",\"type\":\"event\"},{\"id\":" + event("h14-second") + ",\"type\":\"event\"}]}";
		TestServer.Reply reply = TestServer.call("POST", PATH, objects);
		assertEquals(200, reply.status, reply.body);
		assertEquals("200", reply.body);
		long end = System.currentTimeMillis() + 30000;
		while (!(published().contains("h14-first") && published().contains("h14-second")) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(published().contains("<Name>h14-first</Name>") && published().contains("<Name>h14-second</Name>"), published());
	}

	@Test
	void objectOfUnknownTypeIsABadRequest() throws Exception {
		assertEquals(400, TestServer.call("POST", PATH, "{\"objects\":[{\"id\":1,\"type\":\"widget\"}]}").status);
	}
}

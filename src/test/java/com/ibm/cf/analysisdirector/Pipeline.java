package com.ibm.cf.analysisdirector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;

import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.event.pojo.Event;

/** What the analysis pipeline tests share: a test analytic on queue CF.TEST.ANALYTIC, the queues and the database. */
public final class Pipeline {

	public static final String ANALYTIC = "CF.TEST.ANALYTIC";
	public static final String REPLY = "CF.TEST.REPLY";
	/**
	 * Guarded by the synchronized installer, so concurrent tests configure the analytic only once.
	 */
	private static boolean installed;

	private Pipeline() {
	}

	/** Starts the server and configures, once, an approved analytic of every event that raises folios on 'high' results. */
	public static synchronized void installAnalytic() throws Exception {
		if (installed) {
			return;
		}
		String config = "/CounterFraud_SVC/jaxrs/analysisconfig/";
		TestServer.Reply element = TestServer.call("POST", config + "analysis_element", "{\"name\":\"TestAnalytic\",\"description\":\"d\","
				+ "\"elementSystemStereotype\":\"iib\",\"context\":\"cfm_default\",\"deployment_metadata\":[{\"version\":\"1.0\",\"reference\":\""
				+ ANALYTIC + "\",\"user\":\"cfadmin\"}]}");
		assertEquals(200, element.status, element.body);
		// The optional quote accepts both "id":"12" and "id":12, which give 12. The greedy leading
		// .* takes the last "id" field in the body.
		String id = element.body.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1");
		String version = element.body.replaceAll("(?s).*\"version_id\":\"?(\\d+).*", "$1");
		// The deployment lookup is keyed by the version id, not by the element id.
		assertEquals(200, TestServer.call("POST", config + "deployment/" + version + "/deployment_lookup",
				"{\"stereotype\":\"event_all\",\"objectId\":0}").status);
		assertEquals(200, TestServer.call("PUT", config + "analysis_element/" + id + "/state",
				"{\"version\":" + version + ",\"state\":\"approved\"}").status);
		// This endpoint answers 204, not 200. The folio action fires only on results whose value
		// is "high".
		assertEquals(204, TestServer.call("PUT", config + "assessment_action/cfm_default", "[{\"context\":\"cfm_default\",\"value\":\"high\","
				+ "\"type\":\"folio\",\"values\":[{\"type\":\"createName\",\"value\":\"Alert\",\"name\":\"Name\",\"description\":\"n\"}]}]").status);
		// Set only after every call has succeeded, so a failed assertion leaves it false and the
		// next test retries.
		installed = true;
	}

	/** An analysis request for new events of these names. */
	public static String request(ImportPattern pattern, String endpoint, String... names) throws Exception {
		AnalysisRequest request = new AnalysisRequest();
		request.setImportPattern(pattern);
		request.setResponseEndpoint(endpoint);
		for (String name : names) {
			Event event = new Event();
			event.setName(name);
			event.setDescription("test event");
			event.setType("alert");
			SubmittedObject object = new SubmittedObject();
			object.setObjectType(ObjectType.EVENT);
			object.setObjectData(event);
			request.getMessageData().add(object);
		}
		return CFXmlObject.marshal(request);
	}

	private static javax.jms.Connection connect() throws Exception {
		TestServer.url("/");
		javax.jms.Connection conn = ((ActiveMQConnectionFactory) new InitialContext().lookup("java:comp/env/jms/CounterFraudCF"))
				.createConnection();
		// Without start the connection delivers nothing to consumers, although sends still work.
		conn.start();
		return conn;
	}

	/** Sends a text message (properties as name, value pairs) and gives its message id. */
	public static String send(String queue, String text, String... properties) throws Exception {
		// Each call opens its own connection, and try-with-resources closes it.
		try (javax.jms.Connection conn = connect()) {
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = session.createProducer(session.createQueue(queue));
			TextMessage message = session.createTextMessage(text);
			// Properties come as name, value pairs; for example "a", "1" sets a=1. An odd count
			// throws on the last name.
			for (int i = 0; i < properties.length; i += 2) {
				message.setStringProperty(properties[i], properties[i + 1]);
			}
			producer.send(message);
			// The message id is assigned by send, so it is read afterwards.
			return message.getJMSMessageID();
		}
	}

	/** Takes from the queue the first message (of the selector, if given) whose text holds the given text. */
	public static TextMessage receive(String queue, String selector, String contains) throws Exception {
		try (javax.jms.Connection conn = connect()) {
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue(queue), selector);
			// Waits up to 30 s in total, polling in one-second receives.
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				Message message = consumer.receive(1000);
				// Messages that don't match are still consumed and acknowledged, so later receives
				// never see them.
				if (message instanceof TextMessage && ((TextMessage) message).getText().contains(contains)) {
					return (TextMessage) message;
				}
			}
			// fail always throws; the return only satisfies the compiler.
			return fail("nothing on " + queue + " holding " + contains);
		}
	}

	/** The first column of the first row of a query (null if none). */
	public static Object query(String sql, Object... args) throws Exception {
		try (Connection conn = ((DataSource) new InitialContext().lookup("jdbc/cfdb")).getConnection();
				PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				// JDBC parameters are numbered from 1.
				st.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				// An empty result gives null.
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** The first column of the first row of a query, waiting up to 30 s for it to equal the expected value. */
	public static Object await(Object expected, String sql, Object... args) throws Exception {
		Object value = null;
		long end = System.currentTimeMillis() + 30000;
		// Compared as strings, so 1L, an Integer 1 and "1" all match an expected 1. Once the
		// deadline passes, the last value is returned without failing, and the caller's assertion
		// decides.
		while (System.currentTimeMillis() < end && !String.valueOf(expected).equals(String.valueOf(value))) {
			// Sleeps before each query, so even the first read happens 200 ms after the call.
			Thread.sleep(200);
			value = query(sql, args);
		}
		return value;
	}
}

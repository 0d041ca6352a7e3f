/*
 * Tests go through TestServer.call, which returns a Reply holding the status and the body, and
 * parse the bodies with the json4j JSONObject and JSONArray classes. The main test first adds two
 * analysis elements, then defines the FlowView logical object over the CFCONFIG.ANALYSIS_ELEMENT
 * table, mapping the logical fields flowName and flowSystem to columns. It then checks the type
 * list, the metadata, the XSD, search with paging, writes of instance data and deletion, and each
 * step uses the id returned by the definition. XSDs are fetched over a plain HttpURLConnection
 * with Basic credentials for cfadmin. The last test captures System.out to read what the mapper's
 * main method prints.
 */
package com.ibm.cf.rest.logicalobject;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;
import com.ibm.cf.rest.logicalobject.resources.MetadataElementToXSDMapper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/** A logical object defined over the analysis elements, read back, searched and deleted; the metadata-to-XSD mapper. */
class LogicalObjectResourceTest {

	private static final String LO = "/CounterFraud_SVC/jaxrs/logical_object/";

	/**
	 * Fails unless the status is 200, then returns the instancedata array of the first entry in
	 * "instance".
	 */
	private static JSONArray instances(Reply reply) throws Exception {
		assertEquals(200, reply.status, reply.body);
		JSONObject first = (JSONObject) ((JSONArray) JSONObject.parse(reply.body).get("instance")).get(0);
		return (JSONArray) first.get("instancedata");
	}

	@Test
	void defineReadSearchAndDelete() throws Exception {
		// Two elements whose names both start with "LoFlow", with systems iib and spss, so a like
		// search finds two rows.
		for (String[] flow : new String[][] { { "LoFlowA", "iib" }, { "LoFlowB", "spss" } }) {
			assertEquals(200, TestServer.call("POST", "/CounterFraud_SVC/jaxrs/analysisconfig/analysis_element", "{\"name\":\"" + flow[0]
					+ "\",\"elementSystemStereotype\":\"" + flow[1] + "\",\"context\":\"cfm_default\",\"deployment_metadata\":[{\"version\":\"1\"}]}").status);
		}
		Reply put = TestServer.call("PUT", LO + "definition?context_csv_list=cfm_default", "{\"logicalObjectName\":\"FlowView\","
				+ "\"cfObjectStereoType\":\"party\",\"tableName\":\"CFCONFIG.ANALYSIS_ELEMENT\",\"tableKeyId\":\"ANALYSIS_ELEMENT_ID\","
				+ "\"definition\":{\"columns\":[{\"logicalField\":\"flowName\",\"physicalField\":\"NAME\",\"prominence\":\"1\"},"
				+ "{\"logicalField\":\"flowSystem\",\"physicalField\":\"ELEMENT_SYSTEM_STEREOTYPE\",\"prominence\":\"2\"}]}}");
		assertEquals(200, put.status, put.body);
		// The definition id comes back as a string and is used as the type id in every later path.
		String id = (String) JSONObject.parse(put.body).get("id");
		Reply info = TestServer.call("GET", LO + "object_type_info", null);
		assertTrue(info.body.contains("\"lo_type_id\":" + id), info.body);

		String context = null;
		// The id of the cfm_default context is taken from the type list; context stays null if
		// that list lacks it.
		for (Object type : JSONArray.parse(TestServer.call("GET", "/CounterFraud_SVC/jaxrs/types/CFFACT.FRAUD_ASSESSMENT_CONTEXT", null).body)) {
			if ("cfm_default".equals(((JSONObject) type).get("stereotype"))) {
				context = String.valueOf(((JSONObject) type).get("id"));
			}
		}
		Reply metadata = TestServer.call("GET", LO + "metadata?contextId=" + context, null);
		// Metadata names each field as object.field.
		assertTrue(metadata.body.contains("FlowView.flowSystem"), metadata.body);
		// the XSD is served as XML only
		HttpURLConnection get = (HttpURLConnection) new URL(TestServer.url(LO + "xsd/" + id)).openConnection();
		get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes(UTF_8)));
		String xsd = new String(get.getInputStream().readAllBytes(), UTF_8);
		// The schema names a complexType after the logical object and limits a string to 256
		// characters.
		assertTrue(xsd.contains("<xsd:complexType name=\"FlowView\">") && xsd.contains("<xsd:maxLength value=\"256\"/>"), xsd);

		String search = LO + "search?lob_type=" + id + "&contextId=" + context;
		// "like" with LoFlow% matches both elements.
		assertEquals(2, instances(TestServer.call("POST", search,
				"[{\"searchField\":\"FlowView.flowName\",\"searchOp\":\"like\",\"searchValue\":\"LoFlow%\"}]")).size());
		JSONArray one = instances(TestServer.call("POST", search, "[{\"searchField\":\"FlowView.flowName\",\"searchOp\":\"=\",\"searchValue\":\"LoFlowB\"}]"));
		assertEquals(1, one.size());
		assertEquals("spss", ((JSONObject) one.get(0)).get("flowSystem"));
		// An unknown field is refused with 400, and so is a body cut off in mid-JSON.
		assertEquals(400, TestServer.call("POST", search, "[{\"searchField\":\"FlowView.nothing\",\"searchOp\":\"=\",\"searchValue\":\"x\"}]").status);
		assertEquals(400, TestServer.call("POST", search, "[{\"searchField\":").status);
		// a page of a search starts after start_idx matches and holds at most rec_count of them
		JSONArray second = instances(TestServer.call("POST", search + "&start_idx=1&rec_count=1",
				"[{\"searchField\":\"FlowView.flowName\",\"searchOp\":\"like\",\"searchValue\":\"LoFlow%\"}]"));
		assertEquals(1, second.size(), second.toString());
		// Skipping one match leaves LoFlowB, the second of the two in the order the search returns
		// them.
		assertEquals("LoFlowB", ((JSONObject) second.get(0)).get("flowName"));

		// instance data: a row posted, updated by the id it answers, read back
		Reply post = TestServer.call("POST", LO + "instance_data/" + id, "{\"flowName\":\"LoFlowC\",\"flowSystem\":\"iib\"}");
		assertEquals(200, post.status, post.body);
		// The row id in the answer is what later updates of that row use.
		String row = (String) JSONObject.parse(post.body).get("id");
		// The update sends only flowSystem.
		assertEquals(200, TestServer.call("PUT", LO + "instance_data/" + id + "/" + row, "{\"flowSystem\":\"spss\"}").status);
		JSONArray c = instances(TestServer.call("POST", search, "[{\"searchField\":\"FlowView.flowName\",\"searchOp\":\"=\",\"searchValue\":\"LoFlowC\"}]"));
		assertEquals("spss", ((JSONObject) c.get(0)).get("flowSystem"));
		Reply bad = TestServer.call("POST", LO + "instance_data/" + id, "{\"flowName\":\"y\",\"nothing\":1}");
		// An unknown field in instance data gets 400, and the body names it.
		assertTrue(bad.status == 400 && bad.body.contains("nothing"), bad.body);
		// An unknown row id gets 400, and so does an unknown logical object type.
		assertEquals(400, TestServer.call("PUT", LO + "instance_data/" + id + "/987654321", "{\"flowSystem\":\"x\"}").status);
		assertEquals(400, TestServer.call("PUT", LO + "instance_data/987654/1", "{}").status);

		// After deletion the type no longer appears in the type info or in the metadata.
		assertEquals(200, TestServer.call("DELETE", LO + "definition/" + id, null).status);
		assertFalse(TestServer.call("GET", LO + "object_type_info", null).body.contains("\"lo_type_id\":" + id));
		Reply after = TestServer.call("GET", LO + "metadata?contextId=" + context, null);
		assertEquals(200, after.status, after.body);
		assertFalse(after.body.contains("FlowView"), after.body);
	}

	@Test
	void xsdOfAColumnDeclaresItsElementOnce() throws Exception {
		Reply put = TestServer.call("PUT", LO + "definition?context_csv_list=cfm_default", "{\"logicalObjectName\":\"NameView\","
				+ "\"cfObjectStereoType\":\"party\",\"tableName\":\"CFCONFIG.ANALYSIS_ELEMENT\",\"tableKeyId\":\"ANALYSIS_ELEMENT_ID\","
				+ "\"definition\":{\"columns\":[{\"logicalField\":\"viewName\",\"physicalField\":\"NAME\",\"prominence\":\"1\"}]}}");
		assertEquals(200, put.status, put.body);
		Object column = null;
		// The loop finds NameView in the metadata and takes the metadata_element_id of its first
		// child, the one column.
		for (Object object : JSONArray.parse(TestServer.call("GET", LO + "metadata?contextId=1", null).body)) {
			if ("NameView".equals(((JSONObject) object).get("name"))) {
				column = ((JSONObject) ((JSONArray) ((JSONObject) object).get("children")).get(0)).get("metadata_element_id");
			}
		}
		// The XSD is asked for by the column's metadata element id, not by the definition id.
		HttpURLConnection get = (HttpURLConnection) new URL(TestServer.url(LO + "xsd/" + column)).openConnection();
		get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes(UTF_8)));
		String xsd = new String(get.getInputStream().readAllBytes(), UTF_8);
		// the column is the schema's one top-level element, of a type the schema itself declares
		assertEquals(1, xsd.split("<xsd:element name=\"viewName\"").length - 1, xsd);
		// No type may refer to the obj: prefix.
		assertFalse(xsd.contains("type=\"obj:"), xsd);
		// The definition is deleted so it does not show up in later metadata reads.
		assertEquals(200, TestServer.call("DELETE", LO + "definition/" + JSONObject.parse(put.body).get("id"), null).status);
	}

	@Test
	void xsdMapperToolPrintsASchema() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The replacement stream auto-flushes and encodes as UTF-8, matching the toString("UTF-8")
		// below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			MetadataElementToXSDMapper.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main does not leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		String xsd = printed.toString("UTF-8");
		// The printed schema must hold a PARTY complexType and a BUSINESS_ADDRESS_CITY element.
		assertTrue(xsd.contains("<xsd:complexType name=\"PARTY\">") && xsd.contains("<xsd:element name=\"BUSINESS_ADDRESS_CITY\">"), xsd);
	}
}

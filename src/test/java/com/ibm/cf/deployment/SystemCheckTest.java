/*
 * Covers the system checks. On the manager side these are its ping and its system/check, with one
 * property row removed for the call and put back afterwards. On the agent side it is system/check
 * with and without the base URL setting. It also sends the agent a deploy of a type it refuses,
 * and a request of another type to the deploy endpoint.
 */
package com.ibm.cf.deployment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/** The system checks of the deployment manager and of the deploy agent, and the agent's answer to an unknown type. */
public class SystemCheckTest {

	private static final String AGENT = "/CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/";

	@Test
	void managerReportsMissingSetting() throws Exception {
		String ping = TestServer.call("GET", DeploymentManagerTest.DM + "ping", null).body;
		assertTrue(ping.contains("\"mType\":\"INFO\""), ping);
		String check;
		// The value is read first so that the finally block can put the row back even when the
		// check call throws.
		String alias = DeploymentManagerTest.sql("SELECT VALUE FROM CFCONFIG.SYSTEM_PROPS WHERE STEREOTYPE = ?", "CF.DM.ODM.RES.J2CALIAS");
		DeploymentManagerTest.sql("DELETE FROM CFCONFIG.SYSTEM_PROPS WHERE STEREOTYPE = ?", "CF.DM.ODM.RES.J2CALIAS");
		try {
			check = TestServer.call("GET", DeploymentManagerTest.DM + "system/check", null).body;
		} finally {
			DeploymentManagerTest.sql("INSERT INTO CFCONFIG.SYSTEM_PROPS (NAME, VALUE, STEREOTYPE) VALUES ('Rules server J2C alias', ?, ?)",
					alias, "CF.DM.ODM.RES.J2CALIAS");
		}
		// the other hosts are still checked: the analytics repository through the deploy agent
		assertTrue(check.contains("\"ok\":false") && check.contains("CIHCF5140I"), check);
		// the serializer gives the item's keys in no fixed order
		assertTrue(new ObjectMapper().readTree(check).findParents("msg").stream().anyMatch(item -> "ERROR".equals(item.get("mType").asText())
				&& "CIHCF5002E: The system property CF.DM.ODM.RES.J2CALIAS is not defined.".equals(item.get("msg").asText())), check);
	}

	@Test
	void agentChecksAndRefusesUnknownType() throws Exception {
		// The %s follows the alias entry and takes either a base-URL entry with a leading comma or
		// nothing, so one template gives both the complete and the incomplete settings.
		String request = "{\"requestType\":\"system_check\",\"type\":\"spss\",\"sysProps\":[{\"stereotype\":\"CF.SPSS.CONN.J2CAlias\",\"value\":\"CFSPSSUser\"}%s]}";
		String ok = TestServer.call("POST", AGENT + "system/check", String.format(request,
				",{\"stereotype\":\"CF.SPSS.CONN.CADSBaseURL\",\"value\":\"" + TestServer.url("/") + "\"}")).body;
		assertTrue(ok.contains("\"ok\":true"), ok);
		String missing = TestServer.call("POST", AGENT + "system/check", String.format(request, "")).body;
		assertTrue(missing.contains("\"ok\":false") && missing.contains("CF.SPSS.CONN.CADSBaseURL is not defined"), missing);

		// Even though CF.DM.AGENT_TYPES lists this type, the agent must answer ok false with
		// CIHCF5023E.
		Reply unknown = TestServer.call("POST", AGENT + "deploy", "{\"requestType\":\"deploy\",\"type\":\"cognos\",\"iucId\":\"u1\","
				+ "\"sysProps\":[{\"stereotype\":\"CF.DM.AGENT_TYPES\",\"value\":\"COGNOS\"}],\"assets\":[{\"xml\":\"<report id='r'><name>r</name>"
				+ "<deployable type='cognos'>r.zip</deployable></report>\"}]}");
		assertTrue(unknown.body.startsWith("{\"ok\":false") && unknown.body.contains("CIHCF5023E"), unknown.toString());
		// A status request sent to the deploy endpoint is refused with HTTP 400.
		Reply invalid = TestServer.call("POST", AGENT + "deploy", "{\"requestType\":\"status\",\"type\":\"sql\",\"iucId\":\"u1\"}");
		assertTrue(invalid.status == 400, invalid.toString());
	}
}

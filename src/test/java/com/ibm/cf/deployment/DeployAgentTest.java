/*
 * Exercises the deploy agent in two ways: through the manager, using the pack, deploy and
 * awaitStatus helpers of DeploymentManagerTest, and by posting JSON requests straight to the
 * agent's endpoints. The checks look at what ends up under the cf.data.dir folder: the analytics
 * repository, the batch scheduler repository and the dmwork work folder. Direct requests reuse the
 * guid of a deployment already made through the manager. They carry the settings the agent needs
 * as stereotype and value pairs in sysProps.
 */
package com.ibm.cf.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** The deploy agent, reached by the deployment manager for analytics assets, and its own answers. */
public class DeployAgentTest {

	/**
	 * Base path of the agent's REST endpoints; status, cleanup and deploy are appended to it.
	 */
	private static final String AGENT = "/CounterFraud_DeployAgentSVC/jaxrs/deploy_agent/";

	@Test
	void deploysAnalyticsThenReportsAndCleansUp() throws Exception {
		// The analytics archive is built in memory as a zip with one stream entry and passed to
		// pack as bytes, so pack writes it unchanged instead of encoding it as UTF-8 text.
		ByteArrayOutputStream pes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pes)) {
			zip.putNextEntry(new ZipEntry("agentproj/score.str"));
			zip.write("stream".getBytes());
		}
		Path cfar = DeploymentManagerTest.pack("agent", "META-INF/cfm_industryuc.xml", String.format(DeploymentManagerTest.IUC,
				"agent", "agent", "Agent test", "<analytics><analytic id=\"a\"><name>model.pes</name><deployable type=\"spss\" autodeploy=\"true\">"
						+ "analytics/scoring/model.pes</deployable><context><type>agent_ctx</type><name>Agent test</name>"
						+ "<initial-state>new</initial-state></context><spss-resources><spss-datasources>"
						+ "<spss-datasource type=\"odbc\" name=\"AGENTDB\" odbcDSN=\"agentdb\"/></spss-datasources></spss-resources></analytic></analytics>"),
				"analytics/scoring/model.pes", pes.toByteArray());
		// A one-element array lets deploy hand back the HTTP reply while its return value is the
		// guid.
		Reply[] reply = new Reply[1];
		String guid = DeploymentManagerTest.deploy(cfar, reply);
		assertEquals(202, reply[0].status, reply[0].body);
		String status = DeploymentManagerTest.awaitStatus(guid);
		// Status id 2 goes with "successful"; the test below that expects a failing asset looks
		// for id 3.
		assertTrue(status.contains("\"name\":\"model.pes\",\"deploy_status_id\":\"2\",\"deploy_status\":\"successful\""), status);
		File repository = new File(System.getProperty("cf.data.dir"), "analytics-repository");
		// The stream is extracted under content/ by its path inside the model archive. The data
		// source is stored under the name given in its spss-datasource element.
		assertTrue(new File(repository, "content/agentproj/score.str").isFile());
		assertTrue(new File(repository, "datasource/AGENTDB").isFile());

		// One template serves both the status and the cleanup requests: its %s takes the request
		// type, and the guid ties the request to the deployment above.
		String request = "{\"requestType\":\"%s\",\"type\":\"spss\",\"iucId\":\"" + guid + "\"}";
		Reply agentStatus = TestServer.call("POST", AGENT + "status", String.format(request, "status"));
		assertTrue(agentStatus.body.startsWith("{\"ok\":true") && agentStatus.body.contains("\"name\":\"model.pes\""), agentStatus.body);
		// The connection is opened by hand to set Basic authorization and a JSON body and to read
		// the response code, which must be 200.
		HttpURLConnection cleanup = (HttpURLConnection) new URL(TestServer.url(AGENT + "cleanup")).openConnection();
		cleanup.setRequestMethod("POST");
		cleanup.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes()));
		cleanup.setRequestProperty("Content-Type", "application/json");
		cleanup.setDoOutput(true);
		cleanup.getOutputStream().write(String.format(request, "cleanup").getBytes());
		assertEquals(200, cleanup.getResponseCode());
		// After cleanup, status answers ok false for this guid, and the work folder must be left
		// with no entries.
		assertTrue(TestServer.call("POST", AGENT + "status", String.format(request, "status")).body.startsWith("{\"ok\":false"));
		assertEquals(0, new File(System.getProperty("cf.data.dir"), "dmwork").list().length);

		// straight to the agent while its work folder is not there yet, as on a fresh server
		assertTrue(new File(System.getProperty("cf.data.dir"), "dmwork").delete());
		// The direct request carries the asset XML and the settings the manager would otherwise
		// send. The base URL points back at the test server and the target folder is the
		// repository root.
		String direct = "{\"requestType\":\"deploy\",\"type\":\"spss\",\"iucId\":\"" + guid + "\",\"cfarName\":\"agent.cfar\",\"assets\":[{\"xml\":"
				+ "\"<analytic id=\\\"a\\\"><name>model.pes</name><deployable type=\\\"spss\\\">analytics/scoring/model.pes</deployable></analytic>\"}],"
				+ "\"sysProps\":[{\"stereotype\":\"CF.SPSS.CONN.CADSBaseURL\",\"value\":\"" + TestServer.url("/") + "\"},"
				+ "{\"stereotype\":\"CF.SPSS.CONN.J2CAlias\",\"value\":\"CFSPSSUser\"},{\"stereotype\":\"CF.DM.SPSS.REPOSITORY.TARGET.FOLDER\",\"value\":\"/\"}]}";
		Reply deployed = TestServer.call("POST", AGENT + "deploy", direct);
		assertTrue(deployed.body.startsWith("{\"ok\":true"), deployed.body);
	}

	@Test
	void submitsBatchJobFromItsXjcl() throws Exception {
		String xjcl = "<job name=\"AgentJob\"/>";
		// The batch-job element names the xJCL file and the job name, and the job name becomes the
		// file name the scheduler saves it under.
		Path cfar = DeploymentManagerTest.pack("batch", "META-INF/cfm_industryuc.xml", String.format(DeploymentManagerTest.IUC,
				"batch", "batch", "Batch test", "<batch-jobs><batch-job id=\"b\" type=\"submit\" xJCLFile=\"job.xml\" submitJobName=\"AgentJob\">"
						+ "<name>job.xml</name><deployable type=\"batch\" autodeploy=\"true\">batch/job.xml</deployable></batch-job></batch-jobs>"),
				"batch/job.xml", xjcl);
		String status = DeploymentManagerTest.awaitStatus(DeploymentManagerTest.deploy(cfar, new Reply[1]));
		assertTrue(status.contains("\"name\":\"job.xml\",\"deploy_status_id\":\"2\""), status);
		// the xJCL is read from the asset extracted by the agent and kept in the scheduler's repository
		File saved = new File(System.getProperty("cf.data.dir"), "batch-scheduler/repository/AgentJob.xml");
		// The saved file must match the xJCL exactly when read as UTF-8.
		assertEquals(xjcl, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	void keepsNoInstallScriptWithRunAsPassword() throws Exception {
		// The application maps a run-as role to an alias. After deploying, no
		// createMDBInstallation.py may be left anywhere under dmwork.
		Path cfar = DeploymentManagerTest.pack("runas", "META-INF/cfm_industryuc.xml", String.format(DeploymentManagerTest.IUC,
				"runas", "runas", "Run-as test", "<applications><application id=\"w\"><name>runas.ear</name><deployable type=\"was\" "
						+ "autodeploy=\"true\">apps/runas.ear</deployable><map-runas-roles-user role=\"runner\" j2calias=\"CFWASAgentUser\"/>"
						+ "</application></applications>"), "apps/runas.ear", "ear");
		DeploymentManagerTest.awaitStatus(DeploymentManagerTest.deploy(cfar, new Reply[1]));
		// Files.walk covers the whole work tree and is closed by the try. Path.endsWith compares
		// whole name elements, so only a file named exactly createMDBInstallation.py counts.
		try (java.util.stream.Stream<Path> files = Files.walk(new File(System.getProperty("cf.data.dir"), "dmwork").toPath())) {
			assertEquals(0, files.filter(f -> f.endsWith("createMDBInstallation.py")).count());
		}
	}

	@Test
	void runsAdminProgramFromFolderWithSpace() throws Exception {
		// The admin program is a shell script that exits 0, placed in a folder whose name holds a
		// space. The asserted setExecutable call must succeed for it to be runnable.
		Path home = Files.createDirectories(Files.createTempDirectory("was").resolve("App Server"));
		assertTrue(Files.write(home.resolve("wsadmin.sh"), "#!/bin/sh\nexit 0\n".getBytes()).toFile().setExecutable(true));
		String guid = DeploymentManagerTest.deploy(DeploymentManagerTest.pack("spaced", "META-INF/cfm_industryuc.xml", String.format(
				DeploymentManagerTest.IUC, "spaced", "spaced", "Spaced test", "<applications><application id=\"w\"><name>spaced.ear</name>"
						+ "<deployable type=\"was\" autodeploy=\"true\">apps/spaced.ear</deployable></application></applications>"),
				"apps/spaced.ear", "ear"), new Reply[1]);
		// The managed deployment is awaited first so that its guid exists. The direct request then
		// points CF.DM.WAS.HOME at the spaced folder and the work directory at dmwork.
		DeploymentManagerTest.awaitStatus(guid);
		String direct = "{\"requestType\":\"deploy\",\"type\":\"was\",\"iucId\":\"" + guid + "\",\"cfarName\":\"spaced.cfar\",\"assets\":[{\"xml\":"
				+ "\"<application id=\\\"w\\\"><name>spaced.ear</name><deployable type=\\\"was\\\">apps/spaced.ear</deployable></application>\"}],"
				+ "\"sysProps\":[{\"stereotype\":\"CF.DM.WAS.HOME\",\"value\":\"" + home + "\"},"
				+ "{\"stereotype\":\"CF.DM.AGENT.WORK.DIRECTORY\",\"value\":\"" + new File(System.getProperty("cf.data.dir"), "dmwork") + "\"},"
				+ "{\"stereotype\":\"CF.DM.WAS.REST.J2CALIAS\",\"value\":\"CFWASAgentUser\"}]}";
		Reply deployed = TestServer.call("POST", AGENT + "deploy", direct);
		// The agent must answer ok true even though the path to the admin program contains a
		// space.
		assertTrue(deployed.body.startsWith("{\"ok\":true"), deployed.body);
	}

	@Test
	void failsApplicationWhoseAdminScriptCannotRun() throws Exception {
		// no admin program under CF.DM.WAS.HOME here: the install script does not run, so the asset fails
		Path cfar = DeploymentManagerTest.pack("app", "META-INF/cfm_industryuc.xml", String.format(DeploymentManagerTest.IUC,
				"app", "app", "App test", "<applications><application id=\"w\"><name>app.ear</name>"
						+ "<deployable type=\"was\" autodeploy=\"true\">apps/app.ear</deployable></application></applications>"),
				"apps/app.ear", "ear");
		String status = DeploymentManagerTest.awaitStatus(DeploymentManagerTest.deploy(cfar, new Reply[1]));
		assertTrue(status.contains("\"name\":\"app.ear\",\"deploy_status_id\":\"3\""), status);
	}
}

/*
 * Holds the helpers the other deployment tests share, along with its own tests of the
 * deploy_manager endpoints. The helpers are the deploy_manager base path, a one-statement database
 * runner, a content-pack builder, a deploy call, a status poll and a use-case metadata template. A
 * test builds a pack with pack, places and posts it with deploy, which answers the pack's guid,
 * then polls awaitStatus until no asset is still started. It then checks the status body and the
 * database. deploy copies each pack into a shared archive folder without replacing, so the tests
 * each use a distinct pack name and their own tables.
 */
package com.ibm.cf.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;
import com.ibm.cf.deployment.utils.MakeContentPack;
import com.ibm.cf.deployment.utils.ZFileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** A content pack made with MakeContentPack, deployed through deploy_manager. */
public class DeploymentManagerTest {

	/**
	 * Base path of the deployment manager's REST endpoints, used by the other test classes as
	 * well.
	 */
	static final String DM = "/CounterFraud_SVC/jaxrs/deploy_manager/";
	/** Runs one statement on the server's database; a query answers its first value. */
	static String sql(String statement, String... args) throws Exception {
		TestServer.url("");
		try (Connection c = ((DataSource) new InitialContext().lookup("jdbc/cfdb")).getConnection();
				PreparedStatement ps = c.prepareStatement(statement)) {
			// Each argument is bound as a string, in order, to the 1-based placeholders.
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
			// execute answers false for an update or DDL statement, which gives null. A query with
			// no rows also gives null, and only the first column of the first row is read.
			if (!ps.execute()) {
				return null;
			}
			try (ResultSet rs = ps.getResultSet()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** Makes NAME.cfar of use case banking/NAME with the files given (path, text or bytes, ...). */
	static Path pack(String name, Object... files) throws Exception {
		Path dir = Files.createTempDirectory("cp");
		// Arguments come in pairs of a path under banking/NAME and its content. A byte array is
		// written as is; anything else must be a String and is written as UTF-8.
		for (int i = 0; i < files.length; i += 2) {
			Path f = dir.resolve("banking/" + name + "/" + files[i]);
			Files.createDirectories(f.getParent());
			Files.write(f, files[i + 1] instanceof byte[] ? (byte[]) files[i + 1] : ((String) files[i + 1]).getBytes("UTF-8"));
		}
		Path cfar = dir.resolve(name + ".cfar");
		// The packer gets the folder, the output archive and the folder again, and NAME.cfar is
		// written inside that same temp folder.
		MakeContentPack.main(new String[] { dir.toString(), cfar.toString(), dir.toString() });
		return cfar;
	}

	/** Puts the pack where the server takes it from (archive and extracted) and posts the deploy; answers its guid. */
	static String deploy(Path cfar, Reply[] reply) throws Exception {
		TestServer.url("");
		// The server reads packs from cf.data.dir/cfar: a copy goes to archive and the unpacked
		// tree to storage/NAME.cfar.
		File data = new File(System.getProperty("cf.data.dir"), "cfar");
		File archive = new File(data, "archive");
		archive.mkdirs();
		// Files.copy without options throws if the target exists, so a given pack name can be
		// deployed this way only once per data folder.
		Files.copy(cfar, archive.toPath().resolve(cfar.getFileName()));
		ZFileUtil.unzip(cfar.toString(), new File(data, "storage/" + cfar.getFileName()).getPath());
		String guid;
		try (ZipFile zip = new ZipFile(cfar.toFile())) {
			// The guid is the first guid attribute in the pack descriptor, and the same value keys
			// the status requests.
			Matcher m = Pattern.compile("guid=\"([^\"]+)\"").matcher(new String(zip.getInputStream(zip.getEntry("cfm_cp.xml")).readAllBytes(), "UTF-8"));
			m.find();
			guid = m.group(1);
		}
		// The reply goes into reply[0] rather than the return value, which is the guid; callers
		// read its status and body from there.
		reply[0] = TestServer.call("POST", DM + "deploy", "{\"CFARName\":\"" + cfar.getFileName() + "\",\"guid\":\"" + guid + "\"}");
		return guid;
	}

	/** The status of the use case once no asset is "started" any more. */
	static String awaitStatus(String guid) throws Exception {
		// Polls up to 150 times, 200 ms apart, which is about 30 seconds, before failing.
		for (int i = 0; i < 150; i++) {
			String body = TestServer.call("GET", DM + "status/" + guid, null).body;
			// The body must name a deploy_status, so a status with no assets listed yet does not
			// count as finished, and no value may still read "started".
			if (body.contains("deploy_status") && !body.contains("\"started\"")) {
				return body;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("deployment of " + guid + " did not end");
	}

	/**
	 * Four %s slots: the use case name, the prefix of the context type (mgr gives mgr_ctx), the
	 * context name and the asset sections.
	 */
	static final String IUC = "<IndustryUseCase name=\"%s\" version=\"1.0.0\"><fraud-assessment-contexts>"
			+ "<fraud-assessment-context id=\"ctx\"><type>%s_ctx</type><name>%s</name><initial-state>new</initial-state>"
			+ "</fraud-assessment-context></fraud-assessment-contexts>%s</IndustryUseCase>";

	@Test
	void deploysSqlAndLogicalObjectOnceWhileRunning() throws Exception {
		// The third SQL statement sums five million generated rows, which keeps the script running
		// while the second request below is sent.
		Path cfar = pack("mgr", "META-INF/cfm_industryuc.xml", String.format(IUC, "mgr", "mgr", "Manager test",
				"<data-scripts><data-script id=\"s\"><name>t.sql</name><deployable type=\"sql\" autodeploy=\"true\">data/t.sql</deployable></data-script></data-scripts>"
				+ "<logical-objects><logical-object id=\"l\" objectType=\"logical_ui\" contextCsvList=\"mgr_ctx\"><name>lo.json</name>"
				+ "<deployable type=\"lo\" autodeploy=\"true\">lo/lo.json</deployable></logical-object></logical-objects>"),
				"data/t.sql", "CREATE TABLE CFFACT.MGR_T (ID INTEGER);\nINSERT INTO CFFACT.MGR_T VALUES (7);\n"
						+ "SELECT SUM(X) FROM SYSTEM_RANGE(1, 5000000);\n",
				"lo/lo.json", "{\"logicalObjectName\":\"mgr_lo\",\"cfObjectStereoType\":\"party\",\"tableName\":\"CFCONFIG.ANALYSIS_ELEMENT\","
						+ "\"tableKeyId\":\"ANALYSIS_ELEMENT_ID\",\"definition\":{\"columns\":[{\"logicalField\":\"ae_name\",\"physicalField\":\"NAME\",\"prominence\":\"1\"}]}}");
		Reply[] first = new Reply[1];
		String guid = deploy(cfar, first);
		// The first deploy is accepted with 202 and reported as started before any asset has
		// finished.
		assertEquals(202, first[0].status, first[0].body);
		assertTrue(first[0].body.contains("\"status\":\"started\""), first[0].body);

		// a second deploy while the first runs starts nothing: it is refused or answered "started"
		Reply second = TestServer.call("POST", DM + "deploy", "{\"CFARName\":\"mgr.cfar\",\"guid\":\"" + guid + "\"}");
		assertTrue(second.status == 400 || second.body.contains("\"status\":\"started\""), second.toString());

		String status = awaitStatus(guid);
		assertTrue(status.contains("\"name\":\"t.sql\",\"deploy_status_id\":\"2\",\"deploy_status\":\"successful\""), status);
		assertTrue(status.contains("\"name\":\"lo.json\",\"deploy_status_id\":\"2\",\"deploy_status\":\"successful\""), status);
		// The inserted 7 must be readable, and the context built from the template must carry the
		// mgr_ctx stereotype under the name Manager test.
		assertEquals("7", sql("SELECT ID FROM CFFACT.MGR_T"));
		assertEquals("mgr_ctx", sql("SELECT STEREOTYPE FROM CFFACT.FRAUD_ASSESSMENT_CONTEXT WHERE NAME = ?", "Manager test"));
		assertTrue(TestServer.call("GET", DM + "allstatus", null).body.contains(guid));
	}

	@Test
	void registersFlowWithoutContextUnderNewContext() throws Exception {
		// A BAR is a zip, and one empty entry is enough here.
		Path bar = Files.createTempFile("nc", ".bar");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bar))) {
			zip.putNextEntry(new ZipEntry("flow.cmf"));
		}
		// The flow's XML names no context; the join below shows it was registered under a context
		// named after the flow itself.
		Path cfar = pack("noctx", "META-INF/cfm_industryuc.xml", String.format(IUC, "noctx", "noctx", "No context test",
				"<orchestration><analysis-flow id=\"f\"><name>nc.bar</name><deployable type=\"iib\" autodeploy=\"true\">flows/nc.bar</deployable>"
						+ "<sysRef>Q</sysRef><version>1</version></analysis-flow></orchestration>"),
				"flows/nc.bar", Files.readAllBytes(bar));
		String status = awaitStatus(deploy(cfar, new Reply[1]));
		assertTrue(status.contains("\"name\":\"nc.bar\",\"deploy_status_id\":\"2\""), status);
		assertEquals("nc.bar", sql("SELECT C.NAME FROM CFCONFIG.ANALYSIS_ELEMENT E JOIN CFFACT.FRAUD_ASSESSMENT_CONTEXT C"
				+ " ON C.CONTEXT_ID = E.CONTEXT_ID WHERE E.NAME = ?", "nc.bar"));
	}

	@Test
	void runsSqlWhoseStringsHoldCommentMarks() throws Exception {
		Path cfar = pack("marks", "META-INF/cfm_industryuc.xml", String.format(IUC, "marks", "marks", "Marks test",
				"<data-scripts><data-script id=\"s\"><name>m.sql</name><deployable type=\"sql\" autodeploy=\"true\">data/m.sql</deployable></data-script></data-scripts>"),
				"data/m.sql", "CREATE TABLE CFFACT.MGR_M (S VARCHAR(10));\nINSERT INTO CFFACT.MGR_M VALUES ('a/*b');\nINSERT INTO CFFACT.MGR_M VALUES ('c');\n");
		String status = awaitStatus(deploy(cfar, new Reply[1]));
		assertTrue(status.contains("\"name\":\"m.sql\",\"deploy_status_id\":\"2\""), status);
		assertEquals("a/*b", sql("SELECT MIN(S) FROM CFFACT.MGR_M"));
		assertEquals("2", sql("SELECT COUNT(*) FROM CFFACT.MGR_M"));
	}

	@Test
	void failsSqlWhoseDataSourceIsNotDefined() throws Exception {
		// The script names a data source that is not defined, so the asset ends with id 3. The
		// catalogue query finding no row shows its table was never created.
		Path cfar = pack("nods", "META-INF/cfm_industryuc.xml", String.format(IUC, "nods", "nods", "No data source test",
				"<data-scripts><data-script id=\"s\" dbDataSource=\"NOWHERE\"><name>n.sql</name><deployable type=\"sql\" autodeploy=\"true\">data/n.sql</deployable></data-script></data-scripts>"),
				"data/n.sql", "CREATE TABLE CFFACT.MGR_N (ID INTEGER);\n");
		String status = awaitStatus(deploy(cfar, new Reply[1]));
		assertTrue(status.contains("\"name\":\"n.sql\",\"deploy_status_id\":\"3\""), status);
		assertEquals(null, sql("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'MGR_N'"));
	}

	@Test
	void refusesPackWithNothingToDeploy() throws Exception {
		Reply[] reply = new Reply[1];
		// The only asset is a report with no autodeploy attribute, so the manager has nothing to
		// deploy and answers 400.
		deploy(pack("none", "META-INF/cfm_industryuc.xml", String.format(IUC, "none", "none", "None",
				"<reports><report id=\"r\"><name>r.xml</name><deployable type=\"cognos\">reports/r.xml</deployable></report></reports>"),
				"reports/r.xml", "<r/>"), reply);
		assertEquals(400, reply[0].status, reply[0].body);
	}

	@Test
	void deploysBarIntoTheDataFolder() throws Exception {
		Path bar = Files.createTempFile("flow", ".bar");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bar))) {
			zip.putNextEntry(new ZipEntry("flow.cmf"));
		}
		// Posted by hand to set Basic authorization and a JSON body; brokerFile is sent as the
		// string null, not JSON null.
		HttpURLConnection post = (HttpURLConnection) new URL(TestServer.url(DM + "deploy_bar")).openConnection();
		post.setRequestMethod("POST");
		post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("cfadmin:cfadmin".getBytes()));
		post.setRequestProperty("Content-Type", "application/json");
		post.setDoOutput(true);
		post.getOutputStream().write(("{\"host\":\"localhost\",\"port\":4414,\"queueManager\":\"cf\",\"executionGroup\":\"EGT\","
				+ "\"barFileName\":\"" + bar + "\",\"brokerFile\":\"null\"}").getBytes());
		// The response body is read to complete the request and serves only as the assertion's
		// message.
		String out = new String(post.getInputStream().readAllBytes(), "UTF-8");
		// the BAR is deployed by a separate JVM, to the integration node of the server's data folder
		assertTrue(new File(System.getProperty("cf.data.dir"), "integration-node/localhost_4414/EGT/" + bar.getFileName()).isFile(), out);
	}
}

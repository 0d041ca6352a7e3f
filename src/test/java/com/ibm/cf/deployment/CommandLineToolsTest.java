/*
 * Runs the command-line helpers on content packs built by DeploymentManagerTest.pack. It covers
 * the use-case metadata the pack builder generates from the folder layout, extracting and listing
 * single entries, and the sample content-pack generator read back through JAXB. It also covers BAR
 * deployment with broker settings checks, import and export of analytics archives, and credential
 * creation. The broker test depends on call order, since the settings check answers 1 before a
 * deploy and 0 after it. The analytics tests take the port from the test server's URL and reach
 * the server through it.
 */
package com.ibm.cf.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.deployment.mq.MQSICheckSettings;
import com.ibm.cf.deployment.mq.MQSIDeployBar;
import com.ibm.cf.deployment.utils.GenerateSampleCFM_CP_XML;
import com.ibm.cf.deployment.utils.TheIndustryUseCase;
import com.ibm.cf.deployment.utils.ZFileUtil;
import com.ibm.cf.integration.spss.cds.DetectionLogicDeployer;
import com.ibm.cf.integration.spss.cds.DetectionLogicDeployerConfiguration;
import com.ibm.cf.integration.spss.cds.exception.SPSSIntegrationException;
import com.ibm.cf.integration.spss.cds.exception.TransferFailedException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** The command-line tools on input made here. */
public class CommandLineToolsTest {

	@Test
	void makesContentPackWithGeneratedMetadataAndReadsIt() throws Exception {
		// Files go under banking/tools. The .sql and report files get deployable entries in the
		// generated metadata, while notes.txt, of no recognised kind, is left out, as the asserts
		// below check.
		Path cfar = DeploymentManagerTest.pack("tools", "data/a.sql", "SELECT 1 FROM DUAL;", "reports/r.xml", "<r/>", "notes.txt", "x");
		try (ZipFile zip = new ZipFile(cfar.toFile())) {
			// The generated metadata sits in the use case's META-INF folder and the pack
			// descriptor at the archive root. The SQL path is written from the use-case root with
			// a leading slash, flagged to deploy automatically and to fail on error.
			String iuc = new String(zip.getInputStream(zip.getEntry("banking/tools/META-INF/cfm_industryuc.xml")).readAllBytes(), "UTF-8");
			assertTrue(iuc.contains("<deployable type=\"sql\" autodeploy=\"true\" failOnError=\"true\">/data/a.sql</deployable>"), iuc);
			assertTrue(iuc.contains("type=\"cognos\"") && !iuc.contains("notes.txt"), iuc);
			assertTrue(new String(zip.getInputStream(zip.getEntry("cfm_cp.xml")).readAllBytes()).contains("name=\"tools\""));
		}
		// TheIndustryUseCase extracts one entry, ZFileUtil lists them
		File sql = TheIndustryUseCase.getIndustryUseCaseFromFile(cfar.toFile()).getResource("banking/tools/data/a.sql");
		assertEquals("SELECT 1 FROM DUAL;", new String(Files.readAllBytes(sql.toPath())));
		assertTrue(ZFileUtil.zipFileInfo(cfar.toString()).stream().anyMatch(e -> e.getName().equals("banking/tools/reports/r.xml")));
		// A path that names no entry throws IllegalArgumentException rather than answering null.
		assertThrows(IllegalArgumentException.class, () -> TheIndustryUseCase.getIndustryUseCaseFromFile(cfar.toFile()).getResource("none.sql"));

		// Run with no arguments, the generator writes cfm_cp.xml into the system temp folder,
		// where it is unmarshalled below and must hold two use cases.
		GenerateSampleCFM_CP_XML.main(new String[0]);
		ContentPack sample = (ContentPack) JAXBContext.newInstance(ContentPack.class).createUnmarshaller()
				.unmarshal(new File(ZFileUtil.getSystemTempDir(), "cfm_cp.xml"));
		assertEquals(2, sample.getIndustryUseCases().getIndustryUseCase().size());
	}

	@Test
	void generatedMetadataLinksTheFlowToTheAnalytic() throws Exception {
		// Only the folder layout links the two files: the flow under
		// orchestration/integrationflows becomes the source and the file under analytics/scoring
		// the target, each name prefixed by its kind.
		Path cfar = DeploymentManagerTest.pack("linked", "orchestration/integrationflows/f.bar", "x", "analytics/scoring/m.pes", "x");
		try (ZipFile zip = new ZipFile(cfar.toFile())) {
			String iuc = new String(zip.getInputStream(zip.getEntry("banking/linked/META-INF/cfm_industryuc.xml")).readAllBytes(), "UTF-8");
			assertTrue(iuc.contains("<source>IIB.f.bar</source>") && iuc.contains("<target>SPSS.m.pes</target>"), iuc);
		}
	}

	@Test
	void deploysBarAndChecksBrokerSettings() throws Exception {
		TestServer.url("");
		// The pack sits in its own temp folder, so resolving bar.cfar against that folder gives
		// back the pack itself, used here as the BAR file. broken.bar beside it is plain text.
		Path bar = DeploymentManagerTest.pack("bar", "x.msgflow", "flow").getParent().resolve("bar.cfar");
		Path notBar = Files.write(bar.resolveSibling("broken.bar"), "text".getBytes());
		// Order matters: the check answers 1 before any deploy, the valid BAR deploys with 0, the
		// text file fails with 1, and then the check answers 0. A host that cannot be resolved
		// gives 1 again.
		assertEquals(1, MQSICheckSettings.checkSettings("localhost", 4414, "CFQM", "TOOLS.EG", null, 5));
		assertEquals(0, MQSIDeployBar.deployBar("localhost", 4414, "CFQM", "TOOLS.EG", null, bar.toString(), 5));
		assertEquals(1, MQSIDeployBar.deployBar("localhost", 4414, "CFQM", "TOOLS.EG", null, notBar.toString(), 5));
		assertEquals(0, MQSICheckSettings.checkSettings("localhost", 4414, "CFQM", "TOOLS.EG", null, 5));
		assertEquals(1, MQSICheckSettings.checkSettings("unknown.host.invalid", 4414, "CFQM", "TOOLS.EG", null, 5));
	}

	@Test
	void importsAndExportsAnalytics() throws Exception {
		String port = TestServer.url("").replaceAll(".*:", "");
		Path dir = Files.createTempDirectory("pes");
		Path pes = DeploymentManagerTest.pack("pes", "toolproj/churn.str", "stream").getParent().resolve("pes.cfar");
		DetectionLogicDeployerConfiguration cfg = new DetectionLogicDeployerConfiguration();
		// parse answers true for this flag set, and its file and path values fill the fields the
		// deployer reads below.
		assertTrue(cfg.parse(new String[] { "-u", "cfadmin", "-p", "cfadmin", "-h", "localhost", "-n", port, "-l", "-i", pes.toString(),
				"-e", dir.resolve("out.pes").toString(), "-r", "/banking" }));
		DetectionLogicDeployer deployer = new DetectionLogicDeployer(cfg.username, cfg.password, cfg.host, cfg.port, cfg.urlPath, cfg.https);
		deployer.importPES(Path.of(cfg.importPesFile));
		deployer.exportPES(Path.of(cfg.exportPesFile), cfg.exportPesRepositoryPath);
		try (ZipFile zip = new ZipFile(cfg.exportPesFile)) {
			// The exported archive must give back the stream's text at the path it had in the
			// imported pack, so import and export round-trip the content.
			assertEquals("stream", new String(zip.getInputStream(zip.getEntry("banking/pes/toolproj/churn.str")).readAllBytes()));
		}
		// A file that is not a zip fails the transfer, while a wrong password fails with the
		// broader integration exception.
		assertThrows(TransferFailedException.class, () -> deployer.importPES(Files.write(dir.resolve("bad.pes"), "no zip".getBytes())));
		assertThrows(SPSSIntegrationException.class, () -> new DetectionLogicDeployer("cfadmin", "wrong", "localhost", port,
				cfg.urlPath, false).importPES(pes));
	}

	@Test
	void keepsTheCredentialsPasswordInTheRepository() throws Exception {
		String port = TestServer.url("").replaceAll(".*:", "");
		new DetectionLogicDeployer("cfadmin", "cfadmin", "localhost", port, "cr-ws/services/ContentRepository", false)
				.createOrUpdateCredential("toolsCredential", "", "dbuser", "s3cret", "local");
		// The credential is stored as a file named after it, and its definition must hold both the
		// user and the password as key=value pairs.
		String definition = Files.readString(Path.of(System.getProperty("cf.data.dir"), "analytics-repository/credential/toolsCredential"));
		assertTrue(definition.contains("user=dbuser") && definition.contains("password=s3cret"), definition);
	}
}

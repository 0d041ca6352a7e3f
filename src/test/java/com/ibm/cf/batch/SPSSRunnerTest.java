/*
 * Runs the SPSS runner batch step against an analytics repository server whose state lives in
 * files under cf.data.dir. job places job files under content, and executions reads back the
 * property files recorded for each execution. runJobs hands the step a JSON job list with base
 * path runner/ and expects exit code 0 every time. The CF.ANALYSIS.REQUEST enqueue count shows
 * whether the step sent its analysis request.
 */
package com.ibm.cf.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;

import stubs.batch.BatchRunner;

public class SPSSRunnerTest {

	/** Puts a job in the analytics repository server's content folder. */
	public static void job(String path) throws Exception {
		// cf.data.dir is only set once TestServer.url has started the server.
		TestServer.url("/");
		File f = new File(System.getProperty("cf.data.dir"), "analytics-repository/content/" + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "job".getBytes());
	}

	/** The executions the analytics repository server recorded for the job. */
	public static List<Properties> executions(String jobPath) throws Exception {
		List<Properties> found = new ArrayList<>();
		// listFiles gives null while the folder does not exist, and that counts as no executions.
		File[] files = new File(System.getProperty("cf.data.dir"), "analytics-repository/executions").listFiles();
		for (File f : files == null ? new File[0] : files) {
			Properties p = new Properties();
			try (FileReader r = new FileReader(f)) {
				p.load(r);
			}
			// The test expects the base path and the job path joined behind a leading slash, for
			// example "/runner/score.pjb".
			if (jobPath.equals(p.getProperty("jobLocationURI"))) {
				found.add(p);
			}
		}
		return found;
	}

	static long analysisRequests() throws Exception {
		return BrokerRegistry.getInstance().lookup("cf").getDestination(new ActiveMQQueue("CF.ANALYSIS.REQUEST"))
				.getDestinationStatistics().getEnqueues().getCount();
	}

	static void runJobs(String jobs, String failOnError) throws Exception {
		Properties p = new Properties();
		p.setProperty("SPSSJobsConfig", jobs);
		p.setProperty("BaseJobPathConfig", "runner/");
		p.setProperty("TimeoutInSeconds", "30");
		p.setProperty("FailOnErrorConfig", failOnError);
		p.setProperty("AnalysisRunTypesConfig", "event_type");
		p.setProperty("AnalysisRunObjectsConfig", "claim");
		assertEquals(0, BatchRunner.run("com.ibm.cf.batch.step.SPSSRunner", p));
	}

	@Test
	void runsEachJobThenSendsOneAnalysisRequest() throws Exception {
		job("runner/score.pjb");
		job("runner/rank.pjb");
		long before = analysisRequests();
		// The parameter value is padded with spaces; the assertion below expects it trimmed to
		// "north".
		runJobs("[{\"jobPath\":\"score.pjb\",\"jobParams\":[{\"paramKey\":\"region\",\"paramValue\":\" north \"}]},{\"jobPath\":\"rank.pjb\"}]", "false");
		assertEquals("ended true north", executions("/runner/score.pjb").get(0).getProperty("executionState") + " "
				+ executions("/runner/score.pjb").get(0).getProperty("executionSuccess") + " "
				+ executions("/runner/score.pjb").get(0).getProperty("parameter.region"));
		assertEquals(1, executions("/runner/rank.pjb").size());
		assertEquals(before + 1, analysisRequests());

		// with FailOnErrorConfig a missing job stops the run: no later job, no analysis request
		runJobs("[{\"jobPath\":\"missing.pjb\"},{\"jobPath\":\"rank.pjb\"}]", "true");
		// Still one: rank.pjb, which comes after the missing job, did not run a second time.
		assertEquals(1, executions("/runner/rank.pjb").size());
		assertEquals(before + 1, analysisRequests());
	}
}

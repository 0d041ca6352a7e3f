// Stand-in for the analytics repository server's process management web service (SOAP submitJobWithOptions,
// getExecutionDetails): runs a job of the content repository folder <cf.data.dir>/analytics-repository/content and
// keeps each execution in <cf.data.dir>/analytics-repository/executions/<execution id>.properties.
package stubs.spss;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProcessManagementServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String REM = "http://xml.spss.com/prms/remote";
	private static final String PRMS = "http://xml.spss.com/prms";
	private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "analytics-job-runner");
		t.setDaemon(true);
		return t;
	});

	private final File root = new File(System.getProperty("cf.data.dir", "cfdata"), "analytics-repository");

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String answer;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document request = dbf.newDocumentBuilder().parse(req.getInputStream());
			// Only the text of the first wsse:Password is compared, and its Type attribute is
			// ignored, whereas under the WS-Security UsernameToken profile a PasswordDigest value
			// is a hash of nonce, creation time and password.
			if (!authenticated(text(request, WSSE, "Username"), text(request, WSSE, "Password"))) {
				answer = fault("soapenv:NOT_AUTHENTICATED", "User name or password not valid", null, null);
			} else if (request.getElementsByTagNameNS(REM, "submitJobWithOptions").getLength() > 0) {
				answer = submit(text(request, REM, "jobLocationURI"), request.getElementsByTagNameNS(PRMS, "parameterValue"));
			} else if (request.getElementsByTagNameNS(REM, "getExecutionDetails").getLength() > 0) {
				answer = details(text(request, REM, "executionID"));
			} else {
				answer = fault("soapenv:Client", "Operation not supported", null, null);
			}
		} catch (Exception e) {
			answer = fault("soapenv:Client", "Request not readable: " + e, null, null);
		}
		resp.setStatus(answer.contains("<soapenv:Fault>") ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : HttpServletResponse.SC_OK);
		resp.setContentType("text/xml; charset=utf-8");
		resp.getOutputStream().write(envelope(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** Records a new execution of the job and starts it; faults when the repository has no such job. */
	private String submit(String jobLocation, NodeList parameters) throws IOException {
		File job = new File(new File(root, "content"), jobLocation == null ? "" : jobLocation.trim().replaceAll("^/+", ""));
		if (jobLocation == null || !job.isFile()) {
			return fault("soapenv:Server", "Job not found: " + jobLocation, "objectNotFoundException", "No job at " + jobLocation);
		}
		String id = UUID.randomUUID().toString();
		Properties execution = new Properties();
		execution.setProperty("jobLocationURI", jobLocation.trim());
		// Parameter values are only stored as parameter.<name> entries; nothing hands them to the
		// job, unlike the real service, which applies them to the job run.
		for (int i = 0; i < parameters.getLength(); i++) {
			Element p = (Element) parameters.item(i);
			execution.setProperty("parameter." + p.getAttribute("name"), p.getAttribute("value"));
		}
		execution.setProperty("executionState", "queued");
		execution.setProperty("queuedDateTime", Instant.now().toString());
		save(id, execution);
		RUNNER.submit(() -> run(id, job));
		return "<c:submitJobWithOptionsResponse xmlns:c=\"" + REM + "\"><c:jobExecutionID>" + id
				+ "</c:jobExecutionID></c:submitJobWithOptionsResponse>";
	}

	/** Runs the job: reads it from the repository; the execution succeeds when the job could be read. */
	private void run(String id, File job) {
		try {
			Properties execution = load(id);
			execution.setProperty("executionState", "running");
			execution.setProperty("startDateTime", Instant.now().toString());
			save(id, execution);
			boolean success;
			try {
				// No job step is executed, unlike the real server: reading the file is all the
				// work, so any readable file under content ends as a successful execution.
				execution.setProperty("jobSize", String.valueOf(Files.readAllBytes(job.toPath()).length));
				success = true;
			} catch (IOException e) {
				execution.setProperty("error", e.toString());
				success = false;
			}
			execution.setProperty("executionSuccess", String.valueOf(success));
			execution.setProperty("endDateTime", Instant.now().toString());
			execution.setProperty("executionState", "ended");
			save(id, execution);
		} catch (IOException e) {
			log("Execution " + id + " not recorded", e);
		}
	}

	private String details(String id) throws IOException {
		File f = id == null ? null : file(id.trim());
		if (f == null || !f.isFile()) {
			return fault("soapenv:Server", "Execution not found: " + id, "objectNotFoundException", "No execution " + id);
		}
		Properties execution = load(id.trim());
		StringBuilder attributes = new StringBuilder(" uuid=\"" + xml(id.trim()) + "\"");
		for (String name : new String[] { "executionState", "executionSuccess", "jobLocationURI", "queuedDateTime",
				"startDateTime", "endDateTime" }) {
			if (execution.getProperty(name) != null) {
				attributes.append(' ').append(name).append("=\"").append(xml(execution.getProperty(name))).append('"');
			}
		}
		return "<c:getExecutionDetailsResponse xmlns:c=\"" + REM + "\" xmlns:d=\"" + PRMS + "\"><d:executionDetails"
				+ attributes + "/></c:getExecutionDetailsResponse>";
	}

	/** True when the user and password are those of a user of the server's realm file. */
	private static boolean authenticated(String user, String password) throws IOException {
		Properties realm = new Properties();
		try (InputStream in = ProcessManagementServlet.class.getResourceAsStream("/realm.properties")) {
			if (in != null) {
				realm.load(in);
			}
		}
		String entry = user == null ? null : realm.getProperty(user);
		return entry != null && entry.split(",")[0].trim().equals(password);
	}

	private File file(String id) {
		return id.matches("[0-9a-fA-F-]+") ? new File(new File(root, "executions"), id + ".properties") : null;
	}

	private synchronized Properties load(String id) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file(id))) {
			p.load(in);
		}
		return p;
	}

	private synchronized void save(String id, Properties p) throws IOException {
		file(id).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file(id))) {
			p.store(out, "execution " + id);
		}
	}

	private static String text(Document d, String ns, String name) {
		NodeList nodes = d.getElementsByTagNameNS(ns, name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String fault(String code, String message, String exception, String detail) {
		return "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message) + "</faultstring>"
				+ (exception == null ? "" : "<detail><a:" + exception + " xmlns:a=\"http://xml.spss.com/prms/exception\">"
						+ xml(detail) + "</a:" + exception + "></detail>")
				+ "</soapenv:Fault>";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

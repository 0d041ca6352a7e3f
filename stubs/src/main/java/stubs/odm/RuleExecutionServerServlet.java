// Stand-in for the rules server's management API (/res/api/v1/ruleapps): POST a RuleApp archive to deploy it, GET with
// count=true for the number deployed. RuleApps are kept as <cf.data.dir>/rule-execution-server/<name>.jar, the name
// being the first folder of the archive.
package stubs.odm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

public class RuleExecutionServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static File folder() {
		File f = new File(System.getProperty("cf.data.dir", "cfdata"), "rule-execution-server");
		f.mkdirs();
		return f;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		File[] ruleApps = folder().listFiles((d, n) -> n.endsWith(".jar"));
		resp.setContentType("true".equals(req.getParameter("count")) ? "text/plain" : "application/json");
		if ("true".equals(req.getParameter("count"))) {
			resp.getWriter().print(ruleApps.length);
		} else {
			StringBuilder b = new StringBuilder("[");
			for (File f : ruleApps) {
				b.append(b.length() > 1 ? "," : "").append("{\"id\":\"/").append(f.getName().replace(".jar", "")).append("\"}");
			}
			resp.getWriter().print(b.append("]"));
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		byte[] archive = req.getInputStream().readAllBytes();
		String name = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
			for (ZipEntry e = zip.getNextEntry(); e != null && name == null; e = zip.getNextEntry()) {
				String first = e.getName().split("/")[0];
				if (!first.equalsIgnoreCase("META-INF") && !first.isEmpty() && e.getName().contains("/")) {
					name = first.replaceAll("[^A-Za-z0-9_.-]", "_");
				}
			}
		}
		resp.setContentType("application/json");
		if (name == null) {
			String message = archive.length == 0 ? "Empty RuleApp archive" : "Not a RuleApp archive: no RuleApp folder found";
			resp.getWriter().print("{\"succeeded\":false,\"message\":\""
					+ new String(JsonStringEncoder.getInstance().quoteAsString(message)) + "\"}");
			return;
		}
		File target = new File(folder(), name + ".jar");
		String operation = target.exists() ? "REPLACE" : "ADD";
		Files.write(target.toPath(), archive);
		resp.getWriter().print("{\"succeeded\":true,\"resource\":[{\"initialPath\":\"/" + name + "\",\"operationType\":\""
				+ operation + "\",\"resultPath\":\"/" + name + "/1.0\"}]}");
	}
}

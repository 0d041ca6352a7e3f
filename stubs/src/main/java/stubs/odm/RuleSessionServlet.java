// Stand-in for the rules server's execution side: POST <ruleApp>/<ruleset...> with {"properties":[...]} runs the ruleset
// of a RuleApp deployed through RuleExecutionServerServlet. No rule engine stands here, so no rule fires: the answer is
// the properties as given; an unknown RuleApp answers 404. Each execution is kept in <cf.data.dir>/rule-execution-server/executions.log.
package stubs.odm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Instant;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class RuleSessionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String ruleset = req.getPathInfo() == null ? "" : req.getPathInfo().replaceAll("^/+", "");
		File folder = new File(System.getProperty("cf.data.dir", "cfdata"), "rule-execution-server");
		String ruleApp = ruleset.split("/")[0];
		if (ruleApp.isEmpty() || !new File(folder, ruleApp.replaceAll("[^A-Za-z0-9_.-]", "_") + ".jar").isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "RuleApp not deployed: " + ruleApp);
			return;
		}
		JsonNode request;
		try {
			request = MAPPER.readTree(req.getInputStream());
		} catch (IOException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not JSON: " + e.getMessage());
			return;
		}
		JsonNode properties = request == null ? null : request.get("properties");
		try (Writer log = new FileWriter(new File(folder, "executions.log"), true)) {
			log.write(Instant.now() + " " + ruleset + " " + properties + "\n");
		}
		resp.setContentType("application/json");
		resp.getWriter().print(MAPPER.createObjectNode().set("properties",
				properties == null ? MAPPER.createArrayNode() : properties));
	}
}

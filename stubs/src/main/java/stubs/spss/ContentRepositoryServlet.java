// Stand-in for the analytics repository server's web endpoint (/cr-ws/services/*): answers the logged-in user that
// the content repository is available. The repository itself is the folder the client side
// (com.spss.repository.ws.jaxws) keeps under cf.data.dir.
package stubs.spss;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContentRepositoryServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		File repository = new File(System.getProperty("cf.data.dir", "cfdata"), "analytics-repository");
		repository.mkdirs();
		resp.setContentType("text/plain");
		resp.getWriter().println("ContentRepository available to " + req.getRemoteUser());
	}
}

package com.ibm.cfm.theme;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeBootstrapLogger;
import com.ibm.cfm.string.StringUtils;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/*")
public class BootstrapServlet extends HttpServlet {

	public static final java.lang.String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "5725-P56\n\n"
			+ "(C) Copyright Examplesoft 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure"
			+ " restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private static final long serialVersionUID = 1L;

	private static ISSLogger logger = ThemeBootstrapLogger.singleton();

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		final String fn = "doGet";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, fn);

			// Retrieve the path that IoC sent us to obtain the iocPage
			String iocPage = null;
			String pathInfo = request.getPathInfo();
			// Drops only the first slash; a bare "/" leaves iocPage null.
			if (pathInfo.length() > 1) {
				iocPage = pathInfo.substring(1);
			}

			if (isTraceEnabled) {
				logger.trace(this, fn, "iocPage=" + iocPage);
			}

			// The logout page is compared with the whole path info, before the slash was removed.
			if ("/cfm/logout.jsp".equals(pathInfo)) {
				// forward directly to the logout page
				RequestDispatcher rd = request.getRequestDispatcher(pathInfo);
				rd.forward(request, response);
			} else {
				// render the page through the page builder JSP
				request.setAttribute("iocPage", StringUtils.escapeXSSCharacters(iocPage));
				RequestDispatcher rd = request.getRequestDispatcher("pageBuilder.jsp");
				rd.forward(request, response);
			}

		} finally {
			// Runs even when a forward throws, so every entry trace has a matching exit trace.
			logger.traceExit(this, fn);
		}
	}

}

package com.ibm.cf.bootstrap;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.JarScanner;
import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web part of the UI services in their context (/cfm): the CSRF filter, the secure proxy to the REST
 * server (/proxy/*), the page bootstrap servlet (/*) and the pages it forwards to, shipped under cfm-web on
 * the class path. The container's login and logout addresses (j_security_check, ibm_security_logout) end on
 * the start page and on the logout page.
 */
final class CfmWeb {

	private CfmWeb() {
	}

	static void register(ServletContextHandler context, File dataDir) {
		context.setResourceBase(CfmWeb.class.getResource("/cfm-web").toExternalForm());
		context.setClassLoader(new URLClassLoader(new URL[0], CfmWeb.class.getClassLoader()));
		File scratch = new File(dataDir, "jsp");
		scratch.mkdirs();
		// Compiled pages are written under the data folder's jsp directory.
		context.setAttribute("javax.servlet.context.tempdir", scratch);
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		StandardJarScanner jars = new StandardJarScanner();
		// Class path JARs are not scanned for tag libraries or fragments.
		jars.setScanClassPath(false);
		context.setAttribute(JarScanner.class.getName(), jars);
		// Added before the context starts, so the JSP engine is initialized with it.
		context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);

		context.addFilter("com.ibm.cfm.servlet.filter.CSRFFilter", "/*", EnumSet.of(DispatcherType.REQUEST));
		// Init order 1 loads the proxy at startup, after the page servlets with order 0.
		context.addServlet("com.ibm.cf.smc.SecureProxy", "/proxy/*").setInitOrder(1);
		context.addServlet("com.ibm.cfm.theme.BootstrapServlet", "/*");
		page(context, "jsp", null, "/pageBuilder.jsp", "/cfm/logout.jsp");
		// A form login posted to j_security_check is answered with pageBuilder.jsp, the start
		// page.
		page(context, "login", "/pageBuilder.jsp", "/j_security_check");
		page(context, "logout", "/cfm/logout.jsp", "/ibm_security_logout");
	}

	/** Serves JSP pages at the given paths; with a forced page, that page at every path. */
	private static void page(ServletContextHandler context, String name, String forcedPath, String... paths) {
		ServletHolder jsp = new ServletHolder(name, JettyJspServlet.class);
		jsp.setInitOrder(0);
		jsp.setForcedPath(forcedPath);
		for (String path : paths) {
			context.addServlet(jsp, path);
		}
	}
}

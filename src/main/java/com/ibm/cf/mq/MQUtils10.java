/*
 * Locates the MQ and MQSI installations and gathers what is needed to load their Java code.
 * setupMQPath picks an MQ home, falling back to a per-OS default when the given path is null or
 * missing, points java.library.path at its 64-bit Java libraries and returns the home with a
 * trailing slash. getMQSIClassPath then lists those MQ jars, MQSI class folders and jetty jars
 * that exist under the two homes, skipping absent ones. Nothing is cached, and each call checks
 * the file system again.
 */
package com.ibm.cf.mq;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.utils.OperatingSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utils for MQ (interaction with MQ).
 */
public class MQUtils10 {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	private static final String CLS = MQUtils10.class.getName();
	/**
	 * Logs under the package name, so logging configured for the package covers this class.
	 */
	private static final Logger _logger = Logger.getLogger(MQUtils10.class.getPackage().getName());


	private static String getDefaultMQHome() {
		return OperatingSystem.isWindows() ? "C:/Program Files (x86)/IBM/WebSphere MQ" : "/opt/mqm";
	}

	public static String setupMQPath(String pathMQHome, String libPath) throws CFException {
		final String methodName = "setupMQPath";
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLS, "setupMQPath", new String[]{pathMQHome, libPath});

		String realPathMQHome = pathMQHome != null ? pathMQHome : getDefaultMQHome();

		// A null argument and a path that does not exist both end at the default; for example, a
		// missing custom path on Linux becomes /opt/mqm.
		if (!new File(realPathMQHome).exists())
			realPathMQHome = getDefaultMQHome();

		if (new File(realPathMQHome).exists()) {
			// Ensures a slash before java/lib64 is appended; a home given as /opt/mqm yields
			// /opt/mqm/java/lib64.
			if (!realPathMQHome.endsWith("/")) 
				realPathMQHome = realPathMQHome + "/";
			
			// The caller's libPath follows the MQ library folder after the platform path
			// separator, so the MQ folder comes first in the search order.
			String tempLibPath = realPathMQHome + "java/lib64" + File.pathSeparator + libPath;
			
			// Replaces any earlier java.library.path value for the whole JVM, not just for this
			// call.
			System.setProperty("java.library.path", tempLibPath);
			_logger.finest("Temporarily setting java.library.path=" + tempLibPath); 
			
			_logger.exiting(CLS, methodName, realPathMQHome);
			
			return realPathMQHome;
		} else {
			// Reached only when the default home is missing too, so the reported path is always
			// the default.
			CFReason.MQ_HOME_NOT_DETECTED.log(new String[]{realPathMQHome}, _logger, CLS, methodName);
			throw new CFException(CFReason.MQ_HOME_NOT_DETECTED, new String[]{realPathMQHome});
		}
	}

	
	/**
	 * Returns a fixed install path that includes a version folder; nothing here checks that it
	 * exists.
	 */
	public static String getDefaultMQSIPath() {
		return OperatingSystem.isWindows() ? "C:/Program Files/IBM/MQSI/9.0.0.1" : "/opt/ibm/mqsi/9.0.0.1";
	}


    /**
     * Adds the absolute path only when the file or folder exists, so the list can be shorter than
     * the candidates, even empty.
     */
    private static void addFileName(List<String> cpFiles, File f) {
        String fName = f.getAbsolutePath();
        if (f.exists())
        	cpFiles.add(fName);
        else
            _logger.finer(String.format("%s does not exist", fName));
    }


    public static List<String> getMQSIClassPath(String pathMQHome, String pathMQSIHome) {
        File mqJavaLibHome = new File(pathMQHome + File.separator + "java" + File.separator + "lib");
        File mqsiServerHome = new File(pathMQSIHome, File.separator + "server");
        File mqsiCommonClassesHome = new File(pathMQSIHome, File.separator + "common" + File.separator + "classes");
        File mqsiServerClassesHome = new File(pathMQSIHome, File.separator + "server" + File.separator + "classes");
        File mqsiJettyClassesHome = new File(pathMQSIHome, File.separator + "common" + File.separator + "jetty" + File.separator + "lib");
        
        // The capacity of 10 is only a starting size; up to seventeen entries can be added.
        List<String> cpFiles = new ArrayList<String>(10);


        // The order sets class path precedence: MQ jars first, then MQSI class folders and
        // messages, then MQSI jars, then jetty jars.
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mq.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mqjms.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "connector.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mq.pcf.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mq.jmqi.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mq.headers.jar"));
        addFileName(cpFiles, new File(mqJavaLibHome, "com.ibm.mq.commonservices.jar"));

        // The folders themselves are added as entries, so loose classes and resources inside them
        // can be found.
        addFileName(cpFiles, mqsiCommonClassesHome);
        addFileName(cpFiles, mqsiServerClassesHome);
        addFileName(cpFiles, new File(mqsiServerHome, "messages"));

        addFileName(cpFiles, new File(mqsiCommonClassesHome, "IntegrationAPI.jar"));
        addFileName(cpFiles, new File(mqsiServerClassesHome, "brokerutil.jar"));

        addFileName(cpFiles, new File(mqsiJettyClassesHome, "websocket-api.jar"));
        addFileName(cpFiles, new File(mqsiJettyClassesHome, "jetty-io.jar"));
        addFileName(cpFiles, new File(mqsiJettyClassesHome, "jetty-util.jar"));
        addFileName(cpFiles, new File(mqsiJettyClassesHome, "websocket-client.jar"));
        addFileName(cpFiles, new File(mqsiJettyClassesHome, "websocket-common.jar"));

        return cpFiles;
    }

}

/*
 * Prepares the environment for reaching an MQ and MQSI installation and runs a bar deployment
 * through a separately loaded class. setupMQPath resolves the MQ home, falling back to a per-OS
 * default, and puts its 64-bit Java library directory in front of java.library.path. setupMQSIPath
 * builds on that to resolve the MQSI home, build a class loader over the installation's jars and
 * make it the thread's context loader. executeDeployBarViaReflection drives that chain and
 * restores both the library path and the context loader afterwards; getMQSIClassPath returns the
 * same jar list as plain path strings.
 */
package com.ibm.cf.mq;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.utils.OperatingSystem;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MQUtils {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    private static final String CLS = MQUtils.class.getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(MQUtils.class.getPackage().getName());

    private static String getDefaultMQHome() {
        if (OperatingSystem.isWindows()) {
            return "C:/Program Files (x86)/IBM/WebSphere MQ";
        } else {
            return "/opt/mqm";
        }
    }

    /**
     * Returns the resolved MQ home, always ending in "/". A null or nonexistent mqHome falls back
     * to the OS default, and if that is also absent a CFException naming the default path is
     * thrown. The java.library.path change is process-wide, so callers must restore it.
     */
    public static String setupMQPath(String mqHome, String javaLibraryPath) throws CFException {
        if (_logger.isLoggable(Level.FINEST))
            _logger.entering(CLS, "setupMQPath", new String[] {mqHome, javaLibraryPath});

        String strRet;

        if (mqHome != null) {
            strRet = mqHome;
        } else {
            strRet = getDefaultMQHome();
        }
        // Checked after the null fallback so that a supplied but missing directory also drops to
        // the default.
        if (!new File(strRet).exists()) {
            strRet = getDefaultMQHome();
        }

        if (new File(strRet).exists()) {
            // The trailing slash lets the library suffix be appended directly. For example,
            // "/opt/mqm" with javaLibraryPath "/usr/lib" on a ":" separator yields
            // "/opt/mqm/java/lib64:/usr/lib".
            if (!strRet.endsWith("/")) {
                strRet += "/";
            }
            String javaLibPath = strRet + "java/lib64" + File.pathSeparator + javaLibraryPath;
            System.setProperty("java.library.path", javaLibPath);
            _logger.finest("Temporarily setting java.library.path=" + javaLibPath);
        } else {
            CFReason.MQ_HOME_NOT_DETECTED.log(new String[] {strRet}, _logger, CLS, "setupMQPath");
            throw new CFException(CFReason.MQ_HOME_NOT_DETECTED, new String[] {strRet});
        }

        _logger.exiting(CLS, "setupMQPath", strRet);

        return strRet;
    }

    /**
     * Adds the file's URL only if it exists. A missing file or a malformed URL is logged at FINER
     * and skipped rather than failing the caller.
     */
    private static void addJar(List<URL> urls, File jar) {
        try {
            if (jar.exists()) {
                urls.add(jar.toURI().toURL());
            } else {
                _logger.finer(String.format("%s does not exist!\n", jar.getAbsolutePath()));
            }
        } catch (MalformedURLException e) {
            _logger.logp(Level.FINER, CLS, "addJar", "Error creating an URL from file: " + jar.getAbsolutePath(), e);
        }
    }

    /**
     * Collects up to eleven candidate entries in a fixed order, seven MQ jars followed by the MQSI
     * messages and classes directories and two jars inside classes, and wraps whatever exists in
     * an MQSIClassLoader under parentLoader. Entries that do not exist are silently left out, so
     * the loader may hold fewer URLs.
     */
    private static ClassLoader getClassLoaderForMQSI(final String mqsiDir, final String mqDir, ClassLoader parentLoader) {
        _logger.entering(CLS, "getClassLoaderForMQSI", new Object[] {mqsiDir, mqDir});
        try {
            // mqDir comes from setupMQPath with a trailing slash, and File collapses the resulting
            // doubled separator.
            File mqJavaLib = new File(mqDir + "/java/lib");
            File mqSIHome = new File(mqsiDir);
            File mqSIClasses = new File(mqsiDir, "classes");
            List<URL> jars = new ArrayList<URL>(10);
            addJar(jars, new File(mqJavaLib, "com.ibm.mq.jar"));
            addJar(jars, new File(mqJavaLib, "com.ibm.mqjms.jar"));
            addJar(jars, new File(mqJavaLib, "connector.jar"));
            addJar(jars, new File(mqJavaLib, "com.ibm.mq.pcf.jar"));
            addJar(jars, new File(mqJavaLib, "com.ibm.mq.jmqi.jar"));
            addJar(jars, new File(mqJavaLib, "com.ibm.mq.headers.jar"));
            addJar(jars, new File(mqJavaLib, "com.ibm.mq.commonservices.jar"));
            addJar(jars, new File(mqSIHome, "messages"));
            addJar(jars, mqSIClasses);
            addJar(jars, new File(mqSIClasses, "ConfigManagerProxy.jar"));
            addJar(jars, new File(mqSIClasses, "brokerutil.jar"));

            return new MQSIClassLoader(jars.toArray(new URL[0]), parentLoader);
        } finally {
            _logger.exiting(CLS, "getClassLoaderForMQSI");
        }
    }

    public static String getDefaultMQSIPath() {
        if (OperatingSystem.isWindows()) {
            return "C:/Program Files/IBM/MQSI/9.0.0.1";
        } else {
            return "/opt/ibm/mqsi/9.0.0.1";
        }

    }

    /**
     * Requires that setupMQPath succeeds first, since its resolved MQ home supplies the jar
     * directory. The MQSI home follows the same null-then-missing fallback to getDefaultMQSIPath,
     * and the new loader replaces the current thread's context class loader as a side effect the
     * caller is expected to undo.
     */
    private static ClassLoader setupMQSIPath(String mqHome, String mqSIHome, String javaLibraryPath, ClassLoader parentLoader) throws CFException {
        _logger.entering(CLS, "setupMQSIPath", new Object[] {mqHome, mqSIHome, javaLibraryPath});
        ClassLoader mqsiLoader = null;
        try {
            String strRet = setupMQPath(mqHome, javaLibraryPath);

            if (mqSIHome == null) {
                mqSIHome = getDefaultMQSIPath();
            }

            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLS, "setupMQSIPath", strRet + ", " + mqSIHome);

            if (!new File(mqSIHome).exists()) {
                mqSIHome = getDefaultMQSIPath();
            }

            if (new File(mqSIHome).exists()) {

                mqsiLoader = getClassLoaderForMQSI(mqSIHome, strRet, parentLoader);
                // Set here so code running on this thread after the call resolves classes through
                // the MQSI jars.
                Thread.currentThread().setContextClassLoader(mqsiLoader);

            } else {

                CFReason.MQSI_HOME_NOT_DETECTED.log(new String[] {strRet}, _logger, CLS, "setupMQSIPath");
                throw new CFException(CFReason.MQSI_HOME_NOT_DETECTED, new String[] {strRet});
            }

        } finally {
            _logger.exiting(CLS, "setupMQSIPath");
        }

        _logger.exiting(CLS, "setupMQSIPath", mqsiLoader);
        return mqsiLoader;
    }

    /**
     * Adds the absolute path only for files that exist; missing ones are logged at FINER and
     * skipped.
     */
    private static void addFileName(List<String> classPath, File file) {
        String fileName = file.getAbsolutePath();
        if (file.exists()) {
            classPath.add(fileName);
        } else {
            _logger.finer(String.format("%s does not exist", fileName));
        }
    }

    /**
     * Returns the same entries, in the same order, as getClassLoaderForMQSI, but as absolute path
     * strings. Unlike the loader path it applies no defaults, so the directories must be given and
     * only existing entries appear. The separator is File.separator, so no trailing slash on mqDir
     * is assumed.
     */
    public static List<String> getMQSIClassPath(String mqDir, String mqsiDir) {
        File mqJavaLib = new File(mqDir + File.separator + "java" + File.separator + "lib");
        File mqSIHome = new File(mqsiDir);
        File mqSIClasses = new File(mqsiDir, "classes");
        ArrayList<String> classPath = new ArrayList<String>(10);

        addFileName(classPath, new File(mqJavaLib, "com.ibm.mq.jar"));
        addFileName(classPath, new File(mqJavaLib, "com.ibm.mqjms.jar"));
        addFileName(classPath, new File(mqJavaLib, "connector.jar"));
        addFileName(classPath, new File(mqJavaLib, "com.ibm.mq.pcf.jar"));
        addFileName(classPath, new File(mqJavaLib, "com.ibm.mq.jmqi.jar"));
        addFileName(classPath, new File(mqJavaLib, "com.ibm.mq.headers.jar"));
        addFileName(classPath, new File(mqJavaLib, "com.ibm.mq.commonservices.jar"));
        addFileName(classPath, new File(mqSIHome, "messages"));
        addFileName(classPath, mqSIClasses);
        addFileName(classPath, new File(mqSIClasses, "ConfigManagerProxy.jar"));
        addFileName(classPath, new File(mqSIClasses, "brokerutil.jar"));

        return classPath;
    }

    /**
     * Runs MQSIDeployBar.deployBar as a static call inside the MQSI class loader, so the deploy
     * code sees the MQ and MQSI jars. Any failure, including a missing installation or an
     * exception thrown inside deployBar (which arrives wrapped in InvocationTargetException), is
     * rethrown as a RuntimeException.
     */
    public static void executeDeployBarViaReflection(final String mqDir, final String mqsiDir, final String serverName, final int port,
            final String euName, final String barPath, final String barName, final String oracleUser, final long checkPeriodMillis, final String hostname,
            final String oracleType, final boolean deleteOldBars, ClassLoader parentLoader) {
        _logger.entering(CLS, "executeDeployBarViaReflection", new Object[] {mqDir, mqsiDir, serverName, port, euName, barPath, barName, oracleUser, checkPeriodMillis, hostname, oracleType, deleteOldBars});
        ClassLoader context = null, newLoader = null;
        // Both values are captured before setupMQSIPath changes them, so the finally block can put
        // them back.
        String javaLibPath = System.getProperty("java.library.path");
        context = Thread.currentThread().getContextClassLoader();
        try {
            newLoader = setupMQSIPath(mqDir, mqsiDir, javaLibPath, parentLoader);
            Class c = newLoader.loadClass("com.ibm.cf.rest.deploy.manager.work.mq.MQSIDeployBar");
            // The parameter types must match deployBar's signature exactly and in order, or
            // getMethod throws NoSuchMethodException.
            Method m = c.getMethod("deployBar", String.class, int.class, String.class, String.class,
                    String.class, String.class, long.class, String.class, String.class, boolean.class);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLS, "executeDeployBarViaReflection", "Got method deployBar.. ?? yeah??");
            }

            // The arguments follow the same order as the parameter types above; port,
            // checkPeriodMillis and deleteOldBars are boxed and unboxed by invoke.
            m.invoke(null, serverName, port, euName, barPath, barName, oracleUser, checkPeriodMillis, hostname, oracleType, deleteOldBars);

        } catch (Exception ex) {
            _logger.throwing(CLS, "executeDeployBarViaReflection", ex);
            throw new RuntimeException(ex);
        } finally {
            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLS, "executeDeployBarViaReflection", "RESTORING... " + javaLibPath);
            // Runs on success or failure, so the thread and the process are left with their
            // earlier loader and library path.
            Thread.currentThread().setContextClassLoader(context);
            System.setProperty("java.library.path", javaLibPath);
            _logger.exiting(CLS, "executeDeployBarViaReflection");
        }
    }
}

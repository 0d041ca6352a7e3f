/*
 * Reads the os.name, os.version and os.arch system properties once, when the class loads, and maps
 * the name to one of the OS_TYPE codes. The static getters return these cached values.
 */
package com.ibm.cf.deployment.utils;

import java.util.Locale;

/**
 * Detects the operating system the JVM runs on.
 * 
 */
public class OperatingSystem {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
	private static int m_osType;
	private static String m_osName;
	private static String m_osVersion;
	private static String m_osArch;

	public static int OS_TYPE_UNDEFINED = -1;
	public static int OS_TYPE_WINDOWS = 0;
	public static int OS_TYPE_AIX = 1;
	public static int OS_TYPE_HP = 2;
	public static int OS_TYPE_SOLARIS = 3;
	public static int OS_TYPE_HP_ITAN = 4;

	//
	// STATIC INITIALIZER
	//
	static {
		m_osName = System.getProperty("os.name");
		m_osVersion = System.getProperty("os.version");
		m_osArch = System.getProperty("os.arch");
		// Upper-casing with Locale.ENGLISH makes the substring tests ignore case under any default
		// locale.
		String ucName = m_osName.toUpperCase(Locale.ENGLISH);
		
		//
		// RESOLVE THE OS TYPE
		//
		if (ucName.indexOf("WINDOWS") > -1) {
			m_osType = OS_TYPE_WINDOWS;
		} else if (ucName.indexOf("HP-UX") > -1) {
			String ucArch = m_osArch.toUpperCase(Locale.ENGLISH);
			// HP-UX is split by architecture: an arch containing IA64N gives type 4, any other
			// gives type 2.
			if (ucArch.indexOf("IA64N") > -1) {
				m_osType = OS_TYPE_HP_ITAN; 
			} else {
		    m_osType = OS_TYPE_HP;
			}
		} else if (ucName.indexOf("AIX") > -1) {
			m_osType = OS_TYPE_AIX;
		} else if (ucName.indexOf("SOLARIS") > -1
				|| ucName.indexOf("SUNOS") > -1) {
			m_osType = OS_TYPE_SOLARIS;
		} else {
			// A name that matches none of the tests, such as "Linux", gives -1.
			m_osType = OS_TYPE_UNDEFINED;
		}
	}

	//
	// ENTRY POINTS
	//
	public static boolean isWindows() {
		// True only when the name contained WINDOWS, that is for type 0.
		return (m_osType == OS_TYPE_WINDOWS ? true : false);
	}

	public static int getType() {
		return m_osType;
	}

	public static String getName() {
		return m_osName;
	}

	public static String getVersion() {
		return m_osVersion;
	}

	public static String getArchitecture() {
		return m_osArch;
	}
}

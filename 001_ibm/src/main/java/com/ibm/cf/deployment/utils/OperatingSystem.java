package com.ibm.cf.deployment.utils;

import java.util.Locale;

/**
 * Determines the operating system type, name, version and architecture from the system properties.
 * 
 */
public class OperatingSystem {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Company\n\n" + "PID 5725-P56\n\n"
	        + "(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
	        + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Company.\n\n";

	/**
	 * Set once, from system properties, when the class loads.
	 */
	private static int m_osType;
	private static String m_osName;
	private static String m_osVersion;
	private static String m_osArch;
	/**
	 * Type codes returned by getType. Any OS not listed here maps to OS_TYPE_UNDEFINED.
	 */
	public static int OS_TYPE_UNDEFINED = -1;
	public static int OS_TYPE_WINDOWS = 0;
	public static int OS_TYPE_AIX = 1;
	public static int OS_TYPE_HP = 2;
	public static int OS_TYPE_SOLARIS = 3;
	public static int OS_TYPE_HP_ITAN = 4;

	static {
		m_osName =  System.getProperty("os.name");
		m_osVersion = System.getProperty("os.version");
		m_osArch = System.getProperty("os.arch");

		// Locale.ENGLISH keeps the uppercase mapping independent of the default locale, so
		// matching "WINDOWS" does not change under a locale with different case rules.
		String ucName = m_osName.toUpperCase(Locale.ENGLISH);

		if (ucName.indexOf("WINDOWS") > -1) {
			m_osType = OS_TYPE_WINDOWS;
		} else if (ucName.indexOf("HP-UX") > -1) {
			String ucArch = m_osArch.toUpperCase(Locale.ENGLISH);
			// HP-UX is split by architecture: an arch containing IA64N means Itanium, anything
			// else is plain HP.
			if (ucArch.indexOf("IA64N") > -1) {
				m_osType = OS_TYPE_HP_ITAN;
			} else {
				m_osType = OS_TYPE_HP;
			}
		} else if (ucName.indexOf("AIX") > -1) {
			m_osType = OS_TYPE_AIX;
		} else if ((ucName.indexOf("SOLARIS") > -1) || (ucName.indexOf("SUNOS") > -1)) {
			m_osType = OS_TYPE_SOLARIS;
		} else {
			m_osType = OS_TYPE_UNDEFINED;
		}
	}

	/**
	 * returns false or true based on the status of the OSType
	 * 
	 * @return true or false
	 */
	public static boolean isWindows() {
		// Only the Windows check has a helper. Other types are compared through getType.
		return (m_osType == OS_TYPE_WINDOWS) ? true : false;
	}

	/**
	 * returns the OSType
	 * 
	 * @return OS type
	 */
	public static int getType() {
		return m_osType;
	}

	/**
	 * returns the OS name
	 * 
	 * @return OS name
	 */
	public static String getName() {
		return m_osName;
	}

	/**
	 * returns the OS version
	 * 
	 * @return OS version
	 */
	public static String getVersion() {
		return m_osVersion;
	}

	/**
	 * returns the OS architecture
	 * 
	 * @return OS arch
	 */
	public static String getArchitecture() {
		return m_osArch;
	}
}

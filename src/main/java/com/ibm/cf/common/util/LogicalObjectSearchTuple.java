/*
 * Holds one search criterion as a name, a condition and a value, all strings.
 */
package com.ibm.cf.common.util;

public class LogicalObjectSearchTuple {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Ltd.\n\n";

	/**
	 * These fields are package-private and have no accessors, so only classes in this package can
	 * read or set them.
	 */
	String name;
	String condition;
	String value;
}

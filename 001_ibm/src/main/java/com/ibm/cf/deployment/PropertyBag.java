package com.ibm.cf.deployment;

/**
 * Source of named properties.
 */
public interface PropertyBag {
	/**
	 * Implementations decide what to return for a name they do not know.
	 */
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	/**
	 * Returns the value of the named property.
	 */
	public abstract String getProperty(String pName);
}

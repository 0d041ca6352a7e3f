/*
 * A single-method abstraction for looking up a string property by key, so callers can read
 * settings through one interface.
 */
package com.ibm.cf.deployment;

public interface PropertyBag {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n"+
					"\n"+
					"PID 5725-P56\n"+
					"\n"+
					"(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n"+
					"\n"+
					"US Government Users Restricted Rights - Use, duplication or\n"+
					"disclosure restricted by GSA ADP Schedule Contract with\n"+
					"Acme Software\n\n";

	public String getProperty(String key);
	
}

package com.ibm.cf.common;

public class Copyright {

	/**
	 * Holds the license notice as a public constant and carries no logic.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
}

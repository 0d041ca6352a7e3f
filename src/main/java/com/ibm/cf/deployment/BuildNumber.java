/*
 * Builds the user-facing version text by filling the localized "DMVersion" message pattern with
 * the product version and the build stamp.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.G11NUtils;

import java.text.MessageFormat;

public class BuildNumber
{
	public static final String COPYRIGHT = "\n"
		+ "\nLicensed Materials - Property of IBM"
		+ "\n"
		+ "\nPID 5725-P56"
		+ "\n"
		+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
		+ "\n"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
		+ "\nIBM Corp."
		+ "\n\n";

	private static final String BUILD_VERSION = "20190418-0919";
	
	private static final String PROD_VERSION  = "2.0.0.3";
	
	public static String getVersion()
	{
		String version;
		version = G11NUtils.getMessage("DMVersion");
		// MessageFormat puts PROD_VERSION in place of {0} and BUILD_VERSION in place of {1},
		// wherever the pattern uses those placeholders.
		version = MessageFormat.format(version, new Object[] {PROD_VERSION, BUILD_VERSION});
		return version;
	}
}

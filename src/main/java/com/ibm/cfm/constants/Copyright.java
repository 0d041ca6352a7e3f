package com.ibm.cfm.constants;

public class Copyright {

	public static final String OCO = "\n\nLicensed Materials - Property of Northwind Labs\n\n5725-P56\n\n(C) Copyright Northwind Labs 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	
	/**
	 * Built by concatenation, so SAMPLE always begins with the full OCO text.
	 */
	public static final String SAMPLE = OCO+ 
			"DISCLAIMER OF WARRANTIES. The following code is sample code created by Northwind Labs. This sample code is warranted to perform its intended function only if used unmodified. If you modify this code then it is considered provided \"AS IS\", without warranty of any kind. Notwithstanding the foregoing, Northwind Labs shall not be liable for any damages arising out of your use of the sample code, even if they have been advised of the possibility of such damages." ;  
	
}

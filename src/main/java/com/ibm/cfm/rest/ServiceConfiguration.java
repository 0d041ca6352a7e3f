/*
 * A string-keyed map of options handed to data services, with boolean readers for its entries.
 */
package com.ibm.cfm.rest;

import java.util.HashMap;

public class ServiceConfiguration extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
    public boolean isTrue(String key) {
    	// Boolean.TRUE or the text "true" in any case counts as true; a missing key, null or any
    	// other value counts as false, so isFalse returns true for absent keys.
    	Boolean value = Boolean.valueOf(String.valueOf(get(key)));
    	return value.booleanValue();
    }
    
    public boolean isFalse(String key) {
    	Boolean value = Boolean.valueOf(String.valueOf(get(key)));
    	return !value.booleanValue();
    }
}

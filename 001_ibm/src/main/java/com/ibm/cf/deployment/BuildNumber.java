package com.ibm.cf.deployment;

import com.ibm.cf.G11NUtils;

import java.text.MessageFormat;

/**
 * Static version by build method
 *
 */
public class BuildNumber {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";
  
    /**
     * Build version string in yyyyMMdd-HHmm format
     */
    private static final String BUILD_VERSION = "20190118-1114";
    
    /**
     * The product version
     */
    private static final String PROD_VERSION = "2.0.0.1";
    
    /**
     * Get formatted about string
     * @return the version format
     */
    public static String getVersion() {
    	// The message pattern is looked up by key, then the product version fills placeholder 0
    	// and the build stamp fills placeholder 1.
    	return  MessageFormat.format(G11NUtils.getMessage("DMVersion"), 
    			PROD_VERSION, BUILD_VERSION);
    }
}

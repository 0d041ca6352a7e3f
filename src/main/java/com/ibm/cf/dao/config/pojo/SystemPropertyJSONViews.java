/*
 * Defines Jackson view marker classes for system properties as a chain in which RecordView extends
 * CreateView and CreateView extends UpdateView. A property tagged with one view is therefore also
 * written and read under every view that extends it.
 */
package com.ibm.cf.dao.config.pojo;

public class SystemPropertyJSONViews {
    public final static String COPYRIGHT = 
            "\n\nLicensed Materials - Property of Acme Software\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "Acme Software Inc.\n\n";


	/**
	 * The base of the chain, so properties tagged UpdateView appear under all three views.
	 */
	public static class UpdateView {
	} 
	
	/*
	 * Used for creating System Property JSON elements
	 */
	public static class CreateView extends UpdateView {
	}
	
	/*
	 * Used for interpreting System Property JSON elements
	 */
	public static class RecordView extends CreateView {
	}

}

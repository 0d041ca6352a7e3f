/*
 * JAXB adapter that maps Timestamp fields to and from ISO 8601 strings through StringUtils.
 */
package com.ibm.cf.common.util;

import java.sql.Timestamp;
import java.util.Calendar;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Formats a Timestamp as an ISO8601 format string for JAXB serialization
 * 
 */
public class CFTimestampFormatterAdapter extends XmlAdapter<String, Timestamp> {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	/**
	 * Construct a CFTimestampFormatterAdapter.
	 */
	public CFTimestampFormatterAdapter() {
	}

	/* (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
	 */
	@Override
	public Timestamp unmarshal(String v) throws Exception {
		// The Calendar's time in milliseconds becomes the Timestamp, so any precision below one
		// millisecond is not restored.
		Calendar c = StringUtils.convertFromISOFormat("time", v);
		
		return new Timestamp(c.getTime().getTime());
	}

	/* (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
	 */
	@Override
	public String marshal(Timestamp v) throws Exception {

	    // Uses the same StringUtils conversion as CFTimestampSerializer, so XML and JSON carry
	    // timestamps in one format.
	    return StringUtils.convertToISOFormat(v);
		
	}

}

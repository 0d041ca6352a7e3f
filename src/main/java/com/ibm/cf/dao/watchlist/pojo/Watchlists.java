/*
 * Wraps Watchlist entries under the XML root element Watchlists. JAXB binds the field directly and
 * writes each entry as a repeated Watchlist element with no wrapper.
 */
package com.ibm.cf.dao.watchlist.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Watchlists")
public class Watchlists {
	
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 
	
	/**
	 * This list stays null until it is set, so callers must check for null before iterating.
	 */
	@XmlElement(name = "Watchlist")
    private List<Watchlist> watchlists = null;
		
	/**
	 * Gets the watchlists.
	 *
	 * @return the watchlists
	 */
	public List<Watchlist> getWatchlists() {
		// Returns the stored list itself, not a copy.
		return watchlists;
	}

	/**
	 * Sets the watchlists.
	 *
	 * @param watchlists the new watchlists
	 */
	public void setWatchlists(List<Watchlist> watchlists) {
		this.watchlists = watchlists;
	}

}

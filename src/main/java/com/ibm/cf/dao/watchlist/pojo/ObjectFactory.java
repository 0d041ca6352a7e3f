package com.ibm.cf.dao.watchlist.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for the Java classes of the
 * {@code com.ibm.cf.dao.watchlist.pojo} package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content.
 *
 */
@XmlRegistry
public class ObjectFactory {
	
	/**
	 * Kept as a public constant so the notice string is carried in the compiled class.
	 */
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * classes for package:
	 * {@code com.ibm.cf.dao.watchlist.pojo}
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of Watchlist
	 *
	 * @return a new {@link Watchlist }
	 *
	 */
	public Watchlist createWatchlist() {
		// JAXB looks up this registry to build instances while unmarshalling this package.
		return new Watchlist();
	}
	
	/**
	 * Create an instance of Watchlists
	 *
	 * @return a new {@link Watchlists }
	 *
	 */
	public Watchlists createWatchlists() {
		return new Watchlists();
	}

}

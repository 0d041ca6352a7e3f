package com.ibm.cf.dao.networksearch.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory methods for the JAXB-bound classes of this package.
 */
@XmlRegistry
public class ObjectFactory {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n";

	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link NetworkSearchResultsPOJO}
	 */
	public NetworkSearchResultsPOJO createNetworkSearchResultsPOJO() {
		return new NetworkSearchResultsPOJO();
	}

	/**
	 * Create an instance of {@link NetworkSearchResultPOJO}
	 */
	public NetworkSearchResultPOJO createNetworkSearchResultPOJO() {
		return new NetworkSearchResultPOJO();
	}
}

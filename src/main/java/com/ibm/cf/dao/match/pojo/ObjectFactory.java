package com.ibm.cf.dao.match.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for the match POJO classes in this
 * package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Kept as a public constant so the notice is carried in the compiled class.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	public MatchResultsPOJO createMatchResultsPOJO() {
		return new MatchResultsPOJO();
	}
}

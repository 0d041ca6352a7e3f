/*
 * An abstract base type with no methods or state of its own, carrying only a public license notice
 * constant.
 */
package com.ibm.cf.dao.common.pojo;

/**
 * Common abstract base for product objects.
 * 
 */
public abstract class CFObject {

	/**
	 * Public license text constant; nothing in this class reads it.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";

}

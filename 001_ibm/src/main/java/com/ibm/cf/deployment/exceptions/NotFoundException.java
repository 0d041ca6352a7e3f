/*
 * Unchecked exception that holds a caller-supplied message and nothing else. Being a
 * RuntimeException, it passes through method signatures without a throws clause.
 */
package com.ibm.cf.deployment.exceptions;

public class NotFoundException extends RuntimeException {

	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Example Company\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Company.\n\n";

	private static final long serialVersionUID = 1L;

	public NotFoundException(String localizedMessage) {
		super(localizedMessage);
	}
}

package com.ibm.cfm.uuid;

/**
 * Makes unique identifiers for generated keys.
 */
public class UUID {

	private UUID() {
	}

	public static String createUUID() {
		// Gives a random version 4 UUID as 36 characters with hyphens.
		return java.util.UUID.randomUUID().toString();
	}
}

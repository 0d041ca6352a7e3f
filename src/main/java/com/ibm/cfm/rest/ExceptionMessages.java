package com.ibm.cfm.rest;

import java.util.List;

/**
 * <p>Body of an error answer: the messages of the exception.</p>
 */
public class ExceptionMessages {
	/**
	 * Stays null until filled, because the constructor creates no list.
	 */
	public List<RestMessage> messages;

	public ExceptionMessages() {
	}
}

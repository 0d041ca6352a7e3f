package com.ibm.cfm.rest;

/**
 * <p>One message of an error answer: its id, the untranslated text and the translated text.</p>
 */
public class RestMessage {
	public String messageId;
	public String messageText;
	public String i18nMessageText;

	public RestMessage() {
	}

	@Override
	public String toString() {
		// Prints all three fields, and a null field appears as the text "null".
		return "RestMessage [messageId=" + messageId + ", messageText=" + messageText + ", i18nMessageText=" + i18nMessageText + "]";
	}
}

/*
 * Base checked exception that holds a list of RestMessage objects next to the usual message and
 * cause. Constructors fill the list through addMessage or setMessages, and getMessages and both
 * addMessage overloads recreate it if it is null. toString prefers the standard Throwable text and
 * falls back to the first message's localized text only when there is no cause and no message.
 */
package com.ibm.cfm.exceptions;

import com.ibm.cfm.constants.Copyright;
import com.ibm.cfm.rest.RestMessage;

import java.util.ArrayList;
import java.util.List;

public class ISSException extends Exception {
	public final static String COPYRIGHT = Copyright.OCO;
 
	private static final long serialVersionUID = 5659972984255070769L;
	
	// Contains a list of one or more messages
	protected List<RestMessage> messages = new ArrayList<RestMessage>();
	
	public ISSException() {
		super();
	}

	public ISSException(String message) {
		super(message);
	}

	public ISSException(Throwable cause) {
		super(cause);
	}

	public ISSException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public ISSException(Throwable cause, RestMessage message) {
		super(cause);
		addMessage(message);
	}

	public ISSException(Throwable cause, List<RestMessage> messages) {
		super(cause);
		setMessages(messages);
	}
	
	public ISSException(RestMessage message) {
		addMessage(message);
	}
	
	public ISSException(List<RestMessage> messages) {
		setMessages(messages);
	}

	/**
	 * Returns the live list, not a copy, so callers that add to it change this exception.
	 */
	public List<RestMessage> getMessages() {
		if (this.messages == null) {
			this.messages = new ArrayList<RestMessage>();
		}
		return this.messages;
	}
	
	public void addMessage(RestMessage message) {
		if (this.messages == null) {
			this.messages = new ArrayList<RestMessage>();
		}
		this.messages.add(message);
	}

	public void addMessage(String messageId, String messageText, String i18nMessageText) {
		if (this.messages == null) {
			this.messages = new ArrayList<RestMessage>();
		}
		RestMessage rm = new RestMessage();
		rm.messageId = messageId;
		rm.messageText = messageText;
		rm.i18nMessageText = i18nMessageText;
		this.messages.add(rm);
	}

	/**
	 * A null argument empties the current list instead of storing null; a non-null list is kept by
	 * reference, not copied.
	 */
	public void setMessages(List<RestMessage> messages) {
		if (messages != null) {
			this.messages = messages;
		} else {
			this.messages.clear();
		}
	}

	@Override
	public String toString() {
		// Throwable(Throwable) sets the message to cause.toString(), so any constructor given a
		// non-null cause always takes the super.toString branch.
		if (getCause() == null && getMessage() == null && getLocalizedMessage() == null) {
			if (messages == null || messages.isEmpty()) {
				return getClass().getName();
			} else {
				// take first message
				return messages.get(0).i18nMessageText;
			}
		} else {
			return super.toString();
		}
	}
	
}

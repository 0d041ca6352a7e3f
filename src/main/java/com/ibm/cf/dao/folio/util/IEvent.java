/*
 * Event contract: EventPublisher sends the string toJSON returns as the text of a JMS message.
 */
package com.ibm.cf.dao.folio.util;

public interface IEvent {
	
	String toJSON();

}

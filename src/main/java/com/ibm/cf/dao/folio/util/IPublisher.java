/*
 * Publishing contract; EventPublisher implements it by sending each event's JSON to the named JMS
 * topic.
 */
package com.ibm.cf.dao.folio.util;

public interface IPublisher {
	
	
	void publish(String topicName, IEvent event);

}

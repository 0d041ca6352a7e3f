// Stand-in for the MQ client's JMS queue: a javax.jms.Queue by queue name, which the embedded broker sends to by that name.
package com.ibm.mq.jms;

import org.apache.activemq.command.ActiveMQQueue;

public class MQQueue extends ActiveMQQueue {

	private static final long serialVersionUID = 1L;

	public MQQueue(String queueName) {
		super(queueName);
	}
}

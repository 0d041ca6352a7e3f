// Stand-in for the MQ client's JMS queue: a javax.jms.Queue by queue name; the embedded broker takes a foreign queue
// as its own queue of that name.
package com.ibm.mq.jms;

import java.io.Serializable;

import javax.jms.Queue;

public class MQQueue implements Queue, Serializable {

	private static final long serialVersionUID = 1L;

	private final String queueName;

	public MQQueue(String queueName) {
		this.queueName = queueName;
	}

	@Override
	public String getQueueName() {
		return queueName;
	}

	@Override
	public String toString() {
		return queueName;
	}
}

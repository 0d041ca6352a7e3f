// Stand-in for the queue manager client's MQCFSL: a string-list parameter, read from a response message.
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFSL extends PCFParameter {

	public int parameter;
	public String[] strings;

	MQCFSL(int parameter, String[] strings) {
		this.parameter = parameter;
		this.strings = strings;
	}

	/** Reads the next parameter of the message, which must be a string list. */
	public MQCFSL(MQMessage message) throws IOException {
		MQCFSL read = (MQCFSL) message.readObject();
		this.parameter = read.parameter;
		this.strings = read.strings;
	}

	@Override
	public int getParameter() {
		return parameter;
	}

	@Override
	public Object getValue() {
		return strings;
	}
}

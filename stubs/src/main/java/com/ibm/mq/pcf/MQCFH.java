// Stand-in for the queue manager client's MQCFH: the header of a command response (command, completion, reason).
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFH {

	public int command;
	public int compCode;
	public int reason;
	public int parameterCount;

	MQCFH(int command, int compCode, int reason, int parameterCount) {
		this.command = command;
		this.compCode = compCode;
		this.reason = reason;
		this.parameterCount = parameterCount;
	}

	/** Reads the header at the start of a response message. */
	public MQCFH(MQMessage message) throws IOException {
		MQCFH read = (MQCFH) message.readObject();
		this.command = read.command;
		this.compCode = read.compCode;
		this.reason = read.reason;
		this.parameterCount = read.parameterCount;
	}
}

// Stand-in for the queue manager client's MQCFST: a string parameter of a command.
package com.ibm.mq.pcf;

public class MQCFST extends PCFParameter {

	public int parameter;
	public String string;

	public MQCFST(int parameter, String string) {
		this.parameter = parameter;
		this.string = string;
	}

	@Override
	public int getParameter() {
		return parameter;
	}

	@Override
	public Object getValue() {
		return string;
	}
}

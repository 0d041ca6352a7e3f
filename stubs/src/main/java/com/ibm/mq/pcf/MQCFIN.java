// Stand-in for the queue manager client's MQCFIN: an integer parameter of a command.
package com.ibm.mq.pcf;

public class MQCFIN extends PCFParameter {

	public int parameter;
	public int value;

	public MQCFIN(int parameter, int value) {
		this.parameter = parameter;
		this.value = value;
	}

	@Override
	public int getParameter() {
		return parameter;
	}

	@Override
	public Object getValue() {
		return value;
	}
}

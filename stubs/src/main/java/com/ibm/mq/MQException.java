// Stand-in for the queue manager client's MQException: a failed call, with its completion and reason codes.
package com.ibm.mq;

public class MQException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int completionCode;
	public final int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode + " (" + source + ")");
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}

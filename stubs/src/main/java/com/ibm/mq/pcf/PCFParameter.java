// Stand-in for the queue manager client's PCFParameter: one parameter of a command (id and value).
package com.ibm.mq.pcf;

public abstract class PCFParameter {

	public abstract int getParameter();

	public abstract Object getValue();
}

// Stand-in for the application server's asynchronous-beans Work: a Runnable that can be asked to stop.
package com.ibm.websphere.asynchbeans;

public interface Work extends Runnable {

	void release();
}

// Stand-in for the application server's asynchronous-beans WorkItem: the status of one Work started by a WorkManager.
package com.ibm.websphere.asynchbeans;

public class WorkItem {

	// status codes: 1 accepted, 2 rejected, 3 started, 4 completed
	static final int ACCEPTED = 1, REJECTED = 2, STARTED = 3, COMPLETED = 4;

	private volatile int status = ACCEPTED;

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}
}

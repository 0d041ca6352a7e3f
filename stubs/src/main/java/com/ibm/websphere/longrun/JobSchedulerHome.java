// Stand-in for the batch scheduler's home: creates the scheduler session.
package com.ibm.websphere.longrun;

public class JobSchedulerHome {

	public JobScheduler create() {
		return new JobScheduler();
	}
}

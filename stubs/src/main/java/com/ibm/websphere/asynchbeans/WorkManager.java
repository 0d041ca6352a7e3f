// Stand-in for the application server's asynchronous-beans WorkManager: runs each Work on a thread of an executor.
package com.ibm.websphere.asynchbeans;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A class with its own thread pool here; the server's WorkManager is an interface.
 */
public class WorkManager {

	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "WorkManager");
		t.setDaemon(true);
		return t;
	});

	public WorkItem startWork(Work work) throws WorkException {
		if (work == null) {
			throw new IllegalArgumentException("work");
		}
		WorkItem item = new WorkItem();
		try {
			executor.execute(() -> {
				item.setStatus(WorkItem.STARTED);
				try {
					work.run();
				} finally {
					item.setStatus(WorkItem.COMPLETED);
				}
			});
		} catch (RejectedExecutionException e) {
			item.setStatus(WorkItem.REJECTED);
			throw new WorkException(e.getMessage(), e);
		}
		return item;
	}
}

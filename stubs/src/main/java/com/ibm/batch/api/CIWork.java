// Stand-in for the batch scheduler's compute-intensive work: a Work the batch container (stubs.batch.BatchRunner)
// gives its job properties and runs once.
package com.ibm.batch.api;

import java.util.Map;

import com.ibm.websphere.asynchbeans.Work;

public interface CIWork extends Work {

	boolean isDaemon();

	void setProperties(Map properties);

	Map getProperties();
}

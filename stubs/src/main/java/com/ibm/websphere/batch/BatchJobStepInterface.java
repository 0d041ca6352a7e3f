// Stand-in for the batch scheduler's step interface: the batch container (stubs.batch.BatchRunner) gives a step
// its properties, creates it, calls processJobStep until it is done, then destroys it.
package com.ibm.websphere.batch;

import java.util.Properties;

public interface BatchJobStepInterface {

	void setProperties(Properties properties);

	Properties getProperties();

	void createJobStep();

	int processJobStep() throws Exception;

	int destroyJobStep();
}

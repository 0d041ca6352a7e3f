/*
 * Abstract base for a job step: the constructor stores a content repository client, a work item, a
 * job and a step name, which subclasses use when addStepToJob adds the step to a scheduling event
 * cluster.
 */
package com.ibm.cf.integration.spss.cds.jobstep;

import com.spss.execution.schema.jaxb.Job;
import com.spss.process.scheduling.schema.jaxb.EventCluster;
import com.spss.process.scheduling.schema.jaxb.Work;
import com.spss.repository.ws.jaxws.ContentRepository;

public abstract class JobStep {

    protected ContentRepository contentRepository;
    protected Work work;
    protected Job job;
    /**
     * Package-private rather than protected, so only classes in this package can read the step
     * name.
     */
    String name;

    public JobStep(ContentRepository cr, Work wC, Job jS, String name) {
        this.contentRepository = cr;
        this.work = wC;
        this.job = jS;
        this.name = name;
    }

    /**
     * Implementations change the passed cluster in place and return nothing.
     */
    public abstract void addStepToJob(EventCluster jobToModify);


}

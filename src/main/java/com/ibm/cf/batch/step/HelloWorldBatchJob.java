/*
 * A minimal batch step that prints a fixed greeting to standard output, with entry and exit trace
 * records on the inherited logger around it.
 */
package com.ibm.cf.batch.step;

import com.ibm.cf.batch.util.CFBatchHandler;

public class HelloWorldBatchJob extends CFBatchHandler {

    private static final String CLS = HelloWorldBatchJob.class.getName();

    public void run() {
        final String METHOD_NAME = "run";
        _logger.entering(CLS, METHOD_NAME, new Object[]{this.getClass().getCanonicalName()});
        System.out.println("Hello World");
        _logger.exiting(CLS, METHOD_NAME);
    }
    
}

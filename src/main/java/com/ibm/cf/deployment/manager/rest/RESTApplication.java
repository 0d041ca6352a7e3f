/*
 * Tells the JAX-RS runtime which resource classes to serve: getClasses returns a set holding only
 * DeploymentResource, and the runtime creates instances of that class itself for requests.
 */
package com.ibm.cf.deployment.manager.rest;

import com.ibm.cf.deployment.manager.DeploymentResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * JAX-RS application registering the deployment manager REST resources.
 */
public class RESTApplication extends Application {

    /** Copyright statement. */
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n"
            + "PID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Corp.\n\n";


    /* (non-Javadoc)
     * @see javax.ws.rs.core.Application#getClasses()
     */
    @Override
    public Set<Class<?>> getClasses() {
        // A new set is built on each call, so callers never share a stored set.
        final Set<Class<?>> classes = new HashSet<Class<?>>();

        classes.add(DeploymentResource.class);
        return classes;
    }
}

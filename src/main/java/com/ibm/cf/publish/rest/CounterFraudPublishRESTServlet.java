/*
 * JAX-RS application whose class set registers PublishObjectsResource as its only resource.
 */
package com.ibm.cf.publish.rest;

import com.ibm.cf.publish.rest.resources.PublishObjectsResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class CounterFraudPublishRESTServlet extends Application {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    public CounterFraudPublishRESTServlet() {
        super();
    }

    /**
     * A new set is built on each call, and the runtime reads it to learn which resource classes to
     * serve.
     */
    public Set<Class<?>> getClasses() {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(PublishObjectsResource.class);
        return classes;
    }
}

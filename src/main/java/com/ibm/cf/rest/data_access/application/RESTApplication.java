/*
 * Registers the JAX-RS resources this REST application exposes: getClasses hands the runtime a set
 * holding only AnalysisRequestResource, so its /analysis_request endpoint is the one served.
 */
package com.ibm.cf.rest.data_access.application;

import com.ibm.cf.rest.data_access.resources.AnalysisRequestResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application {
public static final String COPYRIGHT = "\n" + "\n" + "Licensed Materials - Property of IBM" + "\n" + "\n" + "PID 5725-P56" + "\n" + "\n" + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved" + "\n"
        + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with"
        + "\n" + "IBM Corp." + "\n" + "\n";

    @Override
    public Set<Class<?>> getClasses() {
        // A new set is built on each call, so no registration state is shared between calls.
        final Set<Class<?>> result = new HashSet<Class<?>>();

        result.add(AnalysisRequestResource.class);

        return result;
    }
}

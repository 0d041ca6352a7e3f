/*
 * Registers the deployment REST endpoints with a JAX-RS runtime by returning DeploymentResource as
 * its only resource class.
 */
package com.ibm.cf.deployment.agent.rest;

import com.ibm.cf.deployment.agent.DeploymentResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Web app which can host deployment agent endpoints.
 *
 */
public class RESTApplication extends Application {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Holdings\n"
			+ "\nPID 5725-P56\n" + "\n(C) Copyright Acme Holdings 2013, 2017  All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, "
			+ "duplication or\n" + "disclosure restricted by GSA ADP Schedule "
			+ "Contract with\n" + "Acme Holdings.\n" + "\n";
	
    @Override
    public Set<Class<?>> getClasses() {
        // Each call builds a new set, so a caller that changes the returned set does not affect
        // later calls.
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(DeploymentResource.class);
        return classes;
    }

}

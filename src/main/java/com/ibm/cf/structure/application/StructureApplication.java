/*
 * Registers the structure REST resource class with the JAX-RS runtime, so its request methods are
 * served under this application.
 */
package com.ibm.cf.structure.application;

import com.ibm.cf.structure.rest.StructureResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class StructureApplication extends Application {
    
    @Override
    public Set<Class<?>> getClasses() {

		Set<Class<?>> clses = new HashSet<Class<?>>();
		clses.add (StructureResource.class);

		return clses;
    }
}

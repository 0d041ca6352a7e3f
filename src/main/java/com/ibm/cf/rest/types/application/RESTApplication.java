package com.ibm.cf.rest.types.application;

import com.ibm.cf.rest.types.resources.TypesResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Defines the application and classes involved in the RESTful client application
 */
public class RESTApplication extends Application {
	public static final String	COPYRIGHT =
			"\n"
		+	"\n"
		+	"Licensed Materials - Property of IBM\n"
		+	"\n"
		+	"PID 5725-P56\n"
		+	"\n"
		+	"(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n"
		+	"\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	"disclosure restricted by GSA ADP Schedule Contract with\n"
		+	"IBM Corp.\n"
		+	"\n";
	

	@Override
	/**
	 * getClasses defines the list of resource classes 
	 */
	public Set<Class<?>> getClasses() {
		// The JAX-RS runtime instantiates each class in this set as a root resource; a resource
		// class not added here is not exposed, so the set must list every resource the application
		// serves.
		final Set<Class<?>> classes = new HashSet<Class<?>>();
		classes.add(TypesResource.class);
		return classes;
	}
}

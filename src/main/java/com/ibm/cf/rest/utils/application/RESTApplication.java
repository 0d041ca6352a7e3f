package com.ibm.cf.rest.utils.application;

import com.ibm.cf.rest.utils.resources.TokenResource;
import com.ibm.cf.rest.utils.resources.UtilsResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * The Application class represents the JAX-RS application component.
 * 
 * Each class returned by getClasses() is registered with the wink framework as a REST resource
 * and becomes a service endpoint.
 */
public class RESTApplication extends Application {

	public final static String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor 2013, 2017  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor.\n\n";
	
	@Override
	public Set<Class<?>> getClasses() {
		// A fresh set is built on every call, so callers get their own copy; HashSet gives the
		// resources no registration order.
		Set<Class<?>> classes = new HashSet<Class<?>>();
		// A resource class left out of this set is not registered and its endpoint does not exist.
		classes.add(UtilsResource.class);
		classes.add(TokenResource.class);

		return classes;
	}

}

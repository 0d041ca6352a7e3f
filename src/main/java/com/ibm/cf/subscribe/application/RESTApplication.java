/*
 * Registers the JAX-RS resources of this application: getClasses hands the runtime the two
 * subscription resource classes, which it instantiates and routes requests to.
 */
package com.ibm.cf.subscribe.application;

import com.ibm.cf.subscribe.resources.SubscribeAlertResource;
import com.ibm.cf.subscribe.resources.SubscribeResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application
{
	public static final String COPYRIGHT =      
	         "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n";


	@Override
	public Set<Class<?>> getClasses()
	{
		// A new set is built on every call and holds only these two classes.
		final Set<Class<?>> classes = new HashSet<Class<?>>();
		classes.add(SubscribeResource.class);
		classes.add(SubscribeAlertResource.class);
		
		return classes;
	}

}

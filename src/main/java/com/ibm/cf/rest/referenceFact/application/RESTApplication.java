/*
 * Registers the JAX-RS resource classes for the reference fact REST service: the container calls
 * getClasses and exposes only the four resource classes it returns.
 */
package com.ibm.cf.rest.referenceFact.application;

import com.ibm.cf.rest.referenceFact.resources.PatternExplorerDataService;
import com.ibm.cf.rest.referenceFact.resources.ReferenceFactResource;
import com.ibm.cf.rest.referenceFact.resources.ReferenceFactSetResource;
import com.ibm.cf.rest.referenceFact.resources.ReferenceFactValueSetResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application{
	/**
	 * Licence text kept as a public constant; no code here reads it.
	 */
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n\n" +
					"PID 5725-P56\n\n" + 
					"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with\n" +
					"Example Corp.\n\n";

	/**
	 * JAX-RS calls this to learn which root resource classes to serve; because the result is a
	 * HashSet, adding a class twice registers it once.
	 */
	@Override
	public Set<Class<?>> getClasses() {
		// A new set is built on each call. Any other resource class must be added here to be
		// reachable.
		Set<Class<?>> classes = new HashSet<Class<?>>();
		classes.add(ReferenceFactResource.class);
		classes.add(ReferenceFactSetResource.class);
		classes.add(ReferenceFactValueSetResource.class);
		classes.add(PatternExplorerDataService.class);
		return  classes;
	}
}

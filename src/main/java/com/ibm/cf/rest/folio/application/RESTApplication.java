/*
 * Declares the JAX-RS application: getClasses hands the runtime the folio REST resource classes
 * together with the XML and JSON providers and the JSON processing exception mapper. The runtime
 * creates and manages instances of these classes itself, so a resource or provider only takes part
 * in this application once it is added to the returned set.
 */
package com.ibm.cf.rest.folio.application;

import com.ibm.cf.provider.CFJSONProcessingExceptionMapper;
import com.ibm.cf.provider.CFJSONProvider;
import com.ibm.cf.provider.CFXMLProvider;
import com.ibm.cf.rest.folio.resources.ActionResource;
import com.ibm.cf.rest.folio.resources.AssignmentsResource;
import com.ibm.cf.rest.folio.resources.BasketResource;
import com.ibm.cf.rest.folio.resources.ContextAvailablePropertyResource;
import com.ibm.cf.rest.folio.resources.DocumentResource;
import com.ibm.cf.rest.folio.resources.FolioResource;
import com.ibm.cf.rest.folio.resources.HistoryResource;
import com.ibm.cf.rest.folio.resources.NoteResource;
import com.ibm.cf.rest.folio.resources.PropertyTypeResource;
import com.ibm.cf.rest.folio.resources.StateResource;
import com.ibm.cf.rest.folio.resources.WorkflowResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application {
	
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"IBM Corp.\n\n"; //$NON-NLS-1$
	
	/**
	 * Builds a fresh set on each call; classes returned here, unlike getSingletons, are
	 * instantiated by the runtime, which by default creates a new resource instance per request.
	 */
	public Set<Class<?>> getClasses() {
		Set<Class<?>> classes = new HashSet<Class<?>>();

		// the resources for this application
		classes.add(BasketResource.class);
		classes.add(FolioResource.class);
		classes.add(HistoryResource.class);
		classes.add(ActionResource.class);
		classes.add(AssignmentsResource.class);
		classes.add(ContextAvailablePropertyResource.class);
		classes.add(PropertyTypeResource.class);
		classes.add(DocumentResource.class);
		classes.add(WorkflowResource.class);
		classes.add(NoteResource.class);
		classes.add(StateResource.class);
		
		// the providers for this application
		classes.add(CFXMLProvider.class);
		classes.add(CFJSONProvider.class);
		classes.add(CFJSONProcessingExceptionMapper.class);
		
		// Order of addition does not matter, since the result is a HashSet and a duplicate class
		// would be stored once.
		return classes;
	}

}

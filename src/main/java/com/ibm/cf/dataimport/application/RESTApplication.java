/*
 * Registers the REST resource classes of the data import service with the JAX-RS runtime.
 * getClasses builds a new set of seven resource classes, and the container creates the endpoints
 * from that set, including /dataimport and /introspect.
 */
package com.ibm.cf.dataimport.application;

import com.ibm.cf.dataimport.resources.DataImportResource;
import com.ibm.cf.dataimport.resources.DataIntrospectResource;
import com.ibm.cf.dataimport.resources.DataMapResource;
import com.ibm.cf.dataimport.resources.ErrorLogResource;
import com.ibm.cf.dataimport.resources.NotifyResource;
import com.ibm.cf.dataimport.resources.SequenceStatusResource;
import com.ibm.cf.dataimport.resources.SystemResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Web Services Application root class.
 */
public class RESTApplication extends Application {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Sample Vendor\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Sample Vendor.\n\n";
	
    @Override
    public Set< Class< ? >> getClasses() {
    	
        // A HashSet keeps no order, and the runtime only needs to know which classes are members.
        // A class added twice would still be registered once.
        final Set< Class< ? >> resources = new HashSet< Class< ? >>();

        // Add resources
        resources.add(ErrorLogResource.class);
        resources.add(SequenceStatusResource.class);
        resources.add(DataImportResource.class);
        resources.add(DataIntrospectResource.class);
        resources.add(DataMapResource.class);
        resources.add(SystemResource.class);
        resources.add(NotifyResource.class);
        
        return resources;
    }
}

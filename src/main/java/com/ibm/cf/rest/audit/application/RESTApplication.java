/*
 * Registers the JAX-RS resources of the audit REST service. The runtime calls getClasses and gets
 * a new set holding the root check resource and the analysis element resource. It then creates
 * instances of each class itself, per request by default.
 */
package com.ibm.cf.rest.audit.application;

import com.ibm.cf.rest.audit.resources.AnalysisElementResource;
import com.ibm.cf.rest.audit.resources.AuditResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication
	extends Application
{
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";
	
	public RESTApplication() {
        super();
    }
	
	
	@Override
    public Set<Class<?>> getClasses() {
        // A fresh set is built on every call. Only classes added here have their paths served.
        Set<Class<?>> classes = new HashSet<Class<?>>();
        
        classes.add(AuditResource.class);
        classes.add(AnalysisElementResource.class);
        
        return classes;
    }
	
	
}

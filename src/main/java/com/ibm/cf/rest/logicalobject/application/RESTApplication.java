/*
 * Registers the JAX-RS classes for this application: each getClasses call builds a new set holding
 * the LogicalObjectService class and the JSON4JProvider class.
 */
package com.ibm.cf.rest.logicalobject.application;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application
{
	
	public RESTApplication()
	{
		super();

	}
	
	
   @Override
    public java.util.Set<java.lang.Class<?>> getClasses() 
    {
       java.util.Set<java.lang.Class<?>> classes = new java.util.HashSet<java.lang.Class<?>>();

       classes.add(com.ibm.cf.rest.logicalobject.resources.LogicalObjectService.class);
       classes.add(JSON4JProvider.class);


       return classes;

    }

}

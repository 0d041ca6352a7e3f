/*
 * Answers GET on the application root with a fixed text body. Callers can use it to check that the
 * service is deployed and responding, and it reads no data.
 */
package com.ibm.cf.rest.audit.resources;

import com.ibm.cf.rest.AbstractResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

/**
 * A resource to verify that the audit REST service is running
 * 
 */
@Path("/")
public class AuditResource
	extends AbstractResource
{
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";

	private final static String CLS = AuditResource.class.getName();

	/**
	 * Default constructor
	 */
	public AuditResource()
	{
		super();
	}
	
	@GET
    public String get() {
        return "Boo!";
    }
}

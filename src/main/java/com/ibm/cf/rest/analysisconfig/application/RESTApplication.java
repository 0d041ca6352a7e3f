/*
 * Registers the JAX-RS resource classes of the analysis configuration REST service with the
 * runtime by returning them from getClasses, so each class's @Path mappings become reachable
 * endpoints.
 */
package com.ibm.cf.rest.analysisconfig.application;

import com.ibm.cf.rest.analysisconfig.resources.AnalysisElementResource;
import com.ibm.cf.rest.analysisconfig.resources.AssessmentActionResource;
import com.ibm.cf.rest.analysisconfig.resources.AssessmentActionTypeResource;
import com.ibm.cf.rest.analysisconfig.resources.AuthorizationResource;
import com.ibm.cf.rest.analysisconfig.resources.DeploymentLookupResource;
import com.ibm.cf.rest.analysisconfig.resources.DeploymentResource;
import com.ibm.cf.rest.analysisconfig.resources.DeploymentStatusResource;
import com.ibm.cf.rest.analysisconfig.resources.PublishResource;
import com.ibm.cf.rest.analysisconfig.resources.SearchResource;
import com.ibm.cf.rest.analysisconfig.resources.SystemPropertiesResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n" //$NON-NLS-1$
      + "PID 5725-P56\n\n" //$NON-NLS-1$
      + "(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
      + "Northwind Systems.\n\n"; //$NON-NLS-1$

  /**
   * Each call builds a fresh set. The classes are handed over by type, not as instances, so the
   * JAX-RS runtime creates the resource objects itself, one per request unless configured
   * otherwise.
   */
  @Override
  public Set<Class<?>> getClasses() {
    // A HashSet keeps no order, so the order of the add calls below has no effect, and a class
    // added twice would still be registered once.
    final Set<Class<?>> classes = new HashSet<Class<?>>();
    classes.add (AnalysisElementResource.class);
    classes.add (DeploymentLookupResource.class);
    classes.add (DeploymentResource.class);
    classes.add (DeploymentStatusResource.class);
    classes.add (SearchResource.class);
    classes.add (SystemPropertiesResource.class);
    classes.add (AssessmentActionResource.class);
    classes.add (AssessmentActionTypeResource.class);
    classes.add (AuthorizationResource.class);
    classes.add (PublishResource.class);
    return classes;
  }

}

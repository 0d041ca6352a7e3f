/*
 * Registers the REST endpoints with the JAX-RS runtime. As an Application subclass, the container
 * calls getClasses and serves each returned class at the path named by its own @Path annotation,
 * for example /account_types or /entity. A class left out of the returned set is not exposed
 * through this application.
 */
package com.ibm.cf.rest.fact.application;

import com.ibm.cf.rest.fact.resources.AccountTypesResource;
import com.ibm.cf.rest.fact.resources.AssessmentResource;
import com.ibm.cf.rest.fact.resources.ContextAssessmentValuesResource;
import com.ibm.cf.rest.fact.resources.EntityResource;
import com.ibm.cf.rest.fact.resources.EventTypesResource;
import com.ibm.cf.rest.fact.resources.FactStore;
import com.ibm.cf.rest.fact.resources.FraudAssessmentValuesResource;
import com.ibm.cf.rest.fact.resources.PatternExplorerResource;
import com.ibm.cf.rest.fact.resources.PhysObjTypesResource;
import com.ibm.cf.rest.fact.resources.TransactionTypesResource;
import com.ibm.cf.rest.fact.resources.WatchlistResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RESTApplication extends Application {
    /**
     * Licence notice kept as a public constant; no method shown here reads it.
     */
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";
    
    /**
     * Builds a new set of eleven classes on each call. Because it is a HashSet, registration order
     * has no meaning and adding a class twice has no effect.
     */
    @Override
    public Set<Class<?>> getClasses()   {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(FactStore.class);
        classes.add(AccountTypesResource.class);
        classes.add(EventTypesResource.class);
        classes.add(PhysObjTypesResource.class);
        classes.add(TransactionTypesResource.class);
        classes.add(FraudAssessmentValuesResource.class);
        classes.add(AssessmentResource.class);
        classes.add(EntityResource.class);
        classes.add(WatchlistResource.class);
        classes.add(ContextAssessmentValuesResource.class);
        classes.add(PatternExplorerResource.class);
        return classes;
    }
}

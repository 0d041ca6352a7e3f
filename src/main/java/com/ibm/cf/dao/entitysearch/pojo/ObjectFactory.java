package com.ibm.cf.dao.entitysearch.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This is the JAXB registry for this package; JAXB calls the no-argument create methods to build
 * instances when unmarshalling.
 */
@XmlRegistry
public class ObjectFactory<T> {
    /**
     * The type parameter T is not used by any of the factory methods shown here.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.dao.entitysearch.pojo
     * 
     */
    public ObjectFactory() {
        // Default implementation required
    }

    /**
     * Create an instance of EntitySearchRequest containing a list of input search criteria to return
     *  a list of entities matching the search criteria
     * 
     */
    public EntitySearchRequest createEntitySearchRequest() {
        return new EntitySearchRequest();
    }

    /**
     * Create an instance of EntitySearchResponse containing a list of entities found matching the input search criteria
     * 
     */
    public EntitySearchResponse createEntitySearchResponse() {
        return new EntitySearchResponse();
    }

    /**
     * Create an instance of SearchNode containing property based search properties to use in request and returned in response
     * 
     */
    public SearchNode createSearchNode() {
        return new SearchNode();
    }
}

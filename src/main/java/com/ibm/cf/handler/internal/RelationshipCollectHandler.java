package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.handler.IFolioHandler;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * RelationshipCollectHandler implements the IFolioHandler interface
 * </p>
 * 
 */
public class RelationshipCollectHandler implements IFolioHandler {
    
    public static final String COPYRIGHT = 
    "\n\n"
        +"Licensed Materials - Property of Acme\n\n"
	+"PID 5725-P56\n\n"
        +"(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Acme Inc.\n\n";

    private static final String CLS = RelationshipCollectHandler.class.getName();

    private static CFMLogger _logger = CFMLogger.getLogger(RelationshipCollectHandler.class.getPackage().getName());
    
    /**
     * RelationshipCollectHandler moves each folio's relationships into a shared map keyed by the
     * folio.
     */
    Map<Folio, List<Relationship>> mapFolioRelationships;
    
    public RelationshipCollectHandler(final Map<Folio, List<Relationship>> mapFolioRelationships) {
        this.mapFolioRelationships = mapFolioRelationships;
    }

    /**
     * Extracts the relationships from the given folio and puts them in a map keyed by the folio.
     * 
     * @param folio
     * @throws Exception
     */
    @Override
    public void run(final Folio folio) throws Exception {

        final String METHOD_NAME = "run";

        _logger.entering(CLS, METHOD_NAME, new Object[] { folio });

        List<Relationship> relationships = folio.getRelationships();
        // Null or empty lists are skipped, so such folios get no map entry and keep their value.
        if (relationships != null && !relationships.isEmpty()) {
            this.mapFolioRelationships.put(folio, relationships);
            // The relationships are detached from the folio after being recorded; the map now
            // holds the only reference kept here.
            folio.setRelationships(null);
        }

        _logger.exiting(CLS, METHOD_NAME);
    }
    
    /**
     * Does nothing in this class
     */
    @Override
    public void initialise() throws Exception {
        // stub
    }
    
    /**
     * Does nothing in this class
     */
    @Override
    public void cleanUp() throws Exception {
        // stub
    }
}

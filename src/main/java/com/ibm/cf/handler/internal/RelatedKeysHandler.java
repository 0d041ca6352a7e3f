/*
 * Gathers the comma-separated keys held in a folio's relatedKeys property into a map keyed by
 * folio, then removes that property from the folio. The map is passed in by the caller, so keys
 * collected here stay visible to the caller after the handler has run over the properties.
 * initialise and cleanUp do nothing.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * <p>
 * RelatedKeysHandler implements the IFolioPropertyHandler interface.
 * </p>
 * 
 */
public class RelatedKeysHandler implements IFolioPropertyHandler {
    
    public static final String COPYRIGHT = 
    "\n\n"
        +"Licensed Materials - Property of Acme\n\n"
	+"PID 5725-P56\n\n"
        +"(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Acme Inc.\n\n";
    
    private static final String CLS = RelatedKeysHandler.class.getName();

    private static CFMLogger _logger = CFMLogger.getLogger(RelatedKeysHandler.class.getPackage().getName());
    
    private Map<Folio, List<String>> folioKeys;

    public RelatedKeysHandler(final Map<Folio, List<String>> folioKeys) {
        this.folioKeys = folioKeys;
    }
    
    /**
     * Adds the keys from the folio property to the map
     * 
     * @param folio
     * @param property the property to process
     * @param iterator
     */
    @Override
    public void run(final Folio folio, final Property property, final Iterator<Property> iterator) {
        final String METHOD_NAME = "run";

        _logger.entering(CLS, METHOD_NAME, new Object[] { folio, property });

        // Only a non-null value on a property whose type stereotype is exactly relatedKeys is
        // handled. Every other property is left untouched.
        if (property.getValue() != null && property.getType() != null && property.getType().getStereotype() != null && property.getType().getStereotype().equals("relatedKeys")) {
            	_logger.logp(Level.FINER, CLS, METHOD_NAME, "Related Keys {0} found for folio {1}",
                    new Object[] { property.getValue(), folio.toString() });

            	// The split keeps surrounding spaces but drops trailing empty tokens, so "A, B,"
            	// yields "A" and " B". The copy into an ArrayList matters because the list from
            	// Arrays.asList cannot grow, and a later addAll for the same folio would fail on
            	// it.
            	List<String> keys = new ArrayList<String>(Arrays.asList(property.getValue().split(",")));
            	if (!this.folioKeys.containsKey(folio)) {
            		this.folioKeys.put(folio, keys);
            	}
            	else {
            		// A second relatedKeys property on the same folio appends its keys, and
            		// duplicates are kept.
            		this.folioKeys.get(folio).addAll(keys);
            	}

            	// This removal works only when the caller is iterating the folio's properties with
            	// this same iterator. With a null iterator the property stays on the folio.
            	if (iterator != null) {
            	    // Remove the relatedKeys property from the folio's properties.
            		iterator.remove();
            	}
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

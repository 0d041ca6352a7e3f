package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * <p>
 * ParentKeyHandler implements the IFolioPropertyHandler interface.
 * </p>
 * 
 */
public class ParentKeyHandler implements IFolioPropertyHandler {
    
    public static final String COPYRIGHT = 
    "\n\n"
        +"Licensed Materials - Property of Acme\n\n"
	+"PID 5725-P56\n\n"
        +"(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Acme Inc.\n\n";
    
    private static final String CLS = ParentKeyHandler.class.getName();

    /**
     * ParentKeyHandler collects the parentKey property value per folio into a shared map supplied
     * by the caller.
     */
    private static CFMLogger _logger = CFMLogger.getLogger(ParentKeyHandler.class.getPackage().getName());
    
    private Map<Folio, String> mapParentKey;

    public ParentKeyHandler(final Map<Folio, String> mapParentKey) {
        this.mapParentKey = mapParentKey;
    }
    
    /**
     * Adds the key from the folio property to the map
     * 
     * @param folio
     * @param property the property to process
     * @param iterator
     * @throws Exception
     */
    @Override
    public void run(final Folio folio, final Property property, final Iterator<Property> iterator) throws Exception {

        final String METHOD_NAME = "run";

        _logger.entering(CLS, METHOD_NAME, new Object[] { folio, property });

        // Only a non-null value on a property whose stereotype is exactly "parentKey" is taken; a
        // second one for the same folio overwrites the first.
        if (property.getValue() != null && property.getType() != null && property.getType().getStereotype() != null && property.getType().getStereotype().equals("parentKey")) {
            	this.mapParentKey.put(folio, property.getValue());

            	// Removal needs an iterator over the folio's own properties; with null the
            	// property remains on the folio.
            	if (iterator != null) {
            	    // Remove the parentKey property from the folio's properties.
            		iterator.remove();
            	}

            	_logger.logp(Level.FINER, CLS, METHOD_NAME, "Parent Key {0} found for folio {1}",
                    new Object[] { property.getValue(), folio.toString() });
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

/*
 * Translates the type of each folio property through a shared stereotype translator inside one
 * database transaction. initialise starts the transaction and takes its connection, run hands each
 * property to the translator with that connection and records success or failure on the
 * transaction, and cleanUp ends it. So initialise must be called before any run and cleanUp after
 * the last one. The translator and its lock are static and so are shared by every instance.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.sql.Connection;
import java.util.Iterator;
import java.util.UUID;

/**
 * <p>
 * PropertyTranslatorHandler implements the IFolioPropertyHandler interface
 * </p>
 * 
 */
public class PropertyTranslatorHandler implements IFolioPropertyHandler {
    
    public static final String COPYRIGHT = 
    "\n\n"
        +"Licensed Materials - Property of Acme\n\n"
	+"PID 5725-P56\n\n"
        +"(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Acme Inc.\n\n";

    private static final String CLS = PropertyTranslatorHandler.class.getName();

    private static CFMLogger _logger = CFMLogger.getLogger(PropertyTranslatorHandler.class.getPackage().getName());
    
    /**
     * Guards the shared translator so that only one translation runs at a time across all
     * instances.
     */
    private static final Object translatorLock = new Object();
    
    private static IStereotypeTranslator stereotypeTranslator = new CreateStereotypeTranslator();
    
    /**
     * Set by initialise and used by every run and by cleanUp; it stays null until initialise is
     * called.
     */
    private UUID transactionId;
    private Connection connection;

    /**
     * Translates the property type of the given property and records the outcome on the transaction
     * 
     * @param folio
     * @param property
     * @param iterator
     * @throws Exception
     */
    @Override
    public void run(final Folio folio, Property property, final Iterator<Property> iterator) throws Exception {

        final String METHOD_NAME = "run";

        _logger.entering(CLS, METHOD_NAME, new Object[] { folio });

        synchronized(translatorLock) {
            try {
                if (property.getType() != null) {
                    // The description is set before the call so that the translator receives it on
                    // the type it is given.
                    property.getType().setDescription("Property Type created by Analytics");

                    property = stereotypeTranslator.translateProperty(property, StereotypeLookupType.FOLIO_PROPERTY_TYPE, connection);

                    // Marks the transaction as successful after each translated property. A
                    // property with a null type leaves the state unchanged.
                    TransactionManager.getInstance().updateTransactionState(transactionId, true);
                }
            } catch (Exception e) {
                // Any failure, including one from the success update above, flags the transaction
                // as failed before the same exception is rethrown to the caller.
                TransactionManager.getInstance().updateTransactionState(transactionId, false);
                throw e;
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
    }

    @Override
    public void initialise() throws Exception {
        final String METHOD_NAME = "initialise";

        _logger.entering(CLS, METHOD_NAME);

        transactionId = TransactionManager.getInstance().startTransaction();
        // This connection belongs to the transaction and is reused by every run call until
        // cleanUp.
        connection = TransactionManager.getInstance().getConnection(transactionId);

        _logger.exiting(CLS, METHOD_NAME);
    }

    @Override
    public void cleanUp() throws Exception {
        final String METHOD_NAME = "cleanUp";

        _logger.entering(CLS, METHOD_NAME);

        // Ends the transaction that initialise started.
        TransactionManager.getInstance().endTransaction(transactionId);

        _logger.exiting(CLS, METHOD_NAME);
    }
    
    /**
     * Replaces the translator for all instances, because the field is static.
     */
    public static void setStereotypeTranslator(IStereotypeTranslator translator) {
        stereotypeTranslator = translator;
    }
}

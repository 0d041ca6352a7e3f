package com.ibm.cf.dao.observer;

/**
 * <h1>Description</h1>
 * The base class for DAO events. Holds reference to
 * DAO event type (see {@link DAOEventType}) and source.
 * <br>
 * 
 */
public class DAOEvent {

    // Contains the copyright notice
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Ltd.\n\n";

    /**
     * Type of event
     */
    public DAOEventType type;

    /**
     * Source of the event
     */
    public DAOEventSource source;

    /**
     * Constructs a DAO event and populates members with supplied values
     * 
     * @param type
     */
    public DAOEvent(final DAOEventType type) {
        // The source is left unset here. DAOObservable.publish fills it in before dispatch, and
        // the whiteboard routes by that source.
        this.type = type;
    }

}

/*
 * Stamps events with a fixed source and hands them to the shared whiteboard. The whiteboard then
 * forwards each event to the observers registered for that source.
 */
package com.ibm.cf.dao.observer;

public class DAOObservable {

    // Contains the copyright notice
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Ltd.\n\n";

    private DAOEventSource source;

    public DAOObservable(final DAOEventSource source) {
        this.source = source;
    }

    /**
     * Overwrites any source already set on the event, so observers always see this publisher's
     * source; the caller's event object is changed in place.
     */
    public void publish(DAOEvent event) {
        event.source = source;
        DAOWhiteboard.getInstance().publish(event);
    }

    public DAOEventSource getSource() {
        return source;
    }
}

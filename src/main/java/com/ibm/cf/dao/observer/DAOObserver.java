package com.ibm.cf.dao.observer;

/**
 * <h1>Description</h1>
 * The interface to be implemented by DAOs who need to react
 * to changes in other DAOs. An extender of this interface
 * typically reacts upon change in objects by other DAOs, but
 * can also react on changes to the same DB object. 
 * <br>
 * 
 */
public interface DAOObserver {

    /**
     * Observers register per DAOEventSource with DAOWhiteboard. update runs synchronously inside
     * the publisher's call, on the publisher's thread.
     */
    String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Ltd.\n\n";

    /**
     * Needs to be implemented by clients. This is called when
     * the state of the publisher changes. (For ex. when a DAO
     * delete is invoked.)
     * 
     * The extending DAOs should modify their state appropriately.
     * 
     * @param event
     */
    void update(DAOEvent event);

    
}

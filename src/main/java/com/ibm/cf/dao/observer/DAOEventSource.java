package com.ibm.cf.dao.observer;

/**
 * <h1>Description</h1>
 * Enum for DAO sources
 */
public enum DAOEventSource {

    /**
     * Keys that observers register under in DAOWhiteboard.
     */
    LOGICAL_OBJECT,
    FOLIO,
    ASSIGNMENT;

}

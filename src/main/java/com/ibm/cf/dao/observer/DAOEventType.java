package com.ibm.cf.dao.observer;

/**
 * <h1>Description</h1>
 * Enum for types of DAO events such as Update and Delete
 */
public enum DAOEventType {

    /**
     * Kind of change carried by a DAOEvent.
     */
    CREATE,
    UPDATE,
    DELETE;

}

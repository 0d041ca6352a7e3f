package com.ibm.cf.folio.handler;

import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.State;

import java.util.List;

/**
 * A handler can use this interface to obtain input for an 
 * {@link IActionHandler} implementation, e.g. when an action 
 * is triggered.
 */
public interface IActionHandlerInput {

    /**
     * The version supplied by the API.
     */
    public static final String version = "2.0.0.1";

    /**
     * Getter for <code>folio</code> property.
     * @return The <code>folio</code> instance.
     */
    public Folio getFolio();

    /**
     * Getter for <code>relatedFolios</code> property.
     * @return The list of related folios.
     */
    public List<Folio> getRelatedFolios();

    /**
     * Getter for <code>actionProperties</code> property.
     * @return The action properties.
     */
    public List<Property> getActionProperties();

    /**
     * Getter for <code>targetState</code> property.
     * @return The target state (can be <code>null</code>).
     */
    public State getTargetState();

    /**
     * Getter for <code>userProperties</code> property.
     * @return The user properties.
     */
    public List<Property> getUserProperties();

    /**
     * Getter for <code>items</code> property.
     * @return The items requiring an action.
     */
    public List<?> getItems();

    /**
     * Getter for <code>user</code> property.
     * @return The user name.
     */
    public String getUser();

    /**
     * Getter for <code>role</code> property.
     * @return The user role.
     */
    public String getRole();

}

package com.ibm.cf.folio.handler;

import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.State;

import java.util.List;
import java.util.UUID;

/**
 * A handler can use this class to provide input to an 
 * {@link IActionHandler} implementation. The handler creates a new
 * instance of this class, and calls setter methods to initialize its state.
 * Then, the <code>performAction</code> method is called on the 
 * {@link IActionHandler} implementation.
 * <p/>
 * The implementation is not thread-safe.
 */
public class ActionHandlerInput implements IActionHandlerInput {

    /**
     * The <code>folio</code> instance.
     */
    private Folio folio;
    /**
     * The list of related folios.
     */
    private List<Folio> relatedFolios;
    /**
     * The action properties.
     */
    private List<Property> actionProperties;
    /**
     * The user properties.
     */
    private List<Property> userProperties;
    /**
     * The target state (can be <code>null</code>).
     */
    private State targetState;
    /**
     * The items requiring an action.
     */
    private List<?> items;
    /**
     * The user name.
     */
    private String user;
    /**
     * The user role.
     */
    private String role;
    /**
     * The transaction the action runs in.
     */
    private UUID transactionId;

    /**
     * Getters return the stored references as set, with no copy or null check, so a handler that
     * changes a returned list changes this input for any later reader.
     */
    @Override
    public Folio getFolio() {
        return folio;
    }

    @Override
    public List<Folio> getRelatedFolios() {
        return relatedFolios;
    }

    @Override
    public List<Property> getActionProperties() {
        return actionProperties;
    }

    @Override
    public State getTargetState() {
        return targetState;
    }

    @Override
    public List<Property> getUserProperties() {
        return userProperties;
    }

    @Override
    public List<?> getItems() {
        return items;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getRole() {
        return role;
    }

    /**
     * Setter for <code>folio</code> property.
     * @param folio The <code>folio</code> instance.
     */
    public void setFolio(Folio folio) {
        // Setters keep the caller's reference; lists handed in stay shared with the caller, and
        // every field stays null until its setter is called.
        this.folio = folio;
    }

    /**
     * Setter for <code>relatedFolios</code> property.
     * @param relatedFolios The list of related folios.
     */
    public void setRelatedFolios(List<Folio> relatedFolios) {
        this.relatedFolios = relatedFolios;
    }

    /**
     * Setter for <code>actionProperties</code> property.
     * @param actionProperties The action properties.
     */
    public void setActionProperties(List<Property> actionProperties) {
        this.actionProperties = actionProperties;
    }

    /**
     * Setter for <code>userProperties</code> property.
     * @param userProperties The user properties.
     */
    public void setUserProperties(List<Property> userProperties) {
        this.userProperties = userProperties;
    }

    /**
     * Setter for <code>targetState</code> property.
     * @param targetState The target state (can be <code>null</code>).
     */
    public void setTargetState(State targetState) {
        // Null is a valid target state here and is stored as given.
        this.targetState = targetState;
    }

    /**
     * Setter for <code>items</code> property.
     * @param items The items requiring an action.
     */
    public void setItems(List<?> items) {
        // The element type is left open, so a handler must know which item type it receives before
        // casting.
        this.items = items;
    }

    /**
     * Setter for <code>user</code> property.
     * @param user The user name.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Setter for <code>role</code> property.
     * @param role The user role.
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Getter for <code>transactionId</code> property.
     * @return The transaction the action runs in.
     */
    public UUID getTransactionId() {
        return transactionId;
    }

    /**
     * Setter for <code>transactionId</code> property.
     * @param transactionId The transaction the action runs in.
     */
    public void setTransactionId(UUID transactionId) {
        this.transactionId = transactionId;
    }

}

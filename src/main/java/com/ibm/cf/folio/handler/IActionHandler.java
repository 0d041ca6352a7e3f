package com.ibm.cf.folio.handler;

/**
 * An action handler performs an action. It is an extension point.
 * Custom actions can be added as long as they implement this interface.
 */
public interface IActionHandler {

    /**
     * Perform the action associated with the handler and the folio provided
     * as part of the input.
     * @param input The action handler input.
     * @throws ActionHandlerException Thrown to indicate an error.
     */
    public void performAction(IActionHandlerInput input) throws ActionHandlerException;

}

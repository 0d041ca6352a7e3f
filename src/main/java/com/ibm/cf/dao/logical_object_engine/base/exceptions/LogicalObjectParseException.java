package com.ibm.cf.dao.logical_object_engine.base.exceptions;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;

/**
 * Exception thrown when an unknown error occurs with the parsing of a logical object
 */
public class LogicalObjectParseException extends CFException {

    /**
     * Fixed serialization version; change it only when the serialized form of this exception stops
     * being compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param cfReason -
     *            <code>CFReason</code> the exception
     */
    public LogicalObjectParseException(CFReason cfReason) {
        super(cfReason);
    }

    /**
     * @param cfReason -
     *            <code>CFReason</code> the exception
     * @param args
     *            the values used to replace any defined variables in the exception's message
     */
    public LogicalObjectParseException(CFReason cfReason, Object[] args) {
        // The args array fills the placeholders in the reason's message, so its order must match
        // the message's variables.
        super(cfReason, args);
    }
}

package com.ibm.cf.dao.logical_object_engine.base.exceptions;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;

/**
 * The exception thrown when an unexpected error occurs when processing a logical object
 */
public class LogicalObjectPrepareException extends CFException {

    /**
     * Fixed serialization version; change it only when the serialized form of this exception stops
     * being compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor to handle logical object <code>CFReason</code>
     * 
     * @param cfReason -
     *            <code>CFReason</code> the exception
     */
    public LogicalObjectPrepareException(CFReason cfReason) {
        super(cfReason);
    }

    /**
     * Constructor to handle logical object <code>CFReason</code>, with messages
     * 
     * @param cfReason -
     *            <code>CFReason</code> the exception
     * @param args
     *            the values used to replace any defined variables in the exception's message
     */
    public LogicalObjectPrepareException(CFReason cfReason, Object[] args) {
        // The args array fills the placeholders in the reason's message in order, e.g. a table
        // name first when the message expects it first.
        super(cfReason, args);
    }
}

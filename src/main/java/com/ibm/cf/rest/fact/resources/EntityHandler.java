/*
 * Runs a subclass's execute() and maps its failures through the inherited throwException: a
 * DAOException is logged under the caller's reason with status 400 when args are given or 500
 * otherwise, a RestException passes through, and anything else is logged as UNKNOWN_ERROR with
 * status 500.
 */
package com.ibm.cf.rest.fact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 *  Base class to route exceptions, for this resource.
 */
abstract class EntityHandler<T> extends AbstractResource {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n\nPID 5725-P56\n\n(C) Copyright Acme Works 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Works\n\n";

    /**
     * A non-null args array both selects status 400 and supplies the message arguments; null args
     * selects 500.
     */
    public T run(final String CLS, final String METHOD_NAME, CFReason cfReason, Object[] args) throws DAOException {
        T result = null;
        try {
            result = execute();

        } catch(DAOException ex) {
            cfReason.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, METHOD_NAME);
            if (args != null) {
                throwException(CLS, METHOD_NAME, MediaType.APPLICATION_JSON_TYPE,
                    HttpStatus.BAD_REQUEST.getCode(), cfReason, args);
            } else {
                throwException(CLS, METHOD_NAME, MediaType.APPLICATION_JSON_TYPE,
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(), cfReason);
            }
            
        } catch (RestException ex) {
            // Caught before Exception so REST errors raised inside execute keep their own status
            // instead of becoming unknown errors.
            throw ex;
                    
        } catch (Exception ex) {
            CFReason reason = CFReason.UNKNOWN_ERROR;
            reason.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, MediaType.APPLICATION_JSON_TYPE,
                HttpStatus.INTERNAL_SERVER_ERROR.getCode(), reason);
        }
        return result;
    }

    /**
     * Subclasses put the work here and may declare only DAOException as a checked failure.
     */
    protected abstract T execute() throws DAOException;
    
}

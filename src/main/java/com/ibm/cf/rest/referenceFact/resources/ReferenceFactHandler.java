/*
 * Wraps a resource method's work so that failures become REST errors: a subclass supplies execute,
 * and run calls it and maps what it throws. A DAOException is logged with the caller's reason and
 * sent as 400 with args when args is non-null, or as 500 when args is null. A RestException passes
 * through unchanged, and any other exception is logged as UNKNOWN_ERROR and sent as 500.
 */
package com.ibm.cf.rest.referenceFact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;

import org.apache.wink.common.http.HttpStatus;

abstract class ReferenceFactHandler<T> extends AbstractResource {

	protected abstract T execute() throws Exception,MarshalException,JAXBException;
	
	public T run(String CLS,String METHOD_NAME,CFReason cfr,Object args[]) throws Exception,MarshalException,JAXBException {
		try {
			return execute();
		} catch (DAOException ex) {
			cfr.log(new Object[]{ex.getLocalizedMessage()}, ex, _logger, CLS, METHOD_NAME);
			if (args != null) {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), cfr,args);
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), cfr);
			}
		} catch (RestException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any other exception is unexpected
			CFReason cfr2 = CFReason.UNKNOWN_ERROR;
			cfr2.log(new Object[]{ex.getLocalizedMessage()}, ex, _logger, CLS, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), cfr2);
		}
		// Reached only if throwException returns without throwing, so callers may receive null
		// here.
		return null;
	}
}

package com.ibm.cf.dao.utils;

import com.ibm.cf.CFReason;

/**
 * Exception indicating CF was unable to perform an operation because the the CF code did not have READ and / or WRITE
 * privileges.  This is different than the grants the user has as it is the CF code level privilege.
 *
 */
public class DAOAuthorizationException extends DAOException {

	/** The serial version ID of the class */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Takes only a reason code, so the localized message is built with null arguments.
	 */
	public DAOAuthorizationException(CFReason reason) {
		super(reason); 
	}

	/**
	 * 
	 * @param reason reason for the exception
	 * @param args the parameters to be used to format the message
	 */
	public DAOAuthorizationException(CFReason reason, Object[] args) {
		// Both constructors pass straight to DAOException, so reason and args are read through its
		// getters.
		super(reason, args);
	}
}

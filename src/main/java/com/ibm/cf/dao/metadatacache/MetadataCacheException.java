package com.ibm.cf.dao.metadatacache;

import com.ibm.cf.dao.utils.DAOException;

/**
 * Thrown when the metadata cache cannot be built or does not hold what was asked for
 * (unknown or duplicate element, table or column).
 */
public class MetadataCacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public MetadataCacheException(String message) {
		super(message);
	}

	/**
	 * The message is that of the DAOException that stopped the cache from loading.
	 */
	public MetadataCacheException(DAOException e) {
		// The DAOException is kept as the cause, so its stack trace prints together with this one.
		super(e.getLocalizedMessage(), e);
	}
}

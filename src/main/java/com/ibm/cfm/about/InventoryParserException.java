package com.ibm.cfm.about;

import com.ibm.cfm.exceptions.ISSException;

/**
 * The inventory files could not be read.
 */
public class InventoryParserException extends ISSException {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept so the original failure stays visible to the caller.
	 */
	public InventoryParserException(Throwable cause) {
		super(cause);
	}
}

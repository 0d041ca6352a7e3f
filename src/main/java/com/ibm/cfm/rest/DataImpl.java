/*
 * A concrete BaseDataImpl with no fields, so two DataImpl instances are always equal.
 */
package com.ibm.cfm.rest;

import java.io.Serializable;

/**
 * <p>Plain platform entity.</p>
 */
public class DataImpl extends BaseDataImpl implements Serializable {
	private static final long serialVersionUID = 1L;

	public DataImpl() {
		super();
	}
}

package com.ibm.cfm.rest;

import java.io.Serializable;

/**
 * <p>Base of the platform entities. It holds no fields, so two instances are equal when they are
 * of the same class; subclasses fold in their own fields.</p>
 */
public abstract class BaseDataImpl implements IData, Serializable {
	private static final long serialVersionUID = 1L;

	public BaseDataImpl() {
		super();
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, which compares only the class.
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass rather than instanceof, so a subclass instance never equals a parent instance.
		return obj != null && getClass() == obj.getClass();
	}
}

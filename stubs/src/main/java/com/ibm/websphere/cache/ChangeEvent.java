// Stand-in for the application server's cache change event: the source is the key of the changed entry.
package com.ibm.websphere.cache;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int UPDATE = 1;
	public static final int REMOVE = 2;

	private final Object value;
	private final int causeOfChange;

	public ChangeEvent(Object id, Object value, int causeOfChange) {
		super(id);
		this.value = value;
		this.causeOfChange = causeOfChange;
	}

	public Object getValue() {
		return value;
	}

	public int getCauseOfChange() {
		return causeOfChange;
	}
}

package com.ibm.cf.export;

import java.util.Arrays;

/**
 * The instances of one logical object type that belong to a folio.
 */
public class LogicObj {
	public String type;
	/**
	 * The getter and setter hand over the same array reference, so changes made through either are
	 * seen by both.
	 */
	public LogicObjInstance[] instances;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LogicObjInstance[] getinstances() {
		return instances;
	}

	public void setInstances(LogicObjInstance[] instances) {
		this.instances = instances;
	}

	@Override
	public String toString() {
		return "LogicObj [type=" + type + ", instances=" + Arrays.toString(instances) + "]";
	}
}

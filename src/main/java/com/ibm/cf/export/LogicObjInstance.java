/*
 * Holds one instance as a key name and key value plus an array of properties. Each value is a
 * public field and is also reached through a getter and setter on that same field.
 */
package com.ibm.cf.export;

import java.util.Arrays;

/**
 * One instance of a logical object of a folio: its key and its properties.
 */
public class LogicObjInstance {
	public String keyName;
	public String keyValue;
	/**
	 * The setter stores the caller's array and the getter hands it back, so changes made to it
	 * outside show through.
	 */
	public Property[] properties;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public Property[] getProperties() {
		return properties;
	}

	public void setProperties(Property[] properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each element through String.valueOf and prints "null" for an
		// unset array, so this never fails on a missing array.
		return "LogicObjInstance [keyName=" + keyName + ", keyValue=" + keyValue + ", properties=" + Arrays.toString(properties) + "]";
	}
}

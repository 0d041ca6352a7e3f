/*
 * Holds a name and a two-dimensional PropertyValue array, exposed both as public fields and
 * through plain accessors.
 */
package com.ibm.cf.export;

import java.util.Arrays;

public class ArrayValue {

	public String  name;
	public PropertyValue[][] values;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public PropertyValue[][] getValues() {
		return values;
	}
	public void setValues(PropertyValue[][] values) {
		this.values = values;
	}
	
	
	@Override
	public String toString() {
		return "ArrayValue [name=" + name + ", values=" + Arrays.toString(values) + "]";
	}
}

/*
 * Holds a group's name, label and array of property values in public fields with matching
 * accessors. getValues hands out the array itself, and toString lists each element through
 * Arrays.toString.
 */
package com.ibm.cf.export;

import java.util.Arrays;

/**
 * A named group of property values, shown together under the group's label.
 */
public class GroupValue {
	public String name;
	public String label;
	public PropertyValue[] values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public PropertyValue[] getValues() {
		return values;
	}

	public void setValues(PropertyValue[] values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return "GroupValue [name=" + name + ", label=" + label + ", values=" + Arrays.toString(values) + "]";
	}
}

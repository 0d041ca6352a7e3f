package com.ibm.cf.export;

/**
 * A named text the export template shows (a heading, a caption); looked up by name.
 */
public class Label {
	public String name;
	/**
	 * This is the text shown for this name. Lookups match on the name, not on this value.
	 */
	public String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Label [name=" + name + ", value=" + value + "]";
	}
}

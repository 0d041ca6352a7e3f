/*
 * Carries a label, a value, the two style names, an expandable flag and a type as public fields
 * with matching accessors. Equality and hash code look only at the label, so a HashSet or HashMap
 * keeps one entry per label whatever the value, styles or type.
 */
package com.ibm.cf.export;

/**
 * One labelled value to export, with the styles of its label and value; an expandable value gets a
 * wider row. Values with the same label are the same property.
 */
public class PropertyValue {
	public String label;
	public String value;
	public String labelStyle;
	public String valueStyle;
	public boolean expandable;
	public String type;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabelStyle() {
		return labelStyle;
	}

	public void setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
	}

	public String getValueStyle() {
		return valueStyle;
	}

	public void setValueStyle(String valueStyle) {
		this.valueStyle = valueStyle;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		// Hashes the label alone, matching equals; a null label hashes to 0.
		return label == null ? 0 : label.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass, not instanceof, means an instance of a subclass never equals a plain
		// PropertyValue.
		if (obj == null || getClass() != obj.getClass())
			return false;
		PropertyValue other = (PropertyValue) obj;
		// Two null labels count as equal, so every unlabelled value equals every other unlabelled
		// one.
		return label == null ? other.label == null : label.equals(other.label);
	}

	@Override
	public String toString() {
		return "PropertyValue [label=" + label + ", value=" + value + ", labelStyle=" + labelStyle + ", valueStyle=" + valueStyle + ", expandable=" + expandable + ", type=" + type + "]";
	}
}

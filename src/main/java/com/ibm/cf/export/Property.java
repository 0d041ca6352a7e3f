/*
 * Holds one exported property as a type string plus three payload slots: a single PropertyValue, a
 * GroupValue or an ArrayValue. The two constants name the group and array types. Nothing here ties
 * the filled slot to the type, so readers must check both the type and the slots for null.
 */
package com.ibm.cf.export;

public class Property {
	
	public String  type;
	
	public PropertyValue   valueObj;
	public GroupValue groupObj;
	public ArrayValue arrayObj;
	
	public static final String TYPE_LOGICAL_GROUP="logical_group";
	public static final String TYPE_LOGICAL_ARRAY="logical_array";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public PropertyValue getValueObj() {
		return valueObj;
	}

	public void setValueObj(PropertyValue valueObj) {
		this.valueObj = valueObj;
	}

	public GroupValue getGroupObj() {
		return groupObj;
	}

	public void setGroupObj(GroupValue groupObj) {
		this.groupObj = groupObj;
	}

	public ArrayValue getArrayObj() {
		return arrayObj;
	}

	public void setArrayObj(ArrayValue arrayObj) {
		this.arrayObj = arrayObj;
	}

	
	@Override
	public String toString() {
		return "Property [type=" + type + ", valueObj=" + valueObj
				+ ", groupObj=" + groupObj + ", arrayObj=" + arrayObj + "]";
	}

}

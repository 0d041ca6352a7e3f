/*
 * Lists the comparison styles a search may use. Each carries a string equal to its constant name,
 * except NOT_IN, whose string is "NOT IN" with a space.
 */
package com.ibm.cf.dao.networksearch;

public enum SearchStyle {

	STARTS_WITH("STARTS_WITH"),
	SMART_MATCH("SMART_MATCH"),
	EQUAL_TO("EQUAL_TO"),
	NOT_EQUAL_TO("NOT_EQUAL_TO"),

	BETWEEN("BETWEEN"), LATER_THAN("LATER_THAN"), LATER_THAN_OR_ON("LATER_THAN_OR_ON"), EARLIER_THAN("EARLIER_THAN"),

	ON_OR_EARLIER_THAN("ON_OR_EARLIER_THAN"),

	GREATER_THAN("GREATER_THAN"),

	GREATER_THAN_OR_EQUAL_TO("GREATER_THAN_OR_EQUAL_TO"),

	LESS_THAN("LESS_THAN"),

	LESS_THAN_OR_EQUAL_TO("LESS_THAN_OR_EQUAL_TO"), IN("IN"),

	NOT_IN("NOT IN");

	String style;

	SearchStyle(String style) {
		this.style = style;
	}

}

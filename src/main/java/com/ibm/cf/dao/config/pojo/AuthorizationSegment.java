/*
 * Mutable holder for one segment: a nullable id, a column flag, a name, a property table and
 * property, and a list of state values, exposed only through plain getters and setters.
 */
package com.ibm.cf.dao.config.pojo;

import java.util.List;

/**
 * Authorization related object representing the contents of a segment.
 */
public class AuthorizationSegment {

	private Long id;
	/**
	 * Read by isColumn() and written by setColumn(), so bean-style accessors see the property as
	 * "column".
	 */
	private boolean isColumn;
	private String segmentName;

	private String propertyTable;
	private String property;

	/**
	 * Null until setValues runs; the setter keeps the given list reference, so later edits to that
	 * list show through getValues.
	 */
	private List<AuthorizationState> values;

	public List<AuthorizationState> getValues() {
		return values;
	}

	public void setValues(List<AuthorizationState> values) {
		this.values = values;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isColumn() {
		return isColumn;
	}

	public void setColumn(boolean isColumn) {
		this.isColumn = isColumn;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segment) {
		this.segmentName = segment;
	}

	public String getPropertyTable() {
		return this.propertyTable;
	}

	public void setPropertyTable(String propertyTable) {
		this.propertyTable = propertyTable;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}

// Stand-in for the analytics repository server's schema type CustomPropertyValueType: the kinds of free-form values.
package com.spss.repository.schema.jaxb;

public enum CustomPropertyValueType {
	BOOLEAN, DATE, NUMBER, PERSON, STRING;

	public String value() {
		return name().toLowerCase();
	}
}

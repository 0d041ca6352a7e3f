// Stand-in for the analytics repository server's schema type FreeformValue (client side): a typed custom property value

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
public class FreeformValue {

	protected CustomPropertyValueType type;
	protected String stringValue;
	protected XMLGregorianCalendar dateValue;
	protected Double numberValue;
	protected String personValue;

	public CustomPropertyValueType getType() {
		return type;
	}

	public void setType(CustomPropertyValueType value) {
		this.type = value;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String value) {
		this.stringValue = value;
	}

	public XMLGregorianCalendar getDateValue() {
		return dateValue;
	}

	public void setDateValue(XMLGregorianCalendar value) {
		this.dateValue = value;
	}

	public Double getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(Double value) {
		this.numberValue = value;
	}

	public String getPersonValue() {
		return personValue;
	}

	public void setPersonValue(String value) {
		this.personValue = value;
	}
}

// Stand-in for the analytics repository server's schema type ObjectLastModifiedDate (client side): a time stamp of a resource

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectLastModifiedDate {

	protected XMLGregorianCalendar value;

	public XMLGregorianCalendar getValue() {
		return value;
	}

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}
}

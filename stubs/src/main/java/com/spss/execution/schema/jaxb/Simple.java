// Stand-in for the analytics repository server's schema type Simple (client side): a single-valued parameter of a job step

package com.spss.execution.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Simple {

	protected String name;
	protected String objectType;
	protected String value;
	protected String defaultValue;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String value) {
		this.objectType = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void setDefault(String value) {
		this.defaultValue = value;
	}
}

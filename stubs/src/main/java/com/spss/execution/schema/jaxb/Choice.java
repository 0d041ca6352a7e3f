// Stand-in for the analytics repository server's schema type Choice (client side): a parameter choosing values from a list

package com.spss.execution.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Choice {

	protected String name;
	protected String objectType;
	protected List<String> value;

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

	public List<String> getValue() {
		if (value == null) {
			value = new ArrayList<>();
		}
		return value;
	}
}

// Stand-in for the analytics repository server's schema type GenericWork (client side): a work described by attribute/value pairs

package com.spss.process.scheduling.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GenericWork extends Work {

	protected String workType;
	protected List<AttributeValuePair> attributeValuePair;

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String value) {
		this.workType = value;
	}

	public List<AttributeValuePair> getAttributeValuePair() {
		if (attributeValuePair == null) {
			attributeValuePair = new ArrayList<>();
		}
		return attributeValuePair;
	}
}

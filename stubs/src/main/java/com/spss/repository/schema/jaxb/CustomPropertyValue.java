// Stand-in for the analytics repository server's schema type CustomPropertyValue (client side): a custom property of a resource

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CustomPropertyValue {

	protected String identifier;
	protected String label;
	protected FreeformValue freeform;
	protected SelectValue select;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public FreeformValue getFreeform() {
		return freeform;
	}

	public void setFreeform(FreeformValue value) {
		this.freeform = value;
	}

	public SelectValue getSelect() {
		return select;
	}

	public void setSelect(SelectValue value) {
		this.select = value;
	}
}

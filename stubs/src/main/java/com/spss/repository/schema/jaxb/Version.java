// Stand-in for the analytics repository server's schema type Version (client side): a version of a resource: marker and labels

package com.spss.repository.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Version {

	protected String marker;
	protected List<String> label;

	public String getMarker() {
		return marker;
	}

	public void setMarker(String value) {
		this.marker = value;
	}

	public List<String> getLabel() {
		if (label == null) {
			label = new ArrayList<>();
		}
		return label;
	}
}

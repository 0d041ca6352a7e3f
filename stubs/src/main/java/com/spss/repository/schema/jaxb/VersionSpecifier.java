// Stand-in for the analytics repository server's schema type VersionSpecifier (client side): selects one version by label or marker

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class VersionSpecifier {

	protected String label;
	protected String marker;

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String value) {
		this.marker = value;
	}
}

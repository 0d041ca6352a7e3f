// Stand-in for the analytics repository server's schema type ResourceSpecifier (client side): a resource as listed or fetched

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceSpecifier {

	protected Resource resource;

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource value) {
		this.resource = value;
	}
}

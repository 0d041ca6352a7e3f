// Stand-in for the analytics repository server's schema type ResourcePath (client side): the path of a resource within one hierarchy

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResourcePath extends Identifier {

	protected HierarchyType hierarchyType;

	public HierarchyType getHierarchyType() {
		return hierarchyType;
	}

	public void setHierarchyType(HierarchyType value) {
		this.hierarchyType = value;
	}
}

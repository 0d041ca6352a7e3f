// Stand-in for the analytics repository server's schema type ResourceID (client side): the unique id of a resource

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceID extends Identifier {

}

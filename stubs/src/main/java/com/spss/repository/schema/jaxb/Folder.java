// Stand-in for the analytics repository server's schema type Folder (client side): a repository folder

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Folder extends Resource {

}

// Stand-in for the analytics repository server's schema type Work (client side): the work an event of a job does

package com.spss.process.scheduling.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(GenericWork.class)
public class Work {

}

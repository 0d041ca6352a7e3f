/*
 * Maps the "report" XML element onto a subclass of BaseDeploy that adds no fields, so all it
 * carries is inherited.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "report")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Report")
public class Report
    extends BaseDeploy {

}

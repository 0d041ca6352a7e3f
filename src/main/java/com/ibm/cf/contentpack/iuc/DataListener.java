/*
 * Maps the data-listener XML element to a BaseDeploy subtype that adds no fields of its own.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "data-listener")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataListener")
public class DataListener
    extends BaseDeploy
{


}

package com.ibm.cf.spssadaptor.invoke.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One job parameter of an SPSSInvoke message: the name and value passed to the job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "value"
})
@XmlRootElement(name = "params")
public class Params {

    // With field access JAXB sets these fields directly, so the class needs no setters. required =
    // true marks both elements as mandatory in the generated schema.
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "value", required = true)
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}

package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A variable of a modeler job: its name and default value; stream parameters are mapped to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobVariable")
public class JobVariable {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The value is optional and is null when the attribute is absent; only name is marked
     * required.
     */
    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

/*
 * JAXB binding for a name/value pair given as two optional attributes. Either field is null when
 * its attribute is missing.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One property of an initialization criterion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitializationProperty")
public class InitializationProperty {

    /**
     * No uniqueness check is made here, so duplicate names pass through as separate entries.
     */
    @XmlAttribute(name = "name")
    protected String name;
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

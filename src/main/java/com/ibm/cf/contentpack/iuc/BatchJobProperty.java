package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A property handed to a batch job: name, value, and whether the value is a string or a file of the use case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchJobProperty")
public class BatchJobProperty {

    /**
     * All three attributes are optional and null when absent.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "value")
    protected String value;
    /**
     * Read by matching the attribute text against the XML values of the BatchJobPropertyType
     * constants.
     */
    @XmlAttribute(name = "type")
    protected BatchJobPropertyType type;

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

    public BatchJobPropertyType getType() {
        return type;
    }

    public void setType(BatchJobPropertyType value) {
        this.type = value;
    }

}

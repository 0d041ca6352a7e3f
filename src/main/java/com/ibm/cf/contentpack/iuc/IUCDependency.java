package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Another industry use case, by guid and name, that must be deployed successfully before this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IUCDependency")
public class IUCDependency {

    /**
     * Required in the schema; name is optional and null when absent.
     */
    @XmlAttribute(name = "guid", required = true)
    protected String guid;
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Null if an unvalidated document omits the guid attribute.
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

/*
 * JAXB binding for a server entry given as four optional attributes. The type is converted to an
 * SPSSServerType, and the name, the system property name and the data path stay as plain text.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A server the analytics repository needs for the use case: its type, name, the system property holding its URL and its data path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSServer")
public class SPSSServer {

    /**
     * The attribute is named type in XML and is bound to this field.
     */
    @XmlAttribute(name = "type")
    protected SPSSServerType serverType;
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Holds the name of a system property, not the URL itself.
     */
    @XmlAttribute(name = "systemProperty")
    protected String systemProperty;
    @XmlAttribute(name = "dataPath")
    protected String dataPath;

    public SPSSServerType getServerType() {
        return serverType;
    }

    public void setServerType(SPSSServerType value) {
        this.serverType = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSystemProperty() {
        return systemProperty;
    }

    public void setSystemProperty(String value) {
        this.systemProperty = value;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String value) {
        this.dataPath = value;
    }

}

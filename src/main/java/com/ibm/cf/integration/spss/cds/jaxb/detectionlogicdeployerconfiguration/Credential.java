/*
 * JAXB binding of a credential element whose four values travel as XML attributes. Field access
 * means the annotated fields, not the accessors, are mapped. Name, username and password are
 * marked required; provider is optional.
 */
package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A credential to define on the repository: its name, user, password and security provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Credential")
public class Credential {

    /**
     * required = true shapes the schema; JAXB unmarshalling without a schema does not reject a
     * missing attribute, so these fields can still be null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "username", required = true)
    protected String username;
    @XmlAttribute(name = "password", required = true)
    protected String password;
    /**
     * When the attribute is absent the field stays null.
     */
    @XmlAttribute(name = "provider")
    protected String provider;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String value) {
        this.provider = value;
    }

}

package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A credential to define on the analytics repository: its name, the J2C alias holding user and password, and the security provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSCredential")
public class SPSSCredential {

    /**
     * With field access, JAXB sets these fields directly and never calls the setters below. An
     * absent attribute leaves its field null.
     */
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * The attribute name is given explicitly as lower-case "j2calias", so renaming the field does
     * not change the XML.
     */
    @XmlAttribute(name = "j2calias")
    protected String j2Calias;
    @XmlAttribute(name = "securityProvider")
    protected String securityProvider;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getJ2Calias() {
        return j2Calias;
    }

    public void setJ2Calias(String value) {
        this.j2Calias = value;
    }

    public String getSecurityProvider() {
        return securityProvider;
    }

    public void setSecurityProvider(String value) {
        this.securityProvider = value;
    }

}

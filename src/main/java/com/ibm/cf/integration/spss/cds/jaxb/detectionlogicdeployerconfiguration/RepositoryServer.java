package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RepositoryServer complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="RepositoryServer"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="credential" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepositoryServer")
public class RepositoryServer {

    /**
     * Same required-attribute rule as ModelerServer: validation rejects missing input, but a
     * missing value still maps to null in Java.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Holds the credential's name, not a resource id; callers resolve it into an id later.
     */
    @XmlAttribute(name = "credential", required = true)
    protected String credential;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        // Stored without a check; null or empty values pass through.
        this.name = value;
    }

    /**
     * Gets the value of the credential property.
     *
     * @return possible object is {@link String }
     */
    public String getCredential() {
        return credential;
    }

    /**
     * Sets the value of the credential property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCredential(String value) {
        // Setter only; there is no link to the name property or check against it.
        this.credential = value;
    }

}

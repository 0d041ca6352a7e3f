package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModelerServer complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ModelerServer"&gt;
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
@XmlType(name = "ModelerServer")
public class ModelerServer {

    /**
     * Marked required, so a schema-validating unmarshaller rejects input without it, but nothing
     * here stops the field from staying null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Holds the credential's name as plain text from the XML attribute; it is looked up later as a
     * string, not a resolved resource.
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
        // No check or trimming is done here; a null or empty value is stored as is and the
        // required rule is only enforced against XML.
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
        // Stored unchanged; because access is by field, JAXB writes this field directly and
        // bypasses the setter when unmarshalling.
        this.credential = value;
    }

}

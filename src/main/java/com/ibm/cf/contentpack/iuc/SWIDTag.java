package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for SWIDTag complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SWIDTag"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *       &lt;attribute name="softwareName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="softwareDelta" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="softwareUniqueId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="softwareVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="persistentId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="generator" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ancestorHREF" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "SWIDTag", propOrder = {
    "value"
})
public class SWIDTag {
    
    // The element's text content binds here while every other field binds as an attribute, so this
    // class can only carry simple content; adding a child element field would conflict with
    // XmlValue.
    @XmlValue
    protected String value;
    // softwareName, softwareUniqueId and softwareVersion are marked required only for schema
    // generation and validation; unmarshalling without a schema still leaves them null when
    // absent.
    @XmlAttribute(name = "softwareName", required = true)
    protected String softwareName;
    // Boxed so that an absent attribute stays null and is left out on marshalling, rather than
    // being written as false.
    @XmlAttribute(name = "softwareDelta")
    protected Boolean softwareDelta;
    @XmlAttribute(name = "softwareUniqueId", required = true)
    protected String softwareUniqueId;
    @XmlAttribute(name = "softwareVersion", required = true)
    protected String softwareVersion;
    @XmlAttribute(name = "persistentId")
    protected String persistentId;
    @XmlAttribute(name = "revision")
    protected String revision;
    @XmlAttribute(name = "generator")
    protected String generator;
    // Carried as a plain string; nothing here checks that it holds a well-formed reference.
    @XmlAttribute(name = "ancestorHREF")
    protected String ancestorHREF;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        // Null when the element has no text content on unmarshalling.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the softwareName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoftwareName() {
        return softwareName;
    }

    /**
     * Sets the value of the softwareName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoftwareName(String value) {
        this.softwareName = value;
    }

    /**
     * Gets the value of the softwareDelta property, false when unset.
     * 
     * @return
     *     the softwareDelta flag
     *     
     */
    public boolean isSoftwareDelta() {
        // An absent attribute reads as false, so callers cannot tell "not given" from an explicit
        // false through this getter.
        if (softwareDelta == null) {
            return false;
        } else {
            return softwareDelta;
        }
    }

    /**
     * Sets the value of the softwareDelta property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSoftwareDelta(Boolean value) {
        // Passing null removes the attribute from marshalled output; isSoftwareDelta then reports
        // false.
        this.softwareDelta = value;
    }

    /**
     * Gets the value of the softwareUniqueId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoftwareUniqueId() {
        return softwareUniqueId;
    }

    /**
     * Sets the value of the softwareUniqueId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoftwareUniqueId(String value) {
        this.softwareUniqueId = value;
    }

    /**
     * Gets the value of the softwareVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Sets the value of the softwareVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoftwareVersion(String value) {
        this.softwareVersion = value;
    }

    /**
     * Gets the value of the persistentId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPersistentId() {
        return persistentId;
    }

    /**
     * Sets the value of the persistentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPersistentId(String value) {
        this.persistentId = value;
    }

    /**
     * Gets the value of the revision property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRevision() {
        return revision;
    }

    /**
     * Sets the value of the revision property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRevision(String value) {
        this.revision = value;
    }

    /**
     * Gets the value of the generator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGenerator() {
        return generator;
    }

    /**
     * Sets the value of the generator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGenerator(String value) {
        this.generator = value;
    }

    /**
     * Gets the value of the ancestorHREF property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAncestorHREF() {
        return ancestorHREF;
    }

    /**
     * Sets the value of the ancestorHREF property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAncestorHREF(String value) {
        this.ancestorHREF = value;
    }

}

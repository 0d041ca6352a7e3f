package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The element text goes into value, and the other fields come from attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BrokerXMLInfo", propOrder = {
    "value"
})
public class BrokerXMLInfo {

    @XmlValue
    protected String value;
    // Required attribute; JAXB does not reject a missing one unless validation is on.
    @XmlAttribute(name = "application", required = true)
    protected String application;
    // A Boolean wrapper, so an absent attribute can fall back to the default in the getter.
    @XmlAttribute(name = "relativePath")
    protected Boolean relativePath;
    @XmlAttribute(name = "updated")
    protected Boolean updated;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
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
     * Gets the value of the application property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplication() {
        return application;
    }

    /**
     * Sets the value of the application property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplication(String value) {
        this.application = value;
    }

    /**
     * Gets the value of the relativePath property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isRelativePath() {
        // An absent relativePath counts as true; the field stays null, so the attribute is not
        // written back out.
        if (relativePath == null) {
            return true;
        } else {
            return relativePath;
        }
    }

    /**
     * Sets the value of the relativePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRelativePath(Boolean value) {
        this.relativePath = value;
    }

    /**
     * Gets the value of the updated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isUpdated() {
        // An absent updated attribute reads as false.
        if (updated == null) {
            return false;
        } else {
            return updated;
        }
    }

    /**
     * Sets the value of the updated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUpdated(Boolean value) {
        this.updated = value;
    }

}

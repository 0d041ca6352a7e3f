package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Element text goes into value; type, autodeploy and failOnError come from attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Deployable", propOrder = {
    "value"
})
public class Deployable {

    @XmlValue
    protected String value;
    // An attribute string that matches no DeployableType constant cannot be mapped and leaves this
    // null.
    @XmlAttribute(name = "type")
    protected DeployableType type;
    // default value is false
    @XmlAttribute(name = "autodeploy")
    protected Boolean autodeploy;
    // default value is true
    @XmlAttribute(name = "failOnError")
    protected Boolean failOnError;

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
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link DeployableType }
     *     
     */
    public DeployableType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeployableType }
     *     
     */
    public void setType(DeployableType value) {
        this.type = value;
    }

    /**
     * Gets the value of the autodeploy property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isAutodeploy() {
        // A missing autodeploy reads as false; the field stays null, so the attribute is left out
        // on output.
        if (autodeploy == null) {
            return false;
        } else {
            return autodeploy;
        }
    }

    /**
     * Sets the value of the autodeploy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAutodeploy(Boolean value) {
        this.autodeploy = value;
    }

    /**
     * Gets the value of the failOnError property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isFailOnError() {
        // A missing failOnError reads as true, so errors fail the step unless it is turned off
        // explicitly.
        if (failOnError == null) {
            return true;
        } else {
            return failOnError;
        }
    }

    /**
     * Sets the value of the failOnError property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFailOnError(Boolean value) {
        this.failOnError = value;
    }

}

package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every property is an XML attribute, so the order of accessors in the class has no effect on
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MDBQueue")
public class MDBQueue {

    /**
     * name, jndiName and queueName are required by the mapping, but that is not enforced at
     * runtime, so they may be null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "jndiName", required = true)
    protected String jndiName;
    @XmlAttribute(name = "queueName", required = true)
    protected String queueName;
    @XmlAttribute(name = "description")
    protected String description;
    /**
     * Optional and null when absent, and it is never checked against any activation spec's
     * qmgrName here.
     */
    @XmlAttribute(name = "qmgr")
    protected String qmgr;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the description attribute and does nothing else; it is listed here apart from
     * getDescription.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the jndiName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getJndiName() {
        return jndiName;
    }

    /**
     * Sets the value of the jndiName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setJndiName(String value) {
        this.jndiName = value;
    }

    /**
     * Gets the value of the queueName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Sets the value of the queueName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQueueName(String value) {
        this.queueName = value;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the value of the qmgr property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQmgr() {
        return qmgr;
    }

    /**
     * Sets the value of the qmgr property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQmgr(String value) {
        this.qmgr = value;
    }

}

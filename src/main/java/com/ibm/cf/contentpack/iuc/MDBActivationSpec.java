package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every property is an XML attribute, so there are no child elements and no propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MDBActivationSpec")
public class MDBActivationSpec {

    /**
     * name, destinationJndiName and jndiName are marked required, but JAXB does not enforce this
     * on unmarshal, so each may still be null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "destinationJndiName", required = true)
    protected String destinationJndiName;
    @XmlAttribute(name = "jndiName", required = true)
    protected String jndiName;
    /**
     * All optional attributes stay null when absent, and no defaults are filled in here.
     */
    @XmlAttribute(name = "destinationType")
    protected String destinationType;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "messageSelector")
    protected String messageSelector;
    @XmlAttribute(name = "qmgrName")
    protected String qmgrName;
    @XmlAttribute(name = "wmqTransportType")
    protected String wmqTransportType;
    @XmlAttribute(name = "qmgrSvrconnChannel")
    protected String qmgrSvrconnChannel;
    @XmlAttribute(name = "qmgrHostname")
    protected String qmgrHostname;
    /**
     * The port is kept as text exactly as written in the XML, and nothing here checks that it is a
     * number.
     */
    @XmlAttribute(name = "qmgrPortNumber")
    protected String qmgrPortNumber;
    /**
     * Kept as a string, not a boolean, so its value passes through unparsed and unchecked.
     */
    @XmlAttribute(name = "stopEndpointIfDeliveryFails")
    protected String stopEndpointIfDeliveryFails;
    /**
     * The value is held exactly as given in the XML.
     */
    @XmlAttribute(name = "authAlias")
    protected String authAlias;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        // May be null even though the attribute is required, since unmarshalling does not
        // validate.
        return name;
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
     * Gets the value of the destinationJndiName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDestinationJndiName() {
        return destinationJndiName;
    }

    /**
     * Sets the value of the destinationJndiName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDestinationJndiName(String value) {
        this.destinationJndiName = value;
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
     * Gets the value of the destinationType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDestinationType() {
        return destinationType;
    }

    /**
     * Sets the value of the destinationType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDestinationType(String value) {
        this.destinationType = value;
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
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the messageSelector property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessageSelector() {
        return messageSelector;
    }

    /**
     * Sets the value of the messageSelector property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMessageSelector(String value) {
        this.messageSelector = value;
    }

    /**
     * Gets the value of the qmgrName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQmgrName() {
        return qmgrName;
    }

    /**
     * Sets the value of the qmgrName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQmgrName(String value) {
        this.qmgrName = value;
    }

    /**
     * Gets the value of the wmqTransportType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getWmqTransportType() {
        return wmqTransportType;
    }

    /**
     * Sets the value of the wmqTransportType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setWmqTransportType(String value) {
        this.wmqTransportType = value;
    }

    /**
     * Gets the value of the qmgrSvrconnChannel property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQmgrSvrconnChannel() {
        return qmgrSvrconnChannel;
    }

    /**
     * Sets the value of the qmgrSvrconnChannel property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQmgrSvrconnChannel(String value) {
        this.qmgrSvrconnChannel = value;
    }

    /**
     * Gets the value of the qmgrHostname property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQmgrHostname() {
        return qmgrHostname;
    }

    /**
     * Sets the value of the qmgrHostname property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQmgrHostname(String value) {
        this.qmgrHostname = value;
    }

    /**
     * Gets the value of the qmgrPortNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQmgrPortNumber() {
        return qmgrPortNumber;
    }

    /**
     * Sets the value of the qmgrPortNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQmgrPortNumber(String value) {
        this.qmgrPortNumber = value;
    }

    /**
     * Gets the value of the stopEndpointIfDeliveryFails property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStopEndpointIfDeliveryFails() {
        return stopEndpointIfDeliveryFails;
    }

    /**
     * Sets the value of the stopEndpointIfDeliveryFails property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStopEndpointIfDeliveryFails(String value) {
        this.stopEndpointIfDeliveryFails = value;
    }

    /**
     * Gets the value of the authAlias property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAuthAlias() {
        return authAlias;
    }

    /**
     * Sets the value of the authAlias property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAuthAlias(String value) {
        this.authAlias = value;
    }

}

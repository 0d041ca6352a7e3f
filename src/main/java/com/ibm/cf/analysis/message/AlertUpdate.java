package com.ibm.cf.analysis.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * AlertUpdate complex type.
 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlertUpdate", propOrder = { "alerts" })
public class AlertUpdate {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // Despite the plural name, this holds a single Alert element, not a list.
    protected Alert alerts;

    // Written as an attribute of the AlertUpdate element rather than as a child element.
    @XmlAttribute
    protected String handlerStereotype;

    /**
     * Gets the value of the alerts property.
     * 
     * possible object is {@link Alert }
     * 
     */
    public Alert getAlerts() {
        return alerts;
    }

    /**
     * Sets the value of the alerts property.
     * 
     * allowed object is {@link Alert }
     * 
     */
    public void setAlerts(Alert value) {
        this.alerts = value;
    }

    /**
     * Gets the value of the handlerStereotype property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getHandlerStereotype() {
        return handlerStereotype;
    }

    /**
     * Sets the value of the handlerStereotype property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setHandlerStereotype(String value) {
        this.handlerStereotype = value;
    }

}

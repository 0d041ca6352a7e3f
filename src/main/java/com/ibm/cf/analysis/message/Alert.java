package com.ibm.cf.analysis.message;

import com.ibm.cf.dao.common.pojo.ObjectRef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Alert complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Alert", propOrder = { "objects" })
public class Alert {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // With field access and no annotation, objects is written as a child element, while the four
    // annotated strings below become XML attributes.
    protected ObjectRef objects;

    // The stereotype is carried as free text; nothing in this class checks it against a known set.
    @XmlAttribute
    protected String alertStereotype;

    // The timestamp is stored as a string, so its format is set by the sender and is not parsed or
    // checked here.
    @XmlAttribute
    protected String timeStamp;

    @XmlAttribute
    protected String alertName;

    @XmlAttribute
    protected String alertDescription;

    /**
     * Gets the value of the objects property.
     * 
     * @return possible object is {@link ObjectRef }
     * 
     */
    public ObjectRef getObjects() {
        return objects;
    }

    /**
     * Sets the value of the objects property.
     * 
     * @param value allowed object is {@link ObjectRef }
     * 
     */
    public void setObjects(ObjectRef value) {
        this.objects = value;
    }

    /**
     * Gets the value of the alertStereotype property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getAlertStereotype() {
        return alertStereotype;
    }

    /**
     * Sets the value of the alertStereotype property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setAlertStereotype(String value) {
        alertStereotype = value;
    }

    /**
     * Gets the value of the timeStamp property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the value of the timeStamp property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setTimeStamp(String value) {
        timeStamp = value;
    }

    /**
     * Gets the value of the alertName property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getAlertName() {
        return alertName;
    }

    /**
     * Sets the value of the alertName property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setAlertName(String value) {
        alertName = value;
    }

    /**
     * Gets the value of the alertDescription property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getAlertDescription() {
        return alertDescription;
    }

    /**
     * Sets the value of the alertDescription property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setAlertDescription(String value) {
        alertDescription = value;
    }

}

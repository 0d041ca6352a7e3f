package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "publish-module")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PublishModule", propOrder = {
    "sysRefSource",
    "sysRefTarget"
})
public class PublishModule
    extends BaseDeploy {

    // Both elements are required and written in propOrder order, source first, then target.
    @XmlElement(name = "sysRef-source", required = true)
    protected String sysRefSource;
    // The target is a structured ConnectionServerType, while the source is plain text.
    @XmlElement(name = "sysRef-target", required = true)
    protected ConnectionServerType sysRefTarget;

    /**
     * Gets the value of the sysRefSource property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSysRefSource() {
        // May be null after unmarshalling, since required is not enforced.
        return sysRefSource;
    }

    /**
     * Sets the value of the sysRefSource property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSysRefSource(String value) {
        this.sysRefSource = value;
    }

    /**
     * Gets the value of the sysRefTarget property.
     * 
     * @return possible object is {@link ConnectionServerType }
     * 
     */
    public ConnectionServerType getSysRefTarget() {
        return sysRefTarget;
    }

    /**
     * Sets the value of the sysRefTarget property.
     * 
     * @param value
     *            allowed object is {@link ConnectionServerType }
     * 
     */
    public void setSysRefTarget(ConnectionServerType value) {
        this.sysRefTarget = value;
    }

}

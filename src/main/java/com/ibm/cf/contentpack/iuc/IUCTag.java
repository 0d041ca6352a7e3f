package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder lets fxtag and swtag appear in either order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IUCTag", propOrder = {

})
public class IUCTag {

    // Both are required in the schema, but they stay null without validation if missing.
    @XmlElement(required = true)
    protected String fxtag;
    @XmlElement(required = true)
    protected String swtag;

    /**
     * Gets the value of the fxtag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFxtag() {
        return fxtag;
    }

    /**
     * Sets the value of the fxtag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFxtag(String value) {
        this.fxtag = value;
    }

    /**
     * Gets the value of the swtag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSwtag() {
        return swtag;
    }

    /**
     * Sets the value of the swtag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSwtag(String value) {
        this.swtag = value;
    }

}

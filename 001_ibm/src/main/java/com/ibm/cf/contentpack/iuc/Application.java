package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds optional MDB settings to the common deploy fields.
 */
@XmlRootElement(name = "application")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Application", propOrder = {
    "mdbActivationSpec",
    "mdbQueue"
})
public class Application
    extends BaseDeploy
{

    // Both MDB elements are optional and null when absent.
    @XmlElement(name = "mdb-activation-spec")
    protected MDBActivationSpec mdbActivationSpec;
    @XmlElement(name = "mdb-queue")
    protected MDBQueue mdbQueue;

    /**
     * Gets the value of the mdbActivationSpec property.
     * 
     * @return
     *     possible object is
     *     {@link MDBActivationSpec }
     *     
     */
    public MDBActivationSpec getMdbActivationSpec() {
        return mdbActivationSpec;
    }

    /**
     * Sets the value of the mdbActivationSpec property.
     * 
     * @param value
     *     allowed object is
     *     {@link MDBActivationSpec }
     *     
     */
    public void setMdbActivationSpec(MDBActivationSpec value) {
        this.mdbActivationSpec = value;
    }

    /**
     * Gets the value of the mdbQueue property.
     * 
     * @return
     *     possible object is
     *     {@link MDBQueue }
     *     
     */
    public MDBQueue getMdbQueue() {
        return mdbQueue;
    }

    /**
     * Sets the value of the mdbQueue property.
     * 
     * @param value
     *     allowed object is
     *     {@link MDBQueue }
     *     
     */
    public void setMdbQueue(MDBQueue value) {
        this.mdbQueue = value;
    }

}

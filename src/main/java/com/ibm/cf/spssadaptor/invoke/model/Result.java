package com.ibm.cf.spssadaptor.invoke.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The outcome of an SPSS job run, sent back in the result element of the SPSSInvoke reply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "successful"
})
@XmlRootElement(name = "result")
public class Result {

    // The field is a primitive boolean, so a Result whose value was never set marshals successful
    // as false.
    @XmlElement(name = "successful")
    protected boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean value) {
        this.successful = value;
    }

}

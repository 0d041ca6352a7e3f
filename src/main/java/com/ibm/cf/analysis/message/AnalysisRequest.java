package com.ibm.cf.analysis.message;

import com.ibm.cf.ImportPattern;
import com.ibm.cf.common.message.SubmittedObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Message data for starting analysis.
 */
@XmlRootElement(name = "AnalysisRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisRequest", propOrder = { "messageData" })
public class AnalysisRequest {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // The required flag only affects the generated schema; an empty list is still written and read
    // without error.
    @XmlElement(required = true)
    protected List<SubmittedObject> messageData;

    @XmlAttribute
    protected ImportPattern importPattern;

    // This is only meaningful for asynchronous calls, as the getter comment says, and may be null
    // otherwise.
    @XmlAttribute
    protected String responseEndpoint;

    /**
     * Gets the value of the messageData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the messageData
     * property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMessageData().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SubmittedObject }
     * 
     */
    public List<SubmittedObject> getMessageData() {
        // The list is created on first access, so callers never see null and JAXB fills this same
        // list when reading.
        if (messageData == null) {
            messageData = new ArrayList<SubmittedObject>();
        }
        return this.messageData;
    }

    /**
     * What type of call is being made.
     * 
     * @return
     */
    public ImportPattern getImportPattern() {
        return importPattern;
    }

    /**
     * Sets the call type.
     * 
     * @param value
     */
    public void setImportPattern(ImportPattern value) {
        this.importPattern = value;
    }

    /**
     * If asynchronous, the response callback URL.
     * 
     * @return
     */
    public String getResponseEndpoint() {
        return responseEndpoint;
    }

    /**
     * Sets the response endpoint.
     * 
     * @param value
     */
    public void setResponseEndpoint(String value) {
        this.responseEndpoint = value;
    }

}

package com.ibm.cf.analysis.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters used for executing the analytics.
 * 

 */
@XmlRootElement(name = "AnalysisRunParameters")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisRunParameters", propOrder = { "analysisFlowID", "analysisRunID", "context", "lastRunTimeStamp",
        "interactionPattern", "responseEndpoint", "messageData" })
public class AnalysisRunParameters {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // Both IDs are primitives and default to 0 when not set.
    protected long analysisFlowID;

    protected long analysisRunID;

    // These strings are marked required in the schema, but JAXB does not enforce that on reading,
    // so any of them may be null.
    @XmlElement(required = true)
    protected String context;

    // The last run timestamp is stored as text and is not parsed here.
    @XmlElement(required = true)
    protected String lastRunTimeStamp;

    @XmlElement(required = true)
    protected String interactionPattern;

    @XmlElement(required = true)
    protected String responseEndpoint;

    // The element type is the message package's own Object class, not java.lang.Object, because
    // that same-package class shadows the default import.
    @XmlElement(required = true)
    protected List<Object> messageData;

    /**
     * Gets the value of the analysisFlowID property.
     * 
     */
    public long getAnalysisFlowID() {
        return analysisFlowID;
    }

    /**
     * Sets the value of the analysisFlowID property.
     * 
     */
    public void setAnalysisFlowID(long value) {
        this.analysisFlowID = value;
    }

    /**
     * Gets the value of the analysisRunID property.
     * 
     */
    public long getAnalysisRunID() {
        return analysisRunID;
    }

    /**
     * Sets the value of the analysisRunID property.
     * 
     */
    public void setAnalysisRunID(long value) {
        this.analysisRunID = value;
    }

    /**
     * Gets the value of the context property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getContext() {
        return context;
    }

    /**
     * Sets the value of the context property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setContext(String value) {
        this.context = value;
    }

    /**
     * Gets the value of the lastRunTimeStamp property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getLastRunTimeStamp() {
        return lastRunTimeStamp;
    }

    /**
     * Sets the value of the lastRunTimeStamp property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setLastRunTimeStamp(String value) {
        this.lastRunTimeStamp = value;
    }

    /**
     * Gets the value of the interactionPattern property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getInteractionPattern() {
        return interactionPattern;
    }

    /**
     * Sets the value of the interactionPattern property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setInteractionPattern(String value) {
        this.interactionPattern = value;
    }

    /**
     * Gets the value of the responseEndpoint property.
     * 
     * possible object is {@link String }
     * 
     */
    public String getResponseEndpoint() {
        return responseEndpoint;
    }

    /**
     * Sets the value of the responseEndpoint property.
     * 
     * allowed object is {@link String }
     * 
     */
    public void setResponseEndpoint(String value) {
        this.responseEndpoint = value;
    }

    /**
     * Gets the value of the messageData property.
     * 
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the messageData
     * property.
     * 
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMessageData().add(newItem);
     * </pre>
     * 
     * Objects of the following type(s) are allowed in the list {@link Object }
     * 
     */
    public List<Object> getMessageData() {
        // The list is created lazily; repeated calls return the same list, so callers add items
        // through it.
        if (messageData == null) {
            messageData = new ArrayList<Object>();
        }
        return this.messageData;
    }

}

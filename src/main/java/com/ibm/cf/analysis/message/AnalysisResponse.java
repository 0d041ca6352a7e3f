package com.ibm.cf.analysis.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Analysis Response for CF message data.
 */
@XmlRootElement(name = "AnalysisResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisResponse", propOrder = { "resultData" })
public class AnalysisResponse {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    protected List<AssessmentResult> resultData;

    // Success is a wrapper Boolean, so it can be null when the attribute is absent; unboxing it
    // would throw.
    @XmlAttribute
    protected Boolean success;

    // The run ID is also nullable, unlike the primitive long in AnalysisRunDetails.
    @XmlAttribute
    protected Long analysisRunID;
    
    /**
     * True if successful
     * @return
     */
    public Boolean isSuccess() {
        return success;
    }

    /**
     * Sets the success value.
     * @param value
     */
    public void setSuccess(Boolean value) {
        this.success = value;
    }

    /**
     * Gets the analysis Run ID.
     * 
     * @return
     */
    public Long getAnalysisRunID() {
        return analysisRunID;
    }

    /**
     * Sets the analysis run ID.
     * 
     * @param value
     */
    public void setAnalysisRunID(Long value) {
        this.analysisRunID = value;
    }


    /**
     * Results data
     * 
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the resultData
     * property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getResultData().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssessmentResult }
     * 
     */
    public List<AssessmentResult> getResultData() {
        // The list is created on demand, so an absent resultData element reads as an empty list
        // here.
        if (resultData == null) {
            resultData = new ArrayList<AssessmentResult>();
        }
        return this.resultData;
    }
}

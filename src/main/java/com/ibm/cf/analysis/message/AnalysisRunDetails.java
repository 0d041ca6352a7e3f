package com.ibm.cf.analysis.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Details of an analysis run.
 */
@XmlRootElement(name = "AnalysisRunDetails")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisRunDetails", propOrder = { "analysisRunID", "success", "resultData" })
public class AnalysisRunDetails {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // Primitive fields default to 0 and false, so a missing element cannot be told apart from an
    // explicit zero or false.
    protected long analysisRunID;

    protected boolean success;

    protected List<AssessmentResult> resultData;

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
     * Gets the value of the success property.
     * 
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the resultData property.
     * 
     * <p>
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
        // The list is created lazily, so the getter never returns null.
        if (resultData == null) {
            resultData = new ArrayList<AssessmentResult>();
        }
        return this.resultData;
    }
}

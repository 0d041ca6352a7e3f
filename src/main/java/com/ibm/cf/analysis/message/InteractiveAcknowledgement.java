/*
 * JAXB-bound reply to an interactive call: a list of analysis run IDs is written as child
 * elements, while the error code and the counts are optional XML attributes, left out of the
 * output while they are null.
 */
package com.ibm.cf.analysis.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Response for interactive calls.
 *
 */
@XmlRootElement(name = "InteractiveAcknowledgement")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InteractiveAcknowledgement", propOrder = { "analysisRunIDs" })
public class InteractiveAcknowledgement {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    // Each run ID is written as its own element named after this field; with no wrapper set, an
    // empty list produces no elements.
    @XmlElement(type = Long.class)
    private List<Long> analysisRunIDs;

    @XmlAttribute
    private Integer errorCode;

    @XmlAttribute
    private Integer analyticCount;

    @XmlAttribute
    private Long recordCount;

    @XmlAttribute
    private Long errorCount;


    // The list is created on first access, so callers never get null and fill it by adding to the
    // returned live list, since no setter exists.
    public List<Long> getAnalysisRunIDs() {
        if (analysisRunIDs == null) {
            analysisRunIDs = new ArrayList<Long>();
        }
        return analysisRunIDs;
    }

    // Boxed types let an unset value stay null instead of reading as zero.
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer value) {
        this.errorCode = value;
    }

    public Integer getAnalyticCount() {
        return analyticCount;
    }

    public void setAnalyticCount(Integer value) {
        this.analyticCount = value;
    }

    public Long getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Long recordCount) {
        this.recordCount = recordCount;
    }

    public Long getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Long errorCount) {
        this.errorCount = errorCount;
    }
}

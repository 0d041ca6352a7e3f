package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root wrapper for a list of assessments. The list is null until it is set or added to, even
 * though the element is marked required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fraudAssessment" })
public class FraudAssessments
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    @XmlElement(name = "FraudAssessment", required = true)
    private List<FraudAssessment> fraudAssessment;

    /**
     * Gets the value of the fraudAssessment property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot, or null if no list has been set.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FraudAssessment }
     *
     *
     */
    public List<FraudAssessment> getFraudAssessment()
    {
        return fraudAssessment;
    }

    public void setFraudAssessment(List<FraudAssessment> value)
    {
        this.fraudAssessment = value;
    }

    // Creates the list on first add. It appends without checking for duplicates or nulls.
    public void addAssessment(FraudAssessment fa)
    {
        if (this.fraudAssessment == null)
        {
            this.fraudAssessment = new ArrayList<FraudAssessment>();
        }

        this.fraudAssessment.add(fa);
    }
}

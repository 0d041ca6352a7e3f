/*
 * Wraps a list of value assessments for XML, writing each one as a ValueAssessment element in list
 * order.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = { "valueAssessment" })
public class ValueAssessments {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    @XmlElement(name = "ValueAssessment",
                required = true)
    private List<ValueAssessment> valueAssessment;

    public List<ValueAssessment> getValueAssessment() {
        return valueAssessment;
    }

    public void setValueAssessment(List<ValueAssessment> valueAssessment) {
        this.valueAssessment = valueAssessment;
    }

    // Creates the list on first use, so getValueAssessment returns null until this method or the
    // setter runs. Items, including nulls and duplicates, are appended as given. A list supplied
    // through setValueAssessment is added to in place.
    public void addAssessment(ValueAssessment va) {
        if (valueAssessment == null) {
            valueAssessment = new ArrayList<>();
        }
        valueAssessment.add(va);
    }
}

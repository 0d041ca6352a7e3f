/*
 * JAXB binding for a list of report child elements.
 */
package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The reports of an industry use case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Reports", propOrder = {
    "report"
})
public class Reports {

    @XmlElement(required = true)
    protected List<Report> report;

    // Creates the list lazily on first access and returns the live list. There is no setter, so
    // callers add and remove reports through this reference.
    public List<Report> getReport() {
        if (report == null) {
            report = new ArrayList<Report>();
        }
        return this.report;
    }

}
